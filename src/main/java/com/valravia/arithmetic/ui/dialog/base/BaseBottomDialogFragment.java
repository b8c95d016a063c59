/*
 * Gives bottom sheet dialogs a transparent window background, an optional eye-protection overlay
 * and lazy access to the sheet's BottomSheetBehavior. When the PreferManager eye flag is on,
 * onStart makes sure a full-size FrameLayout sits inside the sheet container and tints it, and
 * closeEye clears the tint again. The overlay and the behavior are both found through the support
 * library's design_bottom_sheet container, so they only work once the dialog window holds that
 * view.
 */
package com.valravia.arithmetic.ui.dialog.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;

public class BaseBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Cached behavior that stays null until getBottomSheetBehavior has found the sheet, so
     * subclasses that read it directly may see null.
     */
    protected BottomSheetBehavior<View> mBottomSheetBehavior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the window's own background so that only the sheet's views paint behind the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override // 先是onViewCreated
    public void onStart() {
        super.onStart();
        // With eye protection on, the overlay is added once per sheet and reused on later starts.
        if (PreferManager.getInstance().isEye()) {
            // A different parent means the sheet container was rebuilt and the old overlay is no
            // longer on screen, so a fresh one is added.
            if (view == null || view.getParent() != getDialog().getWindow().findViewById(R.id.design_bottom_sheet)) {
                initEye();
            }
            openEye();
        }
    }

    /**
     * 护眼遮罩层
     */
    private FrameLayout view;

    protected void initEye() {
        // The container is cast to FrameLayout, and addView places the overlay as the last child
        // so it draws over the sheet content.
        FrameLayout bottomSheet = (FrameLayout) getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        view = new FrameLayout(getActivity());
        view.setBackgroundColor(0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        bottomSheet.addView(view);
    }


    /**
     * 打开护眼
     */
    public void openEye() {
        // Needs initEye to have run first, because view is null until then. Opacity 30 yields
        // argb(67, 128, 116, 37).
        view.setBackgroundColor(getFilterColor(30));
    }

    /**
     * 关闭护眼
     */
    public void closeEye() {
        view.setBackgroundColor(0);
    }


    /**
     * Clamps opacity to 10..80 and takes f = opacity / 80. Alpha rises as 180f while red, green
     * and blue fall as 200−190f, 180−170f and 60−60f, each truncated to int. For 30, f is 0.375,
     * which gives argb(67, 128, 116, 37); at 80 the result is argb(180, 10, 10, 0).
     */
    public int getFilterColor(int opacity) {
        int alpha, red, green, blue;
        if (opacity < 10)
            opacity = 10;
        else if (opacity > 80)
            opacity = 80;

        alpha = (int) ((opacity / 80f) * 180f);
        red = (int) (200f - (opacity / 80f) * 190f);
        green = (int) (180f - (opacity / 80f) * 170f);
        blue = (int) (60f - (opacity / 80f) * 60f);
        return Color.argb(alpha, red, green, blue);
    }

    protected BottomSheetBehavior getBottomSheetBehavior() {

        // Returns the cached behavior without looking the sheet up again.
        if (null != mBottomSheetBehavior) {
            return mBottomSheetBehavior;
        }

        View bottomSheet = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        // A missing sheet returns null and caches nothing, so a later call looks again.
        if (null == bottomSheet) {
            return null;
        }

        // BottomSheetBehavior.from throws if the view's layout params carry no
        // BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        return mBottomSheetBehavior;
    }
}
