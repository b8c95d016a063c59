/*
 * Popup window with a top animation style that, once shown as a drop-down, lays an EyeShadowView
 * over its content so the eye-protection tint can cover it. The shadow is sized after layout and
 * tinted at once if the preference is on. openEye and closeEye act on the shadow only after it has
 * been created.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valravia.android.base.view.EyeShadowView;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class BasePopWindow extends PopupWindow {
    private EyeShadowView eyeShadowView;

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setAnimationStyle(R.style.popwindow_top_anim_style);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        VdsAgent.showAsDropDown((PopupWindow) this, anchor);
        // The shadow is added to the content's grandparent, so it sits next to the content's
        // wrapper rather than inside the content view.
        final ViewGroup parent = (ViewGroup) getContentView().getParent().getParent();
        eyeShadowView = new EyeShadowView(getContentView().getContext());
        // Posted so it runs after layout, when the content's measured width and height are known;
        // before the first measure they can still be zero.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        getContentView().getMeasuredWidth(),
                        getContentView().getMeasuredHeight());
                eyeShadowView.setLayoutParams(layoutParams);
                parent.addView(eyeShadowView);
                if (PreferManager.getInstance().isEye()) {
                    openEye();
                }
            }
        });
    }

    public void openEye() {
        if (eyeShadowView != null) {
            eyeShadowView.openEye();
        }
    }

    public void closeEye() {
        if (eyeShadowView != null) {
            eyeShadowView.closeEye();
        }
    }
}
