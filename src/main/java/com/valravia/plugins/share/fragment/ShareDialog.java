/*
 * Bottom share dialog that shows one grid cell per platform name. The payload arrives through
 * arguments, either as a Parcelable or as a Serializable, and onCreate derives the platform list
 * from it. initView wires the grid and cancel button. initData picks the column count and attaches
 * ShareDialogRecyclerAdapter, which reads back through the OnSharePlatformInfo methods. In reading
 * mode, onStart adds a tinted mask view over the dialog's container.
 */
package com.valravia.plugins.share.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.plugins.share.interfac.PlatformModel;
import com.valravia.plugins.share.model.ShareModel;
import com.valravia.plugins.share.view.CGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialogFragment implements OnSharePlatformInfo {
    private static final int ZERO = 0;
    /**
     * Upper bound used when the model gives no column count.
     */
    private static final int MAX_COLUMNS = 4;

    private TextView mButton;
    private RecyclerView mGridView;
    private List<String> mPlatformArray;
    private View mMaskView;
    private ViewGroup mContentView;
    private int mHeight;

    private PlatformModel shareInfoModel;

    /**
     * Stored under "ShareModel"; onCreate checks this key first.
     */
    public static ShareDialog newInstance(ShareModel shareModel) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ShareModel", shareModel);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    /**
     * Stored under "model"; read only if no Parcelable was found.
     */
    public static ShareDialog newInstance(PlatformModel shareModel) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", shareModel);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareInfoModel = (PlatformModel) getArguments().getParcelable("ShareModel");
            if(shareInfoModel == null){
                shareInfoModel = (PlatformModel)getArguments().getSerializable("model");
            }
            if (shareInfoModel != null) {
                mPlatformArray = shareInfoModel.getPlatform();
            }
        }
        // Guarantees a non-null list, so initData and the adapter can call size without null
        // checks.
        if (mPlatformArray == null) {
            mPlatformArray = new ArrayList<>();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_dialog_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent of the fragment's view is kept as the container for the mask view.
        View view = getView();
        if(view != null) {
            if(view.getParent() instanceof ViewGroup) {
                mContentView = (ViewGroup)view.getParent();
            }
            // The posted runnable runs after config below has already created the mask, so it can
            // stretch the 1-pixel mask to the measured height of the dialog view.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if(mMaskView != null) {
                        mMaskView.getLayoutParams().height = view.getHeight();
                    }
                }
            });
        }
        config();
    }

    @Override
    public void initData() {
        //获取列数
        int numColumns = shareInfoModel != null ? shareInfoModel.getNumColumns() : 0;
        // With no column count from the model, the count comes from the platform list: 3 platforms
        // give 3 columns, 6 give 4, and an empty list gives 4.
        if (numColumns == 0) {
            if (mPlatformArray.size() <= MAX_COLUMNS && mPlatformArray.size() != ZERO) {
                numColumns = mPlatformArray.size();
            } else {
                numColumns = MAX_COLUMNS;
            }
        }
        CGridLayoutManager layoutManager = new CGridLayoutManager(getActivity(), mGridView, numColumns);
        mGridView.setLayoutManager(layoutManager);
        mGridView.setAdapter(new ShareDialogRecyclerAdapter(this));
    }

    @Override
    public void initView() {
        mGridView = mView.findViewById(R.id.share_dialog_gridView);
        mButton = mView.findViewById(R.id.share_dialog_btn_cancel);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public List<String> getPlatform() {
        return mPlatformArray;
    }

    @Override
    public PlatformModel getShareInfo() {
        return shareInfoModel;
    }

    /**
     * Skips everything if onStart found no parent container. Otherwise it creates the mask once
     * and tints it in reading mode.
     */
    private void config() {
        if(mContentView == null) {
            return;
        }
        if(ShareConstants.isReadingModel()) {
            if(mMaskView == null) {
                createMaskView();
            }
            // Worked value for 13: f = 13/80 = 0.1625, giving alpha 29, red 169, green 152 and
            // blue 50, a faint warm overlay.
            setBackgroundColor(getReadingModeColor(13));
        } else {
            // Outside reading mode an existing mask is kept but made transparent, not removed.
            if(mMaskView != null) {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The mask is full width and 1 pixel high; its height is set later by the runnable posted in
     * onStart.
     */
    private void createMaskView() {
        mMaskView = new View(mContentView.getContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = 1;
        mContentView.addView(mMaskView, layoutParams);
    }

    private void setBackgroundColor(int color) {
        mMaskView.setBackgroundColor(color);
    }

    /**
     * The input is clamped to 10..80 and scaled to f in 0.125..1. The result is an ARGB int: alpha
     * = f*180, red = 200-190f, green = 180-170f, blue = 60-60f, so higher values give a darker,
     * more opaque tint.
     */
    private int getReadingModeColor(int colorValue) {
        if(colorValue < 10) {
            colorValue = 10;
        }
        if(colorValue > 80) {
            colorValue = 80;
        }
        float f = ((float)colorValue) / 80;
        return (((int)(f * 180)) << 24) | (((int)(200 - 190 * f)) << 16) | (((int)(180 - 170 * f)) << 8) | ((int)(60 - 60 * f));
    }

}
