/*
 * Shows a full-screen update dialog with an AppUpdate's version and its tip lines, plus a button
 * that opens the upgrade URL through an ACTION_VIEW intent. Upgrade option 3 marks a forced
 * update. In that case the close icon is hidden and back is ignored, so the dialog stays up even
 * after the button opens the URL. For other options the close icon dismisses the dialog. dismiss
 * records the version through the presenter, so the same version is not prompted again.
 */
package com.valravia.arithmetic.ui.dialog.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.model.AppUpdate;

public class UpdateDialog extends Dialog implements com.valravia.android.base.click.OnClickListener {

    private UpdateContract.Presenter mPresenter;
    private AppUpdate mAppUpdate;
    private ImageView mCloseIv;
    private TextView mVersionTv;
    private RecyclerView mContentRv;
    private Button mUpdateBt;
    private FrameLayout mForceTipFl;

    public UpdateDialog(Context context, UpdateContract.Presenter presenter, AppUpdate appUpdate) {
        // The theme is always FullScreenDialogStyle here. Only this constructor sets the presenter
        // and the update, which onCreate and dismiss both dereference.
        super(context, R.style.FullScreenDialogStyle);
        mPresenter = presenter;
        mAppUpdate = appUpdate;
    }

    public UpdateDialog(Context context, int themeResId) {
        // Sets neither presenter nor update, though onCreate and dismiss read both.
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        mCloseIv = (ImageView) findViewById(R.id.dialog_app_update_close_iv);
        mVersionTv = (TextView) findViewById(R.id.dialog_app_update_new_version);
        mContentRv = (RecyclerView) findViewById(R.id.dialog_app_update_rv);
        mUpdateBt = (Button) findViewById(R.id.dialog_app_update_bt);
        mForceTipFl = (FrameLayout) findViewById(R.id.dialog_app_update_force_tip);
        // For forced updates, the force tip frame keeps its layout visibility; other updates hide
        // it and show the close icon instead.
        if (mAppUpdate.getUpgradeOption() == 3) {//强制更新
            mCloseIv.setVisibility(View.GONE);
        } else {//一般更新
            mForceTipFl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.VISIBLE);
            // The listener is built with this dialog as its click handler.
            mCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));
        }
        mUpdateBt.setOnClickListener(new BaseClickListener(getContext(), this));
        mVersionTv.setText(mAppUpdate.getVersion());
        mContentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentRv.setAdapter(new DialogAdapter());
    }

    public boolean isForce() {
        // Null-safe, so it answers false while no update is set.
        return mAppUpdate != null && mAppUpdate.getUpgradeOption() == 3;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onShow(getContext(), isForce() ? "5150461495699456" : "5150451340634112");
    }

    @Override
    public String onClick(View v) throws Exception {

        switch (v.getId()) {
            case R.id.dialog_app_update_close_iv:
                StatisticsManager.onClick(getContext(), "5150460153063424");
                dismiss();
                break;
            case R.id.dialog_app_update_bt:
                StatisticsManager.onClick(getContext(), isForce() ? "5150464024078336" : "5150458340861952");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mAppUpdate.getUpgradeUrl()));
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URL.
                getContext().startActivity(intent);
                // The button never dismisses, so a forced dialog is still showing when the user
                // comes back.
                break;
        }
        return null;
    }

    @Override
    public void dismiss() {
        // Records the shown version, so the presenter's next check skips it unless the option is
        // 3.
        mPresenter.setRemoteVersion(mAppUpdate.getVersion());
        super.dismiss();
    }

    /**
     * Not calling super keeps the back key from closing the dialog, for forced and normal updates
     * alike.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Shows one row per entry of getTipsArr(), which must be non-null once the list is laid out.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogHolder> {

        @Override
        public DialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_update_item, null);
            return new DialogHolder(view);
        }

        @Override
        public void onBindViewHolder(DialogHolder holder, int position) {
            // The adapter position is used directly as the index into the tips array.
            holder.contentText.setText(mAppUpdate.getTipsArr()[position]);
        }

        @Override
        public int getItemCount() {
            return mAppUpdate.getTipsArr().length;
        }
    }

    class DialogHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public DialogHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.dialog_app_update_item_tv);
        }
    }
}
