/*
 * Hosts the four bottom-tab screens and switches between them through FragNavController when a
 * navigation item is selected. On launch it runs the update check and then shows either the
 * user-agreement dialog or the login prompt. The selected tab survives recreation through the
 * saved item id, and a new intent can pick a tab by index. The agreement dialog's dismissal
 * arrives as an EventBus event, so the activity registers in onStart and unregisters in onStop.
 * Back has to be pressed twice within two seconds to finish.
 */
package com.valravia.kousuan.module_main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_common.model.AppUpdate;
import com.valravia.kousuan.module_common.ui.KSBaseActivity;
import com.valravia.kousuan.module_exam.exam.ExamFragment;
import com.valravia.kousuan.module_game.ui.GameFragment;
import com.valravia.kousuan.module_main.R;
import com.valravia.kousuan.module_main.ui.controller.FragNavController;
import com.valravia.kousuan.module_main.ui.controller.FragmentStack;
import com.valravia.kousuan.module_main.ui.dialog.UpdateDialog;
import com.valravia.kousuan.module_main.ui.dialog.UserAgreementDialogFragment;
import com.valravia.kousuan.module_main.ui.dialog.update.APPUpdatePresenter;
import com.valravia.kousuan.module_main.ui.dialog.update.UpdateContract;
import com.valravia.kousuan.module_mine.mine.MineFragment;
import com.pritabex.module_check.check.CheckFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：主页碎片操作流
 */
public class MainActivity extends KSBaseActivity implements UpdateContract.View, View.OnLongClickListener {

    /**
     * Key in the saved state that holds the selected menu item id, not a tab index.
     */
    private static final String CURRENT_POS = "CURRENT_POS";
    private static final String TAG = MainActivity.class.getSimpleName();

