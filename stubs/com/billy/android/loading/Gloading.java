/* Stand-in for Gloading (com.billy.android:gloading, not served): only the members this project calls. */
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

/**
 * Loading-status views: a {@link Holder} lays the view its {@link Adapter} builds for the current
 * status (loading, success, failed, empty) over the content it was made for.
 */
public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    /** Empty data; callers pass the raw value 4. */
    private static final int STATUS_EMPTY_DATA = 4;

    private static volatile Gloading sDefault;

    private final Adapter mAdapter;

    /**
     * Builds the view shown for a status. convertView is the status view shown before, so it can be
     * reused; returning null takes the status view away.
     */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private Gloading(Adapter adapter) {
        this.mAdapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        sDefault = new Gloading(adapter);
    }

    /** The instance made by initDefault; before that, holders show nothing. */
    public static Gloading getDefault() {
        if (sDefault == null) {
            synchronized (Gloading.class) {
                if (sDefault == null) {
                    sDefault = new Gloading(null);
                }
            }
        }
        return sDefault;
    }

    /** Status views go over the activity's whole content. */
    public Holder wrap(Activity activity) {
        return new Holder(mAdapter, activity, activity.findViewById(android.R.id.content));
    }

    /** Status views go over the given view, in its place and size. */
    public Holder wrap(View view) {
        return new Holder(mAdapter, view.getContext(), view);
    }

    /** Status views are laid over the given view; the view itself stays where it is. */
    public Holder cover(View view) {
        return new Holder(mAdapter, view.getContext(), view);
    }

    public static class Holder {
        private final Adapter mAdapter;
        private final Context mContext;
        private final View mTarget;
        private ViewGroup mContainer;
        private ViewGroup.LayoutParams mStatusParams;
        private View mCurrentStatusView;
        private Runnable mRetryTask;
        private Object mData;

        Holder(Adapter adapter, Context context, View target) {
            this.mAdapter = adapter;
            this.mContext = context;
            this.mTarget = target;
        }

        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public Holder withData(Object data) {
            mData = data;
            return this;
        }

        public void showLoading() {
            showStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showStatus(STATUS_EMPTY_DATA);
        }

        private void showStatus(int status) {
            if (mAdapter == null || mTarget == null || !findContainer()) {
                return;
            }
            View statusView = mAdapter.getView(this, mCurrentStatusView, status);
            if (mCurrentStatusView != null && statusView != mCurrentStatusView) {
                mContainer.removeView(mCurrentStatusView);
            }
            if (statusView != null) {
                if (statusView.getParent() != mContainer) {
                    if (statusView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) statusView.getParent()).removeView(statusView);
                    }
                    mContainer.addView(statusView, mStatusParams);
                } else {
                    // stays above views added to the container after it
                    statusView.bringToFront();
                }
            }
            mCurrentStatusView = statusView;
        }

        /**
         * Finds where the status view goes. A target that stacks its children takes it on top of
         * its content. Otherwise, a parent that stacks its children takes it as a sibling laid out
         * like the target; any other parent has the target moved into a new FrameLayout in its
         * place. A target with no parent yet is placed at the first status shown after it has one.
         */
        private boolean findContainer() {
            if (mContainer != null) {
                return true;
            }
            if (stacksChildren(mTarget)) {
                mContainer = (ViewGroup) mTarget;
                mStatusParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return true;
            }
            if (!(mTarget.getParent() instanceof ViewGroup)) {
                return false;
            }
            ViewGroup parent = (ViewGroup) mTarget.getParent();
            ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
            if (parent instanceof ConstraintLayout && lp instanceof ConstraintLayout.LayoutParams) {
                mContainer = parent;
                mStatusParams = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) lp);
                return true;
            }
            if (parent instanceof RelativeLayout && lp instanceof RelativeLayout.LayoutParams) {
                mContainer = parent;
                mStatusParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
                return true;
            }
            if (stacksChildren(parent) && parent instanceof FrameLayout && lp instanceof FrameLayout.LayoutParams) {
                mContainer = parent;
                mStatusParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
                return true;
            }
            int index = parent.indexOfChild(mTarget);
            FrameLayout wrapper = new FrameLayout(mTarget.getContext());
            parent.removeViewAt(index);
            parent.addView(wrapper, index, lp);
            wrapper.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mContainer = wrapper;
            mStatusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return true;
        }

        private static boolean stacksChildren(View view) {
            if (view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof NestedScrollView) {
                return false;
            }
            return view instanceof FrameLayout || view instanceof RelativeLayout
                    || view instanceof ConstraintLayout || view instanceof CoordinatorLayout;
        }

        public Context getContext() {
            return mContext;
        }

        public Runnable getRetryTask() {
            return mRetryTask;
        }

        public Object getData() {
            return mData;
        }
    }
}
