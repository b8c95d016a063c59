/*
 * Shows one stage's details in a popup near the top of the screen and lets the player start that
 * stage. Callers set the stage model, unit and book id before show(), because onCreate calls
 * initData, which reads the stage model to pick the ribbon title, the locked or unlocked content,
 * the lit stars and whether the best-score row appears. Vertical offsets are scaled by screen
 * height against a 667-unit baseline. The OK button opens the play screen with those three values
 * only when the stage status is nonzero; otherwise it just dismisses, as the close button does.
 */
package com.valravia.kousuan.module_game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.android.base.utils.router.ActivityJumper;
import com.valravia.kousuan.module_common.utils.FontUtils;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_game.R;
import com.valravia.kousuan.module_game.model.GameStageModel;
import com.valravia.kousuan.module_game.model.GameUnit;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

/**
 * 点击进入关卡的弹窗
 */
public class GamePathDialog extends Dialog implements com.valravia.android.base.click.OnClickListener {
    /**
     * ribbon
     */
    private TextView mTitleTv;

    /**
     * close
     */
    private ImageView mCloseIv;

    /**
     * 屏幕高度缩放比例
     */
    private float mHeightScale;

    /**
     * 左边的星星
     */
    private ImageView mLeftStarIv;

    /**
     * 中间的星星
     */
    private ImageView mMiddleStarIv;

    /**
     * 右边的星星
     */
    private ImageView mRightStarIv;

    /**
     * 描述
     */
    private TextView mContentTv;

    /**
     * Its image and top margin are set in initData from the stage state; a click either starts the
     * stage or only dismisses.
     */
    private ImageButton mOkBtn;

    /**
     * 小关卡信息
     */
    private GameStageModel mStageModel;

    /**
     * Only read in onClick, where it is forwarded to the play screen.
     */
    private GameUnit mGameUnit;

    /**
     * Row that holds the best-score text; it is hidden when the best score is zero or less.
     */
    private LinearLayout mHistoryBestScoreFl;

    private ImageButton mSelectIB;

    private TextView mHistoryBestScoreTv;

    /**
     * 正圆体字体
     */
    private Typeface mZhengYuanFont;
    /**
     * Forwarded under the "bookId" key; it stays 0 when setBookId is never called.
     */
    private long mBookId;
    private TextView mContentTitleTv;
    /**
     * Decoration frame; initData hides it for locked stages (status 0).
     */
    private FrameLayout mDecorateFl;
    /**
     * Reference screen height for the layout offsets. For example, on a screen 1334 pixels high
     * mHeightScale is 2.0, so the 127-unit top offset becomes 254 pixels.
     */
    public static final float DEFAULT_HEIGHT = 667f;
    private TextView mHistoryBestScoreDescription;

    public GamePathDialog(Context context) {
        this(context, 0);
    }

    /**
     * Must be called before show(). initData and onClick dereference the stage model without a
     * null check.
     */
    public void setStageModel(GameStageModel stageModel) {
        mStageModel = stageModel;
    }

    public void setBookId(long bookId) {
        mBookId = bookId;
    }