    private FragNavController mFragNavController;
    private UserAgreementDialogFragment userAgreementDialogFragment;//用户使用协议

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 底部标签栏
     */
    private BottomNavigationView footerBar;
    //记录上一次tab位置
    private int lastItemId = R.id.navigation_check;
    /**
     * Maps the index passed to onNewIntent to a menu id. The order matches the fragment list built
     * in initView, so index 2 selects the game tab.
     */
    private int[] mItemIds = new int[]{R.id.navigation_check, R.id.navigation_exam, R.id.navigation_game, R.id.navigation_mine};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(View view) {
        hideTitle();
        footerBar = findViewById(R.id.bottom_navigation_bar);
        // A null tint list lets each icon keep its own drawable colors instead of the default
        // selection tint.
        footerBar.setItemIconTintList(null);
        // The order of this list defines the indices used by switchTab and by mItemIds: 0 check, 1
        // exam, 2 game, 3 mine.
        List<FragmentStack> fragmentsList = new ArrayList<>();
        fragmentsList.add(new FragmentStack(new CheckFragment()));
        fragmentsList.add(new FragmentStack(new ExamFragment()));
        fragmentsList.add(new FragmentStack(new GameFragment()));
        fragmentsList.add(new FragmentStack(new MineFragment()));
        mFragNavController = new FragNavController(getSupportFragmentManager(), R.id.activity_main_container_fl, fragmentsList);
        // Shows the first tab at once, which matches the initial value of lastItemId, so selecting
        // check again right away does nothing.
        mFragNavController.switchTab(0);
        View check = footerBar.findViewById(R.id.navigation_check);
        View exercise = footerBar.findViewById(R.id.navigation_exam);
        View game = footerBar.findViewById(R.id.navigation_game);
        View mine = footerBar.findViewById(R.id.navigation_mine);
        // Resource 0 removes each item's background.
        check.setBackgroundResource(0);
        exercise.setBackgroundResource(0);
        game.setBackgroundResource(0);
        mine.setBackgroundResource(0);
        // A long press switches the item to the touch handling set up in onLongClick.
        check.setOnLongClickListener(this);
        exercise.setOnLongClickListener(this);
        game.setOnLongClickListener(this);
        mine.setOnLongClickListener(this);
        footerBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                // Selecting the tab that is already current returns true without calling switchTab
                // again.
                if (itemId == lastItemId) {
                    return true;
                }
                lastItemId = itemId;
                if (itemId == R.id.navigation_check) {
                    mFragNavController.switchTab(0);
                } else if (itemId == R.id.navigation_exam) {
                    mFragNavController.switchTab(1);
                    StatisticsManager.onClick(MainActivity.this, "5117593708685312");
                } else if (itemId == R.id.navigation_game) {
                    mFragNavController.switchTab(2);
                } else if (itemId == R.id.navigation_mine) {
                    mFragNavController.switchTab(3);
                    StatisticsManager.onClick(MainActivity.this, "5134893476964352");
                } else {
                    // Any unrecognized id falls back to the first tab.
                    mFragNavController.switchTab(0);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The stored value is a menu id, so it goes straight to setSelectedItemId, which runs
            // the selection listener and switches the tab.
            int pos = savedInstanceState.getInt(CURRENT_POS);
            footerBar.setSelectedItemId(pos);
        }
        checkAppUpdate();
        // On first launch only the agreement dialog is shown, and the login prompt and a second
        // update check wait for its dismissal event. Later launches go straight to the login
        // prompt and turn on user data collection.
        if (PreferManager.getInstance().isFirst()) {
            if (userAgreementDialogFragment == null) {
                userAgreementDialogFragment = new UserAgreementDialogFragment();
                userAgreementDialogFragment.show(getSupportFragmentManager(), "UserAgreementDialogFragment");
            }
        } else {
            showLogin();
            StatisticsManager.setEnableCollectUserData(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            int item = bundle.getInt("item", 0);
            // item indexes mItemIds, so it must be 0 to 3. It defaults to 0, the check tab, when
            // the bundle lacks the key.
            footerBar.setSelectedItemId(mItemIds[item]);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_POS, footerBar.getSelectedItemId());
    }

    private void showLogin() {
        if (!UserAccount.getInstance().isLogin()) {
            // The flag is set before the jump, so later calls skip the automatic login screen
            // while the flag stays set.
            if (!PreferManager.getInstance().isFirstLogin()) {
                PreferManager.getInstance().enFirstLogin();
                Bundle bundle = new Bundle();
                bundle.putString("fromPath", "first_login");
                ActivityJumper.toLogin(bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * checkUpdate
     */
    private UpdateContract.Presenter mAppUpdatePresenter;

    @Override
    public void setPresenter(UpdateContract.Presenter presenter) {

    }

    private UpdateDialog mUpdateDialog;

    @Override
    public void showUpdateDialog(AppUpdate appUpdate) {
        if (mUpdateDialog == null) {
            // The dialog is built once, from the first AppUpdate it receives. Later calls only
            // show that same dialog again if it is hidden.
            mUpdateDialog = new UpdateDialog(this, mAppUpdatePresenter, appUpdate);
        }
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    private void checkAppUpdate() {
        // Skipped when PreferManager reports isUpdate as true. Otherwise each call creates a new
        // presenter, which the update dialog later receives.
        if (!PreferManager.getInstance().isUpdate()) {
            mAppUpdatePresenter = new APPUpdatePresenter(this);
            mAppUpdatePresenter.checkUpdate();
        }
    }

    @Override
    public String getSKU() {
        return null;
    }

    @Override
    public boolean getAutoSend() {
        return true;
    }

    @Subscribe
    public void userAgreementDialogDismiss(BusEvent busEvent) {
        // Only the user-agreement event runs the deferred login prompt and update check.
        if (busEvent.eventType == BusEvent.EventType.USER_AGREEMENT) {
            showLogin();
            checkAppUpdate();
        }
    }

    //Quit the app
    private long lastTime = 0;

    private boolean isFirstBack = true;

    @Override
    public void onBackPressed() {
        // The first press shows the tip and records the time, and a later press finishes only
        // within 2000 ms. For example, presses at 0 and 1500 ms quit, while presses at 0 and 2500
        // ms show the tip again and restart the window from 2500.
        if (isFirstBack) {
            Toast.makeText(this, getString(R.string.quit_app_tip), Toast.LENGTH_SHORT).show();
            lastTime = System.currentTimeMillis();//记录本次按下的时间
            isFirstBack = false;//设置为false
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastTime < 2 * 1000) {
                finish();
            } else {
                Toast.makeText(this, getString(R.string.quit_app_tip), Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        // After a long press, this listener consumes every touch on the item and selects the item
        // when the finger lifts. From then on, selection for that item comes from here and not
        // from normal clicks.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    footerBar.setSelectedItemId(view.getId());
                }
                return true;
            }
        });
        return true;
    }
}
