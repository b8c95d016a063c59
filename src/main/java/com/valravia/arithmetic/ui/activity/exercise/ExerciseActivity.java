/*
 * Hosts the exercise fragment for one knowledge point, links it to an ExercisePresenter, and shows
 * the "finished of total" progress that the fragment reports through finishedCount in the title
 * bar. The flag mIsExerciseResult is set by leave() and cleared by finishedCount(), and it decides
 * whether the hardware back key works. The title back arrow closes the settings popup, notifies
 * the presenter and asks for confirmation; closing that dialog notifies the presenter again. The
 * right title text toggles a settings popup whose three switches save preferences and take effect
 * at once on sound effects, background music and eye protection.
 */
package com.valravia.arithmetic.ui.activity.exercise;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.android.base.view.dialog.AlertDialog;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.service.ExerciseBackgroundMusic;
import com.valravia.arithmetic.ui.activity.KSBaseActivity;
import com.valravia.arithmetic.ui.dialog.BasePopWindow;
import com.valravia.arithmetic.ui.fragment.exercise.ExerciseFragment;
import com.valravia.arithmetic.ui.fragment.exercise.ExercisePresenter;
import com.valravia.arithmetic.utils.SoundPoolUtil;

/**
 * @类描述： 练习Activity
 */

public class ExerciseActivity extends KSBaseActivity implements ExerciseFragment.LeaveExerciseFragment,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Last counts reported by finishedCount; the back dialog uses them to work out how many
     * questions remain, and both are 0 until the first report.
     */
    private int mTotalCount, mFinishedCount;

    /**
     * The popup and its inflated view are built on the first showPopList call and reused after
     * that.
     */
    private BasePopWindow mPopWindow;
    private View mPopWindowView;

    /**
     * Overlay that is visible only while the popup is open; tapping it closes the popup, and the
     * popup's dismiss listener hides it again.
     */
    private FrameLayout mPopBackground;
    private ExercisePresenter mPresenter;
    //当前题目是否为作答完毕状态 true：完成作答
    private boolean mIsExerciseResult;

    /**
     * The switches are looked up once; a null switchSoundEffect means they are not yet bound.
     */
    private Switch switchSoundEffect;
    private Switch switchBackgroundMusic;
    private Switch switchProtectEye;

    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still showing.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void initView(View view) {
        mPopBackground = view.findViewById(R.id.activity_exercise_pop_background);
        mPopBackground.setOnClickListener(v -> {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //热点区域设置沉浸式显示
        removeAppBarBottomShadow();
        immersive(R.color.color_white);
        getRootContainer().setFitsSystemWindows(true);
        // The first title is filled with 1 and 2 until the fragment calls finishedCount with real
        // counts.
        String content = getString(R.string.exercise_hand_input_title, 1, 2);
        setTitleString(Html.fromHtml(content));
        // The dimension resource is read in pixels and converted back to sp for the title text
        // size.
        titleBar.setMiddleTextSize(ScreenUtil.px2sp(this,
                getResources().getDimension(R.dimen.size_16sp)));
        titleBar.setTitleMarginTop(50);
        //返回
        setLeftBack();
        //菜单
        setRightText(getString(R.string.app_setting));
        titleBar.setTitleMarginTop(50);
        titleBar.setLeftIcon(R.drawable.ic_left_arrow);

        //获取各知识点类型id、名称、练习总题数
        Bundle bundle = getIntent().getExtras();
        // These keys match the ones written by start(); a missing int defaults to 0.
        int knowledgeType = bundle.getInt("knowledgeType", 0);
        int knowledgeID = bundle.getInt("knowledgeID", 0);
        String knowledgeName = bundle.getString("knowledgeName");
        int totalCount = bundle.getInt("knowledgeCount", 0);

        // Wiring order: the fragment registers this activity for leave and progress callbacks, and
        // it gets its presenter before it is added to the container.
        ExerciseFragment exerciseFragment = ExerciseFragment.getInstance(knowledgeType,
                knowledgeID, knowledgeName, totalCount);
        exerciseFragment.registerLeaveFragment(this);
        mPresenter = new ExercisePresenter(this, exerciseFragment);
        exerciseFragment.setPresenter(mPresenter);
        addFragment(exerciseFragment, R.id.activity_exercise_container_fl);

        // Replaces the plain back action set just above, so the arrow always goes through the
        // confirmation dialog instead of finishing directly.
        setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                mPresenter.clickLeftBack();
                StatisticsManager.onClick(ExerciseActivity.this, "5118117221263360");
                showBackDialog();
            }
        });

        // Each tap toggles the popup: a popup that is showing is closed, otherwise it is opened;
        // the wrapper also records the given statistics id.
        titleBar.getTvRight().setOnClickListener(new BaseClickListener(this, "5118103317080064",
                new OnClickListener() {
                    @Override
                    public String onClick(View v) throws Exception {
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                            return "";
                        }
                        showPopList();
                        return "";
                    }
                }));
    }

    /**
     * Packs the arguments under the same keys that initData reads back.
     */
    public static void start(Context context, int type, int id, String name, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("knowledgeType", type);
        bundle.putInt("knowledgeID", id);
        bundle.putString("knowledgeName", name);
        bundle.putInt("knowledgeCount", count);
        ActivityJumper.toExercise(context, bundle);
    }

    @Override
    protected void onDestroy() {
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key does nothing while a question is being answered; it works only
        // after leave() has switched to the result state.
        if (mIsExerciseResult) {
            super.onBackPressed();
        }
    }

    @Override
    public void leave() {
        // In the result state the status bar takes the result colour and the title bar is hidden.
        mIsExerciseResult = true;
        immersive(R.color.color_FABD5D);
        hideTitle();
    }

    @Override
    public void finishedCount(int totalCount, int finishedCount) {
        // A new progress report means answering has resumed, so hardware back is blocked again.
        mIsExerciseResult = false;
        this.mTotalCount = totalCount;
        this.mFinishedCount = finishedCount;
        String content = getString(R.string.exercise_hand_input_title, finishedCount, totalCount);
        if (titleBar != null) {
            setTitleString(Html.fromHtml(content));
        }
    }

    private void showBackDialog() {
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exercise_hand_dialog_title))
                .setContent(getString(R.string.exercise_hand_dialog_content, mTotalCount -
                        mFinishedCount + 1)
                ).setPositiveListener(new AlertDialog.PositiveListener() {
                    // Continue only closes the dialog; quit finishes the activity.
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        StatisticsManager.onClick(ExerciseActivity.this, "5118118944729088");
                    }
                }).setNegativeListener(new AlertDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        finish();
                        StatisticsManager.onClick(ExerciseActivity.this, "5118120631166976");
                    }
                }).setNegativeText(getString(R.string.exercise_hand_dialog_quit))
                .setPositiveText(getString(R.string.exercise_hand_dialog_continue))
                .setEye(PreferManager.getInstance().isEye())
                .build();
        mAlertDialog.show();
        // Runs whenever the dialog closes, whether the user continues or the activity is being
        // destroyed, so the presenter learns about every close.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mPresenter != null) {
                    mPresenter.dialogDismissed();
                }
            }
        });
    }

    /**
     * 显示popWidow
     */
    private void showPopList() {
        // The popup is built lazily; outside touches do not close it, so taps on the overlay close
        // it instead.
        if (mPopWindow == null || mPopWindowView == null) {
            mPopWindowView = LayoutInflater.from(this).inflate(R.layout.exercise_pop_window_item,
                    null);
            mPopWindow = new BasePopWindow(mPopWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOnDismissListener(() ->
                    mPopBackground.setVisibility(View.GONE));
        }
        // Each switch gets its saved state before its listener is attached, so these setChecked
        // calls do not reach onCheckedChanged and do not restart music or stop sounds.
        if (null == switchSoundEffect) {
            switchSoundEffect = mPopWindowView.findViewById(R.id.exercise_pop_window_item_sound_effect_sh);
            switchBackgroundMusic = mPopWindowView.findViewById(R.id.exercise_pop_window_item_background_music_sh);
            switchProtectEye = mPopWindowView.findViewById(R.id.exercise_pop_window_item_protect_eye_sh);

            switchSoundEffect.setChecked(PreferManager.getInstance().isSoundEffect());
            switchBackgroundMusic.setChecked(PreferManager.getInstance().isBackground());
            switchProtectEye.setChecked(PreferManager.getInstance().isEye());

            switchSoundEffect.setOnCheckedChangeListener(this);
            switchBackgroundMusic.setOnCheckedChangeListener(this);
            switchProtectEye.setOnCheckedChangeListener(this);
        }

        // The popup is shown below the right title text, and the overlay is made visible to catch
        // taps outside it.
        mPopWindow.showAsDropDown(titleBar.getTvRight());
        mPopBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.d("onClick = " + isChecked + " buttonView = " + buttonView.getId());
        // Dispatch is by view id; each case saves the preference first and then applies it at
        // once.
        switch (buttonView.getId()) {
            case R.id.exercise_pop_window_item_background_music_sh:
                PreferManager.getInstance().enBackgroundSound(isChecked);
                if (isChecked) {
                    ExerciseBackgroundMusic.startActionPlay(this);
                } else {
                    SoundPoolUtil.getInstance(this).stopBackgroundMusic();
                }
                break;
            case R.id.exercise_pop_window_item_sound_effect_sh:
                PreferManager.getInstance().enSoundEffect(isChecked);
                // Turning effects off stops sounds that are already playing; turning them on only
                // affects later sounds.
                if (!isChecked) {
                    SoundPoolUtil.getInstance(this).soundStop();
                }
                break;
            case R.id.exercise_pop_window_item_protect_eye_sh:
                PreferManager.getInstance().enAbleEye(isChecked);
                // Eye protection is applied to both the popup and the activity, so they match.
                if (isChecked) {
                    mPopWindow.openEye();
                    openEye();
                } else {
                    mPopWindow.closeEye();
                    closeEye();
                }
                break;
            default:
                break;
        }
    }
}