    /**
     * Font and height scale are computed once here. The scale uses the application context's
     * screen size, not this dialog's context.
     */
    public GamePathDialog(Context context, int themeResId) {
        super(context, com.valravia.android.base.R.style.Base_CommonDialog);
        mZhengYuanFont = FontUtils.getInstance().getZhengYuanFont();
        mHeightScale = ScreenUtil.getScreenSize(ApplicationContext.getInstance().get()).height / DEFAULT_HEIGHT;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.game_challenge_path_dialog);
        // With top gravity, lp.y acts as a downward offset from the top edge: 127 baseline units
        // times the height scale.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = (int) (mHeightScale * 127);
        getWindow().setAttributes(lp);
        // Order matters: views must be looked up before listeners are attached and before initData
        // fills them.
        initView();
        registListener();
        initData();
        this.setCanceledOnTouchOutside(false);
    }

    private void registListener() {
        // BaseClickListener wraps this dialog as the target, so both buttons end up in
        // onClick(View).
        mCloseIv.setOnClickListener(new BaseClickListener(getContext(), this));
        mOkBtn.setOnClickListener(new BaseClickListener(getContext(), this));
    }

    @Override
    public void show() {
        super.show();
        // Reports the shown dialog to the analytics agent.
        VdsAgent.showDialog(this);
        // Sends a tracking event with the stage's lock state on every show; no event is sent when
        // no stage model was set.
        if (mStageModel != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("lock_state", mStageModel.getTrackStatus());
            TrackManger.getInstance().trackEvent("tt0012", hashMap);
        }
    }

    private void initData() {
        // This margin is changed below only when no best score exists.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mOkBtn.getLayoutParams();
        mTitleTv.setTypeface(mZhengYuanFont);
        mContentTv.setTypeface(mZhengYuanFont);
        mContentTitleTv.setTypeface(mZhengYuanFont);
        mHistoryBestScoreTv.setTypeface(mZhengYuanFont);
        mHistoryBestScoreDescription.setTypeface(mZhengYuanFont);

        // A review value of 1 gets the fixed review title. Any other value formats the stage's
        // sequence number into the title.
        if (mStageModel.getReview() == 1) {
            mTitleTv.setText(R.string.game_stage_challenge_review);
        } else {
            mTitleTv.setText(getContext().getString(R.string.game_stage_dialog_title, mStageModel.getSeqId()));
        }
        // 绑定角色的背景,没解锁的背景不显示
        mDecorateFl.setVisibility(View.VISIBLE);
        // Status 0 uses the locked layout: unlock text, no decoration, the OK image and a 20sp
        // title. Any other status shows the knowledge name, the start image and a 14sp knowledge
        // label.
        if (mStageModel.getStatus() == 0) {
            mContentTv.setText(R.string.game_stage_dialog_unlock_content);
            mDecorateFl.setVisibility(View.GONE);
            mOkBtn.setImageResource(R.drawable.ic_game_challenge_path_dialog_ok);
            mContentTitleTv.setText(R.string.game_stage_dialog_unlock_title);
            mContentTitleTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.game_shape_s0_c14_bg));
            mContentTitleTv.setTextSize(20f);
        } else {
            mContentTv.setText(mStageModel.getKnowledgeName());
            mOkBtn.setImageResource(R.drawable.ic_game_challenge_path_dialog_start);
            mContentTitleTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.game_shape_s0_c10_bg));
            mContentTitleTv.setText(R.string.game_knowledge);
            mContentTitleTv.setTextSize(14f);
        }
        // Stars light cumulatively. For example, bestStar 2 lights the left and middle stars; 0 or
        // less lights none, and values above 3 light all three. Unlit stars keep the layout's
        // default image.
        int bestStar = mStageModel.getBestStar();
        if (bestStar >= 1) {
            mLeftStarIv.setImageResource(R.drawable.ic_game_challenge_path_dialog_left_star_select);
        }
        if (bestStar >= 2) {
            mMiddleStarIv.setImageResource(R.drawable.ic_game_challenge_path_dialog_middle_star_select);
        }
        if (bestStar >= 3) {
            mRightStarIv.setImageResource(R.drawable.ic_game_challenge_path_dialog_right_star_select);
        }
        int bestScore = mStageModel.getBestScore();
        // A zero or negative score hides the row and sets the button's top margin to 17 baseline
        // units, scaled by the height ratio.
        if (bestScore > 0) {
            mHistoryBestScoreFl.setVisibility(View.VISIBLE);
            mHistoryBestScoreTv.setText(getContext().getString(R.string.game_challenge_result_dialog_best_score, mStageModel.getBestScore()));
        } else {
            mHistoryBestScoreFl.setVisibility(View.GONE);
            layoutParam.topMargin = (int) (mHeightScale * 17);
            mOkBtn.setLayoutParams(layoutParam);
        }
    }


    private void initView() {
        mTitleTv = findViewById(R.id.game_challenge_path_dialog_ribbon_tv);
        mCloseIv = findViewById(R.id.game_challenge_path_dialog_close_iv);
        mLeftStarIv = findViewById(R.id.game_challenge_path_dialog_left_star);
        mMiddleStarIv = findViewById(R.id.game_challenge_path_dialog_middle_star);
        mRightStarIv = findViewById(R.id.game_challenge_path_dialog_right_star);
        mContentTv = findViewById(R.id.game_challenge_path_content_tv);
        mOkBtn = findViewById(R.id.game_challenge_path_dialog_ok_button);
        mHistoryBestScoreTv = findViewById(R.id.game_challenge_path_dialog_history_score);
        mContentTitleTv = findViewById(R.id.game_challenge_path_content_title_tv);
        mDecorateFl = findViewById(R.id.game_challenge_path_dialog_decorate_fl);
        mHistoryBestScoreFl = findViewById(R.id.game_challenge_path_dialog_history_score_fl);
        mHistoryBestScoreTv.setTypeface(mZhengYuanFont);
        mHistoryBestScoreDescription = findViewById(R.id.game_challenge_path_dialog_history_description);
    }

    public void setGameUnit(GameUnit gameUnit) {
        mGameUnit = gameUnit;
    }

    @Override
    public String onClick(View view) throws Exception {
        // Dispatches by view id. Other ids do nothing, and null is returned in every case.
        int id = view.getId();
        if (id == R.id.game_challenge_path_dialog_close_iv) {
            SoundPoolUtil.getInstance().soundPlay(14);
            dismiss();
        } else if (id == R.id.game_challenge_path_dialog_ok_button) {
            SoundPoolUtil.getInstance().soundPlay(14);
            // Only a stage with nonzero status navigates; the stage and unit are sent as
            // Parcelables with the book id as a long. A locked stage only dismisses.
            if (mStageModel.getStatus() != 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_PARAM_PARCELABLE", mStageModel);
                bundle.putParcelable("KEY_PARAM_PARCELABLE_1", mGameUnit);
                bundle.putLong("bookId", mBookId);
                ActivityJumper.toContainer("/game/play", null, bundle);
            }
            dismiss();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back, so the dialog closes only through its own buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
