/*
 * Main screen with a bottom navigation bar that switches among check, exam and mine fragments. The
 * fragments are created once in initView and swapped with switchFragment. The selected item id is
 * saved in onSaveInstanceState and reselected in initData. On startup it checks for an app update
 * if the update preference is false. After a 500 ms delay it shows the user agreement dialog on
 * first run, or otherwise enables statistics collection. The activity is registered on EventBus
 * from onStart to onStop, so a user-agreement event triggers another update check. The update
 * presenter calls back showUpateDialog.
 */
package com.valravia.arithmetic.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;

import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.RxUtils;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.model.AppUpdate;
import com.valravia.arithmetic.ui.activity.KSBaseActivity;
import com.valravia.arithmetic.ui.dialog.UserAgreementDialogFragment;
import com.valravia.arithmetic.ui.dialog.appupdate.APPUpdatePresenter;
import com.valravia.arithmetic.ui.dialog.appupdate.UpdateContract;
import com.valravia.arithmetic.ui.dialog.appupdate.UpdateDialog;
import com.valravia.arithmetic.ui.fragment.check.CheckFragment;
import com.valravia.arithmetic.ui.fragment.exam.ExamFragment;
import com.valravia.arithmetic.ui.fragment.mine.MineFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @类描述：APP主页面
 */

public class MainActivity extends KSBaseActivity implements UpdateContract.View {

    private static final String TAG = MainActivity.class.getSimpleName();
    private BottomNavigationView footerBar;
    /**
     * The fragment currently shown; switchFragment needs it to know which fragment to replace.
     */
    private BaseFragment currentFragment;
    //保存当前所在Fragment的tag
    private String currentFragmentTag;
    //保存选中ItemId
    private static final String CURRENT_POS = "CURRENT_POS";
    private BaseFragment checkFragment;
    private BaseFragment mineFragment;
    private BaseFragment examFragment;
    private BaseFragment toFragment;
    private Disposable subscribe;
    private UpdateDialog mUpdateDialog;
    private UpdateContract.Presenter mAppUpdatePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(View view) {
        hideTitle();
        footerBar = (BottomNavigationView) findViewById(R.id.bottom_navigation_bar);
        // A null tint list keeps the icons' own colours instead of tinting them.
        footerBar.setItemIconTintList(null);
        checkFragment = new CheckFragment();
        mineFragment = new MineFragment();
        examFragment = new ExamFragment();
        footerBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Unknown item ids fall back to the check fragment.
                switch (item.getItemId()) {
                    case R.id.navigation_check:
                        toFragment = checkFragment;
                        break;
                    case R.id.navigation_exam:
                        StatisticsManager.onClick(MainActivity.this, "5117593708685312");
                        toFragment = examFragment;
                        break;
                    case R.id.navigation_mine:
                        StatisticsManager.onClick(MainActivity.this, "5134893476964352");
                        toFragment = mineFragment;
                        break;
                    default:
                        toFragment = checkFragment;
                        break;
                }
                // The item title serves as the fragment tag; currentFragment is updated only after
                // the switch, so each switch starts from the fragment that was actually shown.
                switchFragment(currentFragment, toFragment, item.getTitle().toString(), R.id.activity_main_container_fl);
                currentFragment = toFragment;
                return true;
            }
        });
        // The check tab is shown first, and its tag is the tab name.
        addFragment(checkFragment, R.id.activity_main_container_fl, getString(R.string.check_page_tab_name));
        currentFragment = checkFragment;
    }

    @Override
    public String getSKU() {
        return null;
    }

    @Override
    public boolean getAutoSend() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt(CURRENT_POS);
            // Selecting the item behaves like a tap, so the listener switches to the saved tab.
            footerBar.setSelectedItemId(pos);
        }

        //检查App版本更新
        checkAppUpdate();

        // After 500 ms on the main thread: on first run the agreement dialog is shown only if the
        // activity is resumed, otherwise nothing is shown this time; on later runs data collection
        // is enabled.
        subscribe = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (PreferManager.getInstance().isFirst()) {
                            if (isResume()) {
                                new UserAgreementDialogFragment().show(getSupportFragmentManager(), "UserAgreementDialogFragment");
                            }
                        } else {
                            StatisticsManager.setEnableCollectUserData(true);
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with the unregister call in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected item id so initData can reselect the tab after the activity is
        // recreated.
        outState.putInt(CURRENT_POS, footerBar.getSelectedItemId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the delayed task so its callback cannot run after the activity is destroyed.
        RxUtils.unsubscribe(subscribe);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void setPresenter(UpdateContract.Presenter presenter) {

    }

    @Override
    public void showUpateDialog(AppUpdate appUpdate) {
        // The dialog is built with the first AppUpdate received; later calls only show it again if
        // it is hidden and ignore the new argument.
        if (null == mUpdateDialog) {
            mUpdateDialog = new UpdateDialog(this, mAppUpdatePresenter, appUpdate);
        }
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    /**
     * 检查App版本更新
     */
    private void checkAppUpdate() {
        // A check is made only when the update preference is false; each check creates a new
        // presenter, which replaces the previous one.
        if (!PreferManager.getInstance().isUpdate()) {
            mAppUpdatePresenter = new APPUpdatePresenter(this);
            mAppUpdatePresenter.checkUpdate();
        }
    }

    @Subscribe
    public void userAgreementDialogDismiss(BusEvent event) {
        // When the agreement dialog reports that it was dismissed, the update check runs again.
        if (event.eventType == BusEvent.EventType.USER_AGREEMENT) {
            checkAppUpdate();
        }
    }
}
