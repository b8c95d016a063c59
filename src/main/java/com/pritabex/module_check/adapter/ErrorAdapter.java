/*
 * Backs a ViewPager with one ErrorFragment per entry of mErrorInfos, each built from the shared
 * image scale, URL, card id and rotation plus the ErrorInfo and result at the same index. The page
 * count and the titles come from the array, setPrimaryItem keeps nested scrolling on only for the
 * current page's NestedScrollView, and saveState discards the saved state of each fragment.
 */
package com.pritabex.module_check.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.pritabex.module_check.scan.ErrorFragment;

import java.util.List;

public class ErrorAdapter extends FragmentStatePagerAdapter {

    private final String mCardID;
    private final float mImageScaled;
    private final String mImageUrl;
    private final ErrorInfo[] mErrorInfos;
    private final List<ScanResultModel.Result> mResultInfos;
    private final int mImageRotate;

    public ErrorAdapter(FragmentManager fragmentManager, float imgScale, String imgUrl,
                        ErrorInfo[] errorInfos, List<ScanResultModel.Result> resultInfos, String cardID, int imageRotate) {
        // With this behaviour only the current page's fragment reaches RESUMED, while its
        // neighbours stop at STARTED.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mImageScaled = imgScale;
        this.mImageUrl = imgUrl;
        this.mErrorInfos = errorInfos;
        this.mResultInfos = resultInfos;
        this.mCardID = cardID;
        this.mImageRotate = imageRotate;
    }

    @Override
    public Fragment getItem(int position) {
        // A null array or an index past its end yields a blank ErrorInfo, but mResultInfos must
        // still hold an entry at position or get throws.
        if (mErrorInfos != null && position < mErrorInfos.length) {
            return ErrorFragment.newInstance(mImageScaled, mImageUrl, mErrorInfos[position],
                    mResultInfos.get(position), mCardID, mImageRotate);
        } else {
            return ErrorFragment.newInstance(mImageScaled, mImageUrl,
                    new ErrorInfo(), mResultInfos.get(position), mCardID, mImageRotate);
        }
    }

    @Override
    public int getCount() {
        return mErrorInfos == null ? 0 : mErrorInfos.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 shows "1".
        return String.valueOf(position + 1);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment) object;
        if (fragment.getView() != null) {
            // Every child of the pager is cast to NestedScrollView, so each page's root view must
            // be one; disabling all of them first leaves only the primary page scrolling nested.
            for (int i = 0; i < container.getChildCount(); i++) {
                NestedScrollView scrollView = (NestedScrollView) container.getChildAt(i);
                scrollView.setNestedScrollingEnabled(false);
            }
            NestedScrollView scrollView = (NestedScrollView) fragment.getView();
            scrollView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * Drops the saved fragment states from the bundle.
     */
    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            // With the states array nulled, restored pages come back through getItem and their
            // arguments instead of from saved fragment state.
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }
}
