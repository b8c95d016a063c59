/*
 * Check tab of the history screen. It fills the base fragment's hooks with a load-more footer
 * text, a header-and-item adapter, a three-column grid, an empty-state tip and button, and a white
 * background. Clicking an item asks the presenter for check details. On success the scan result
 * and the item's image URL are bundled and opened through a router path; on failure only the
 * loading indicator is hidden.
 */
package com.valravia.kousuan.module_mine.history;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.MineHistoryChapter;
import com.valravia.kousuan.module_common.model.ScanResultModel;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.adapter.MineHistoryAdapter;
import com.valravia.kousuan.module_mine.adapter.MineHistoryCheckAdapter;
import com.valravia.kousuan.module_mine.ui.MineLoadMoreView;
import com.valravia.photopicker.model.PhotoInfo;

public class MineHistoryCheckFragment extends MineHistoryFragment {

    private static final String TAG = MineHistoryCheckFragment.class.getSimpleName();

    @Override
    protected MineLoadMoreView getLoadMoreView() {
        MineLoadMoreView mineLoadMoreView = new MineLoadMoreView();
        mineLoadMoreView.setLoadingEnd(getString(R.string.mine_history_check_loading_complete_tip));
        return mineLoadMoreView;
    }

    @Override
    public MineHistoryAdapter getAdapter() {
        // Starts with no data.
        return new MineHistoryCheckAdapter(R.layout.mine_history_check_header_item, R.layout.mine_history_check_item, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three items per row.
        return new GridLayoutManager(getContext(), 3);
    }

    @Override
    protected void showEmptyView(ImageView emptyIv, TextView emptyTipTv, Button emptyBtn) {
        emptyTipTv.setText(R.string.mine_history_empty_check_tip);
        emptyBtn.setText(R.string.mine_history_empty_check);
        emptyBtn.setOnClickListener(new BaseClickListener(getContext(), new OnClickListener() {
            @Nullable
            @Override
            public String onClick(View v) throws Exception {
                // The empty-state button opens the main screen, passing 0.
                ActivityJumper.toMain(0);
                return null;
            }
        }));

    }

    @Override
    protected void setParentViewBackground(FrameLayout parentView) {
        parentView.setBackgroundResource(R.color.color_white);
    }

    @Override
    public void checkInfoSuccess(ScanResultModel model, MineHistoryChapter.MineHistoryItemModel itemModel) {
        // Loading is hidden first, on both success and failure, so the indicator never outlives
        // the request.
        hideLoading();
        PhotoInfo photoInfo = new PhotoInfo();
        // Only the item's image URL is set on the photo info.
        photoInfo.setPhotoPath(itemModel.getImgUrl());
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putFloat("scale", 1f);
        bundle.putSerializable("photo_info", photoInfo);
        bundle.putSerializable("result", model);
        bundle.putInt("from", 1);
        // All values travel nested under the key "bundle" of the route request, with this
        // fragment's context as the navigation source.
        ARouter.getInstance().build("/check/scan/result").withBundle("bundle", bundle).navigation(getContext());
    }

    @Override
    public void checkInfoFail(String message) {
        // The failure message is not shown; only the loading indicator is dismissed.
        hideLoading();
    }

    @Override
    public void itemClicked(MineHistoryChapter.MineHistoryItemModel itemModel) {
        // The answer arrives asynchronously through checkInfoSuccess or checkInfoFail.
        mHistoryPresenter.getCheckDetailInfo(itemModel);
    }

    @Override
    public int getResidualMineCount() {
        // A fixed count of 12 handed to the base fragment.
        return 12;
    }

    @Override
    public int getType() {
        // The type this tab reports to the base fragment; the exam tab reports 2.
        return 1;
    }
}
