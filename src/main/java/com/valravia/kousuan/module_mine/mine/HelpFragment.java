/*
 * Shows a support contact. initData fetches a WeChat name and a QR image URL through NetworkApi
 * behind a loading view, shows the empty state when no data comes back, and onLoadRetry runs the
 * same fetch again. Tapping the WeChat button copies the fetched name to the clipboard and shows a
 * NormalDialog. After 500 ms it closes the dialog and opens WeChat, but only if the fragment is
 * still resumed. That delay runs as an RxJava timer whose Disposable is released in onDestroy.
 */
package com.valravia.kousuan.module_mine.mine;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.ImageLoader;
import com.valravia.android.base.utils.RxUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.model.LoadingData;
import com.valravia.kousuan.module_common.ui.KSBaseFragment;
import com.valravia.kousuan.module_common.ui.dialog.NormalDialog;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.api.NetworkApi;
import com.google.gson.internal.LinkedTreeMap;
import com.growingio.android.sdk.autoburry.VdsAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 描述： mine帮助
 */
public class HelpFragment extends KSBaseFragment implements OnClickListener {
    private TextView tvWechat;
    private ImageView ivQr;
    /**
     * Empty until the fetch succeeds; the click handler copies it only when it is non-empty, so a
     * tap before then copies nothing.
     */
    private String teacherWechat = "";
    /**
     * Holds the timer from the most recent tap; it is released in onDestroy.
     */
    private Disposable subscribe;
    /**
     * Set in onActivityCreated, so onClick relies on the activity having been created first.
     */
    private ClipboardManager cm;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView(View view) {
        // Routes taps through BaseClickListener to onClick(View) below.
        view.findViewById(R.id.tv_help_to_wechat).setOnClickListener(new BaseClickListener(getActivity(), "5118147163088896", this));
        tvWechat = (TextView) view.findViewById(R.id.tv_help_teacher_wechat);
        ivQr = (ImageView) view.findViewById(R.id.iv_help_qr);

        initCoverViewIfNeed(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initData() {
        LoadingData loadingData = new LoadingData();
        loadingData.setEmptyIcon(R.drawable.mine_img_help_loading_empty);
        loadingData.setEmptyDes("获取老师信息失败，请刷新再试一次");
        loadingData.setActionName("刷新");
        loadingData.setTransLoading(true);
        setLoadingData(loadingData);
        showLoading();
        // The response arrives as a Gson map; wechatName and imgUrl are read by key and cast to
        // String.
        NetworkApi.getInstance().getWechatInfo(new NetworkManager.NetworkListener<LinkedTreeMap>() {
            @Override
            public void onSuccess(LinkedTreeMap data) throws Exception {
                // The callback can arrive after the fragment has left its activity, and then the
                // views are left untouched.
                if (getActivity() == null) {
                    return;
                }
                hideLoading();
                // A null body is shown as the empty state rather than as an error.
                if (data == null) {
                    showEmpty();
                    return;
                }
                String wechatName = (String) data.get("wechatName");
                teacherWechat = wechatName;
                String qrImg = (String) data.get("imgUrl");
                // A missing wechatName key gives null, which %s prints as the text null.
                tvWechat.setText(String.format(Locale.CHINA, "客服老师微信号：%s", wechatName));

                // The placeholder is shown until the QR image loads.
                ImageLoader.with(HelpFragment.this)
                        .placeholder(R.drawable.logo_gensheixue)
                        .load(qrImg, ivQr);
            }

            @Override
            public void onFailure(NetworkException e) {
                onError();
            }
        });


    }

    @Override
    public String onClick(View v) {
        if (v.getId() == R.id.tv_help_to_wechat) {
            // Without WeChat only a toast is shown: nothing is copied and no dialog opens.
            if (ShareManager.getInstance().isWeixinAvilible()) {
                if (!TextUtils.isEmpty(teacherWechat)) {
                    ClipData clipData = ClipData.newPlainText("Label", teacherWechat);
                    cm.setPrimaryClip(clipData);
                }
                final Dialog dialog = new NormalDialog(getActivity());
                dialog.show();
                VdsAgent.showDialog(dialog);
                // Delivers on the main thread, so dismissing the dialog and starting WeChat run on
                // the UI thread.
                subscribe = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // If the fragment is not resumed when the timer fires, the step is
                                // skipped and the dialog stays open.
                                if (!isResumed()) {
                                    return;
                                }
                                dialog.dismiss();
                                ActivityJumper.startWechat(getActivity());
                            }
                        });
            } else {
                ToastUtils.showShortToast(getActivity(), getString(R.string.notice_no_wechat));
            }
        }
        return null;
    }

    /**
     * Runs initData again, which rebuilds the loading settings and repeats the fetch.
     */
    @Override
    public void onLoadRetry() {
        super.onLoadRetry();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timer from opening WeChat after the fragment is destroyed.
        RxUtils.unsubscribe(subscribe);
    }
}
