/*
 * Bottom-sheet dialog base that applies a custom sheet theme, clears the window background and
 * offers subclasses an initView hook. When the eye preference is on at start, it adds a full-size
 * FrameLayout inside the sheet's design_bottom_sheet container and tints it with a warm
 * translucent color, and closeEye makes that overlay transparent. It also looks up the sheet's
 * BottomSheetBehavior on first request and caches it.
 */
package com.valravia.kousuan.module_common.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * Tint overlay inside the sheet; it stays null until initEye runs, and onStart treats null as
     * the sign that no overlay has been added yet.
     */
    private FrameLayout view;
    protected BottomSheetBehavior<View> mBottomSheetBehavior;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView(view);
    }
    public void initView(View view){

    }
    /**
     * Makes the root view focusable and gives it focus so key events reach it, then sends a
     * back-key release to onBackPress, whose result says whether the key was consumed.
     */
    private void addBackPress() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return onBackPress();
                }
                return false;
            }
        });
    }
    /**
     * Subclasses override this to handle back; returning false leaves the key to default handling.
     */
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a second start from stacking another overlay; once the overlay
        // exists, this method does not change its tint, even if the preference is later turned
        // off.
        if (PreferManager.getInstance().isEye() && view == null) {
            initEye();
            openEye();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initEye(){
        FrameLayout bottomSheet = (FrameLayout) getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (view == null) {
            view = new FrameLayout(getActivity());
            view.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            view.setLayoutParams(lp);
            bottomSheet.addView(view);
        }
    }
        public void openEye() {
        if (view == null) {
            initEye();
        }
        // Fixed opacity 30 gives p = 0.375, so the tint is ARGB(67, 128, 116, 37).
        view.setBackgroundColor(getFilterColor(30));
    }

    public void closeEye() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clamps opacity to 10..80 and sets p = opacity / 80 (0.125..1). Alpha rises as 180p while
     * red, green and blue fall linearly from 200, 180 and 60 toward 10, 10 and 0, so opacity 10
     * gives ARGB(22, 176, 158, 52) and opacity 80 gives ARGB(180, 10, 10, 0).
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
     * Returns the cached behavior if there is one; otherwise it finds the sheet view in the dialog
     * window and caches its behavior. If the sheet view is not there yet it returns null without
     * caching, so a later call tries again.
     */
    protected BottomSheetBehavior getBottomSheetBehavior() {
        if (mBottomSheetBehavior != null) {
            return mBottomSheetBehavior;
        }
        Window window = getDialog().getWindow();
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return null;
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        return mBottomSheetBehavior;
    }
}
