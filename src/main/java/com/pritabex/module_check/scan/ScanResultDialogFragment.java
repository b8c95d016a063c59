/*
 * Bottom-sheet dialog that pages through a card's errors, one numbered tab per ErrorInfo above a
 * ViewPager filled by ErrorAdapter. Position, image, scale, card id and rotation travel in the
 * arguments, but the ErrorInfo array and Result list arrive through setters and are not put in the
 * arguments, so an instance recreated without them dismisses itself. Two listeners keep tab
 * selection and the current page in step. The sheet's BottomSheetBehavior is looked up once and
 * cached, used for the peek height in onStart and by child pages that expand the sheet.
 */
package com.pritabex.module_check.scan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pritabex.module_check.R;
import com.pritabex.module_check.adapter.ErrorAdapter;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_common.ui.dialog.BaseBottomDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class ScanResultDialogFragment extends BaseBottomDialogFragment {
    private static final String TAG = ScanResultDialogFragment.class.getSimpleName();
    private static final String RESULT_INFO = "resultInfo";
    private static final String POSITION = "position";
    private static final String IMAGE_URL = "image_url";

    private ViewPager vpError;

    private TabLayout tabError;

    private String mImageUrl;

    private ErrorInfo[] mErrorInfos;

    private int mPosition;

    private List<ScanResultModel.Result> mResultInfos;

    private float mImageScaled;

    private String mCardID;
    private int mImageRotate;

    /**
     * @param position 初始选中的错题序号
     */
    public static ScanResultDialogFragment getInstance(int position, float scaled, String imageUrl, String cardId,int rotate) {
        // setErrorInfos and setResultInfo must be called on the returned instance before it is
        // shown, since onViewCreated dismisses without them.
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(IMAGE_URL, imageUrl);

        bundle.putFloat("scale", scaled);
        bundle.putString("card_id", cardId);
        bundle.putInt("rotate", rotate);
        ScanResultDialogFragment fragment = new ScanResultDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The array's length sets the number of tabs.
     */
    public void setErrorInfos(ErrorInfo[] list) {
        this.mErrorInfos = list;
    }

    public void setResultInfo(List<ScanResultModel.Result> list) {
        this.mResultInfos = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: position 0, scale 0, and null image
        // url and card id.
        if (bundle != null) {
            mPosition = bundle.getInt(POSITION);
            mImageUrl = bundle.getString(IMAGE_URL);

            mImageScaled = bundle.getFloat("scale");
            mCardID = bundle.getString("card_id");
            mImageRotate = bundle.getInt("rotate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title and clearing the window background leaves only the inflated layout's
        // own background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_dialog_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpError = view.findViewById(R.id.vp_scan_error);
        tabError = view.findViewById(R.id.tab_error);
        // Recreated by the system (rotation, process restore): the setters' data is gone.
        if (mErrorInfos == null || mResultInfos == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Tab labels count from 1, so the error at index 0 reads "1"; the tab at mPosition is
        // added already selected.
        for (int i = 0; i < mErrorInfos.length; i++) {
            TabLayout.Tab tab = tabError.newTab();
            tab.setCustomView(R.layout.tab_error);
            TextView textView = (TextView) tab.getCustomView();
            textView.setText(String.valueOf(i + 1));
            if (i == mPosition) {
                tabError.addTab(tab, true);
            } else {
                tabError.addTab(tab, false);
            }
        }
        ErrorAdapter adapter = new ErrorAdapter(getChildFragmentManager(), mImageScaled, mImageUrl, mErrorInfos, mResultInfos, mCardID, mImageRotate);
        vpError.setAdapter(adapter);

        // The page is moved to mPosition to match the preselected tab; initEvent runs afterwards,
        // so this first move triggers neither listener.
        vpError.setCurrentItem(mPosition);
        initEvent();
    }

    private void initEvent() {
        tabError.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpError.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vpError.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag the indicator follows the page offset without changing which tab
                // is selected.
                if (tabError != null) {
                    tabError.setScrollPosition(position, positionOffset, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the matching tab calls onTabSelected, which sets the page that is
                // already current.
                tabError.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The getter is called first because it fills mBottomSheetBehavior; the field is read only
        // after the getter returns non-null.
        if (getBottomSheetBehavior() != null) {
            mBottomSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.error_dialog_height));
        }
    }

    private BottomSheetBehavior<View> mBottomSheetBehavior;

    /**
     * Finds the sheet view in the dialog window on first use and caches its behavior; while that
     * view is absent it returns null without caching, so a later call tries again.
     */
    @Override
    public BottomSheetBehavior getBottomSheetBehavior() {
        if (mBottomSheetBehavior != null) {
            return mBottomSheetBehavior;
        }
        View view = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (view == null) {
            return null;
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(view);
        return mBottomSheetBehavior;
    }
}
