/*
 * Supplies the Gloading library with a single status view covering the loading, failure,
 * empty-data and success states. getView reuses convertView when it already is a
 * GlobalLoadingStatusView, binds the holder's LoadingData, applies the status, and wires the retry
 * button to the holder's retry task. bindData has to run before setStatus, because setStatus reads
 * the bound data's flags to choose the background and the back button's visibility. The view hides
 * itself on success and on any status it does not handle. On failure it shows a network-error or
 * an empty layout, depending on connectivity.
 */
package com.valravia.kousuan.module_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.utils.NetworkStatusUtil;
import com.billy.android.loading.Gloading;
import com.valravia.android.base.activity.BaseActivity;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class GlobalAdapter implements Gloading.Adapter {

    /**
     * A new click listener is set on every call, so retry always runs the current holder's task; a
     * null task makes the tap do nothing.
     */
    @Override
    public View getView(final Gloading.Holder holder, View convertView, int status) {
        GlobalLoadingStatusView view = null;
        if (convertView != null && convertView instanceof GlobalLoadingStatusView) {
            view = (GlobalLoadingStatusView) convertView;
        }
        if (view == null) {
            view = new GlobalLoadingStatusView(holder.getContext());
        }

        // Data is bound before the status because setStatus reads it. A null LoadingData leaves
        // whatever a reused view had bound before.
        view.bindData(((LoadingData) holder.getData()));
        view.setStatus(status);
        view.setOnRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (holder.getRetryTask() != null) {
                    holder.getRetryTask().run();
                }
            }
        });
        return view;
    }

    /**
     * Inner class that inflates the loading layout into itself. Its child views are looked up once
     * in the constructor and then toggled by setStatus.
     */
    class GlobalLoadingStatusView extends RelativeLayout {

        private final View root;
        private final View ivLoading;
        private final View groupEmpty;
        private final View groupError;
        private final ImageView ivEmpty;
        private final TextView tvEmptyDes;
        private final TextView tvErrorDes;
        private final TextView tvRetry;
        private final View ivBack;

        /**
         * Last non-null LoadingData passed to bindData. While it is null, setStatus skips every
         * data-driven choice.
         */
        private LoadingData data;

        public GlobalLoadingStatusView(final Context context) {
            super(context);

            root = LayoutInflater.from(context).inflate(R.layout.loading_view, this);

            // Activities reporting no status bar get 25dp of top padding, which is 75px at density
            // 3. Contexts that are not a BaseActivity keep their padding unchanged.
            if (context instanceof BaseActivity) {
                boolean hasStatusBar = ((BaseActivity) context).isHasStatusBar();
                root.setPadding(0, hasStatusBar ? 0 : ScreenUtil.dip2px(context, 25), 0, 0);
            }

            ivLoading = findViewById(R.id.fl_loading_pb);
            groupEmpty = findViewById(R.id.group_loading_empty);
            groupError = findViewById(R.id.group_loading_error);
            ivEmpty = findViewById(R.id.iv_loading_empty);
            tvEmptyDes = findViewById(R.id.tv_loading_empty);
            tvErrorDes = findViewById(R.id.tv_loading_error);
            tvRetry = findViewById(R.id.tv_loading_retry);
            ivBack = findViewById(R.id.iv_loading_back);
            // Back finishes the host only when it is a BaseActivity; in any other context the tap
            // does nothing.
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (context instanceof BaseActivity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }

        public void setOnRetryClick(OnClickListener listener) {
            tvRetry.setOnClickListener(listener);
        }

        public void setStatus(int status) {
            boolean isVisible = true;
            // The background is reset to white on every call, so a transparent loading background
            // does not carry over into later states.
            setBackground(new ColorDrawable(Color.WHITE));

            switch (status) {
                case Gloading.STATUS_LOADING:
                    // A transparent background during loading leaves the content under this view
                    // visible.
                    if (data != null && data.isTransLoading()) {
                        setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }

                    if (data != null) {
                        // Loading uses isLoadBackShow for the back button, while the failure and
                        // empty states use isShowBack.
                        int backVisibility = data.isLoadBackShow() ? View.VISIBLE : View.GONE;
                        ivBack.setVisibility(backVisibility);
                        VdsAgent.onSetViewVisibility(ivBack, backVisibility);
                    }

                    tvRetry.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvRetry, View.GONE);
                    groupEmpty.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(groupEmpty, View.GONE);
                    groupError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(groupError, View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(ivLoading, View.VISIBLE);

                    break;
                case Gloading.STATUS_LOAD_SUCCESS:
                    // Success hides this whole view at the end, not just the spinner.
                    isVisible = false;
                    ivLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(ivLoading, View.GONE);

                    break;
                case Gloading.STATUS_LOAD_FAILED:
                    ivLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(ivLoading, View.GONE);
                    // With no network, the error group shows and the retry label is forced to 重试,
                    // overriding any action name set by bindData. With a network, the empty group
                    // shows instead.
                    if (!NetworkStatusUtil.isNetworkConnected(getContext())) {
                        groupError.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(groupError, View.VISIBLE);
                        tvRetry.setText("重试");
                    } else {
                        groupEmpty.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(groupEmpty, View.VISIBLE);
                    }
                    tvRetry.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvRetry, View.VISIBLE);
                    if (data != null) {
                        int backVisibility = data.isShowBack() ? View.VISIBLE : View.GONE;
                        ivBack.setVisibility(backVisibility);
                        VdsAgent.onSetViewVisibility(ivBack, backVisibility);
                    }

                    break;
                // The literal 4 is the empty-data status. It shows the empty group and the retry
                // button regardless of network state.
                case 4: // 空数据
                    ivLoading.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(ivLoading, View.GONE);
                    groupEmpty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(groupEmpty, View.VISIBLE);

                    tvRetry.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvRetry, View.VISIBLE);
                    if (data != null) {
                        int backVisibility = data.isShowBack() ? View.VISIBLE : View.GONE;
                        ivBack.setVisibility(backVisibility);
                        VdsAgent.onSetViewVisibility(ivBack, backVisibility);
                    }
                    break;
                default:
                    // Statuses not handled above hide the view.
                    isVisible = false;
                    break;
            }
            // This view's own visibility is applied last, after its child groups are set.
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            setVisibility(visibility);
            VdsAgent.onSetViewVisibility(this, visibility);
        }

        public void bindData(LoadingData data) {
            // Null data returns at once, leaving the fields and any earlier data untouched.
            if (data == null) {
                return;
            }
            this.data = data;

            // An icon value of 0 keeps the layout's default image. Otherwise Glide loads the
            // resource, with img_loading_empty as the placeholder.
            if (data.getEmptyIcon() != 0) {
                Glide.with(this).load(data.getEmptyIcon()).placeholder(R.drawable.img_loading_empty).into(ivEmpty);
            }

            // Texts are replaced only when non-empty. Otherwise the layout's defaults stay, and a
            // reused view keeps any earlier custom text.
            if (!TextUtils.isEmpty(data.getErrorDes())) {
                tvErrorDes.setText(data.getErrorDes());
            }

            if (!TextUtils.isEmpty(data.getEmptyDes())) {
                tvEmptyDes.setText(data.getEmptyDes());
            }

            if (!TextUtils.isEmpty(data.getActionName())) {
                tvRetry.setText(data.getActionName());
            }

            // When isTransClick is false the spinner is clickable, so it consumes taps and keeps
            // them from the views beneath it. When true, taps pass through.
            ivLoading.setFocusable(!data.isTransClick());
            ivLoading.setClickable(!data.isTransClick());
            // Back visibility is set here from isShowBack, and setStatus sets it again for each
            // state.
            int backVisibility = data.isShowBack() ? View.VISIBLE : View.GONE;
            ivBack.setVisibility(backVisibility);
            VdsAgent.onSetViewVisibility(ivBack, backVisibility);
        }
    }

}
