/*
 * Full-screen dialog presenting an app update: it shows the new version string and lists each tip
 * of the AppVersion in a RecyclerView. When the upgrade option equals 3 the close button is hidden
 * and the forced-update notice stays visible; otherwise the notice is hidden and the close button
 * dismisses the dialog. The update button opens the upgrade URL with an ACTION_VIEW intent, and
 * every dismiss reports the offered version to the presenter. Shows and clicks go to
 * StatisticsManager with separate event ids for the forced and optional cases.
 */
package com.valravia.kousuan.module_main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.kousuan.module_common.model.AppUpdate;
import com.valravia.kousuan.module_main.R;
import com.valravia.kousuan.module_main.ui.dialog.update.UpdateContract;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class UpdateDialog extends Dialog implements com.valravia.android.base.click.OnClickListener {

    private FrameLayout mForceTipFl;
    private ImageView mCloseIv;
    private TextView mVersionTv;
    private RecyclerView mContentRv;
    private Button mUpdateBt;
    private UpdateContract.Presenter mPresenter;
    private AppUpdate mAppUpdate;

    /**
     * The theme-only constructor leaves presenter and update data null, while onCreate and dismiss
     * both read them.
     */
    public UpdateDialog(@NonNull Context context, UpdateContract.Presenter presenter, AppUpdate appUpdate) {
        this(context, R.style.FullScreenDialogStyle);
        this.mPresenter = presenter;
        this.mAppUpdate = appUpdate;
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        mCloseIv = findViewById(R.id.dialog_app_update_close_iv);
        mVersionTv = findViewById(R.id.dialog_app_update_new_version);
        mContentRv = findViewById(R.id.dialog_app_update_rv);
        mUpdateBt = findViewById(R.id.dialog_app_update_bt);
        mForceTipFl = findViewById(R.id.dialog_app_update_force_tip);
        // Same check as isForce but without its null guard.
        if (mAppUpdate.getAppVersion().getUpgradeOption() == 3) {
            mCloseIv.setVisibility(View.GONE);
        } else {
            mForceTipFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mForceTipFl, View.GONE);
            mCloseIv.setVisibility(View.VISIBLE);
            // BaseClickListener takes this dialog as its target, routing taps to onClick below.
            mCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));
        }
        mUpdateBt.setOnClickListener(new BaseClickListener(getContext(), this));
        mVersionTv.setText(mAppUpdate.getAppVersion().getVersion());
        mContentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentRv.setAdapter(new DialogAdapter());
    }

    /**
     * False when no update data was supplied.
     */
    public boolean isForce() {
        return mAppUpdate != null && mAppUpdate.getAppVersion().getUpgradeOption() == 3;

    }

    /**
     * Empty override: the back key neither cancels nor dismisses, so the dialog closes only
     * through the close button or code calling dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onShow(getContext(), isForce() ? "5150461495699456" : "5150451340634112");
    }

    @Override
    public String onClick(View v) throws Exception {
        int id = v.getId();
        if (id == R.id.dialog_app_update_close_iv) {//稍后使用
            StatisticsManager.onClick(getContext(), "5150460153063424");
            dismiss();
        } else if (id == R.id.dialog_app_update_bt) {//立即更新
            StatisticsManager.onClick(getContext(), isForce() ? "5150464024078336" : "5150458340861952");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The dialog stays open after the URL is launched.
            Uri content_url = Uri.parse(mAppUpdate.getAppVersion().getUpgradeUrl());
            intent.setData(content_url);
            getContext().startActivity(intent);
        }
        return null;
    }

    @Override
    public void dismiss() {
        // Runs on every dismiss path before the dialog closes, handing the presenter the version
        // that was offered.
        mPresenter.setRemoteVersion(mAppUpdate.getAppVersion().getVersion());
        super.dismiss();
    }

    class DialogHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public DialogHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.dialog_app_update_item_tv);
        }
    }

    class DialogAdapter extends RecyclerView.Adapter<DialogHolder> {

        @Override
        public DialogHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_update_item, null);
            return new DialogHolder(view);
        }

        @Override
        public void onBindViewHolder(DialogHolder dialogHolder, int position) {
            // Row n shows tips[n]; getItemCount returns the array length, so positions stay within
            // bounds.
            dialogHolder.contentText.setText(mAppUpdate.getAppVersion().getTips()[position]);
        }

        @Override
        public int getItemCount() {
            return mAppUpdate.getAppVersion().getTips().length;
        }
    }

}
