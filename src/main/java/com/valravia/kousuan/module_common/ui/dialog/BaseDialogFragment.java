/*
 * Base dialog fragment that applies a dialog style, offers an initViews hook, relays dismissal to
 * an optional listener and passes loading-state calls up to a parent fragment that implements
 * LoadingView. On each start it rebuilds a full-size overlay in the window's content frame and
 * tints it with the eye-protection color when the preference is on, or makes an existing overlay
 * transparent otherwise. Toasts use the application context rather than the dialog's activity.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.callback.LoadingView;
import com.valravia.kousuan.module_common.manager.PreferManager;

import java.util.Objects;

public class BaseDialogFragment extends DialogFragment implements LoadingView {
    protected OnDismissListener onDismissListener;
    /**
     * Current tint overlay; initEye replaces it each time, and it stays null until the first call.
     */
    private FrameLayout view;
    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Needs a dialog to exist: requireNonNull throws when getDialog returns null.
     */
    public void setBackgroundTrans() {
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams param = window.getAttributes();
        param.dimAmount = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and runs after the framework's own dismissal handling.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This check runs on every start, so changing the preference between starts takes effect;
        // the else branch clears only when an overlay exists.
        if (PreferManager.getInstance().isEye()) {
            initEye();
            openEye();
        } else if (view != null) {
            closeEye();
        }
    }
    protected void initEye(){
        FrameLayout frameLayout = (FrameLayout) getDialog().getWindow().findViewById(android.R.id.content);
        // Removes the previous overlay before creating a new one, so repeated starts leave one
        // overlay instead of stacking tints.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = new FrameLayout(getActivity());
        view.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        view.setLayoutParams(lp);
        frameLayout.addView(view);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener on destroy stops this fragment from holding the caller's callback
        // after it is gone.
        if (onDismissListener != null) {
            onDismissListener = null;
        }
    }
    public void openEye() {
        // Requires initEye to have run first; fixed opacity 30 gives ARGB(67, 128, 116, 37).
        view.setBackgroundColor(getFilterColor(30));
    }

    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clamps opacity to 10..80 and sets p = opacity / 80; alpha is 180p and the color fades from
     * (200, 180, 60) toward (10, 10, 0), so opacity 80 gives ARGB(180, 10, 10, 0).
     */
    public int getFilterColor(int opacity) {

        if (opacity < 10) {
            opacity = 10;
        } else if (opacity > 80) {
            opacity = 80;
        }
        float p = (float) opacity / 80;
        int a = (int) (p * 180);
        int r = (int) (200 - 10 * 19 * p);
        int g = (int) (180 - 10 * 17 * p);
        int b = (int) (60 - 60 * p);
        return Color.argb(a, r, g, b);
    }
    /**
     * Toast方法
     */

    public void showToast(String message) {
        ToastUtils.showShortToast(ApplicationContext.getInstance().get(), message);
    }

    /**
     * Each LoadingView call is passed on only when the parent fragment implements LoadingView;
     * otherwise it does nothing, so a dialog without such a parent shows no loading state.
     */
    @Override
    public void initProgressDialog() {
        if (getParentFragment() instanceof LoadingView) {
            ((LoadingView) getParentFragment()).initProgressDialog();
        }
    }

    @Override
    public void showLoading() {
        if (getParentFragment() instanceof LoadingView) {
            ((LoadingView) getParentFragment()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getParentFragment() instanceof LoadingView) {
            ((LoadingView) getParentFragment()).hideLoading();
        }
    }

    @Override
    public void onError() {
        if (getParentFragment() instanceof LoadingView) {
            ((LoadingView) getParentFragment()).onError();
        }
    }

    @Override
    public void showEmpty() {
        if (getParentFragment() instanceof LoadingView) {
            ((LoadingView) getParentFragment()).showEmpty();
        }
    }

    /**
     * Left empty: this dialog builds no status or progress views of its own.
     */
    @Override
    public void initLoadingStatusViewIfNeed(View v) {

    }

    @Override
    public void initProgress() {

    }
}
