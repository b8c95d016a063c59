/*
 * PopupWindow that slides in with the top animation style. Once shown as a drop-down, it lays an
 * EyeShadowView over its content, sized to the content and switched on at once when
 * PreferManager's eye setting is on.
 */
package com.valravia.arithmetic.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valravia.android.base.view.EyeShadowView;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;

public class BasePopWindow extends PopupWindow {

    private EyeShadowView eyeShadowView;

    public BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setAnimationStyle(R.style.popwindow_top_anim_style);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The content's grandparent is the container that receives the overlay, so the overlay
        // sits beside the content rather than inside it.
        final ViewGroup parent = (ViewGroup) this.getContentView().getParent().getParent();
        eyeShadowView = new EyeShadowView(getContentView().getContext());
        // Posted so the content has been laid out first; before that its measured width and height
        // would still be 0.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getContentView().getMeasuredWidth(), getContentView().getMeasuredHeight());
                eyeShadowView.setLayoutParams(layoutParams);
                parent.addView(eyeShadowView);
                if(PreferManager.getInstance().isEye()){
                    openEye();
                }
            }
        });
    }

    /**
     * Only valid after showAsDropDown has created eyeShadowView, since the field is null until
     * then.
     */
    public void openEye() {
        eyeShadowView.openEye();
    }

    public void closeEye(){
        eyeShadowView.closeEye();
    }
}
