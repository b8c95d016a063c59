/*
 * Shows the results screen after an exercise set. It displays the question count, the type name
 * and the total time, then lists each question with its handwritten answer and a right or wrong
 * mark. Arguments are packed by getInstance and read in onCreate. initData picks a two-column grid
 * or a single column before the adapter is attached, because each view holder reads that choice
 * when it is built. Satisfied and unsatisfied buttons collect feedback: a satisfied click updates
 * the screen directly, and the unsatisfied path is finished when a FEEDBACK_SUCCESS event arrives
 * on the EventBus subscription held from onCreate to onDestroy. A Lottie praise animation with a
 * sound, a delayed slide-up of the content and a rotating sunshine image run on top.
 */
package com.valravia.arithmetic.ui.fragment.exercise.result;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.fragment.BaseFragment;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.PreferManager;
import com.valravia.arithmetic.manager.cache.UserCache;
import com.valravia.arithmetic.model.Account;
import com.valravia.arithmetic.model.ExerciseEntity;
import com.valravia.arithmetic.ui.dialog.FeedbackDialogFragment;
import com.valravia.arithmetic.utils.SoundPoolUtil;
import com.valravia.arithmetic.utils.StringUtils;
import com.xw.repo.VectorCompatTextView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.noties.jlatexmath.JLatexMathView;

/**
 * 结果页
 */
public class ExerciseResultFragment extends BaseFragment implements OnClickListener {
    private static final String TAG = "ExerciseResultFragment";
    private static final String RESULT_LIST = "resultList";
    private static final String TOTAL_TIME = "total_time";
    private static final String TYPE_NAME = "type_name";
    /**
     * A question body whose StringUtils.strLength exceeds this switches the list to one column. A
     * length of 9 switches; 8 keeps the grid.
     */
    private static final int MAX_LENGTH = 8;
    private ExerciseEntity[] mExerciseResultList;
    private String mTotalTime;

    private ImageView mCloseIv;
    private RecyclerView mRecycleView;
    private TextView mFinishQuestionTv;
    private TextView mTotalTimeTv;
    private String mTypeName;
    private LinearLayout mContentFl;
    private LottieAnimationView mPraiseView;
    private ImageView mSunShineIv;
    private ConstraintLayout mSadCl;
    private VectorCompatTextView mUnsatisfiedTv;
    private ImageView mUnsatisfiedIV;
    private VectorCompatTextView mSatisfiedTv;
    private TextView mFeedBackTv;
    private TextView mPraiseTv;
    private int mTotalCount;   //总题目数量
    private int mRightCount;   //正确题目数量
    /**
     * Set in initData before the adapter is attached. ResultViewHolder reads it to center its row
     * content in single-column mode.
     */
    private boolean isLinearLayout; //判断横竖版

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_result;
    }

    /**
     * totalTime must be non-null because it is converted with toString before storing.
     */
    public static ExerciseResultFragment getInstance(ExerciseEntity[] entities, String typeName,
            CharSequence totalTime) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(RESULT_LIST, entities);
        bundle.putString(TOTAL_TIME, totalTime.toString());
        bundle.putString(TYPE_NAME, typeName);
        ExerciseResultFragment exerciseResultFragment = new ExerciseResultFragment();
        exerciseResultFragment.setArguments(bundle);
        return exerciseResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the three values stored by getInstance. The result array must be present,
        // because initData and the adapter read its length.
        mExerciseResultList = (ExerciseEntity[]) getArguments().getParcelableArray(RESULT_LIST);
        mTotalTime = getArguments().getString(TOTAL_TIME);
        mTypeName = getArguments().getString(TYPE_NAME);
        // Registration lasts until onDestroy, so updateFeedback can receive events while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        mCloseIv = view.findViewById(R.id.fragment_exercise_result_close_iv);
        mRecycleView = view.findViewById(R.id.fragment_exercise_result_rv);
        mFinishQuestionTv = view.findViewById(R.id.fragment_exercise_result_total_question_tv);
        mTotalTimeTv = view.findViewById(R.id.fragment_exercise_result_total_time_tv);
        mPraiseView = view.findViewById(R.id.fragment_exercise_result_praise_lav);
        mSunShineIv = view.findViewById(R.id.fragment_exercise_result_praise_iv);
        mContentFl = view.findViewById(R.id.fragment_exercise_result_fl);
        mSadCl = view.findViewById(R.id.fragment_exercise_result_sad_cl);
        mUnsatisfiedTv = view.findViewById(R.id.tv_error_sad);
        mUnsatisfiedIV = view.findViewById(R.id.iv_error_xingxing);
        mSatisfiedTv = view.findViewById(R.id.tv_error_happy);
        mFeedBackTv = view.findViewById(R.id.tv_error_feedback);
    }

    @Override
    protected void initData() {
        // The total shown in the finish text is simply the number of entities passed in.
        mTotalCount = mExerciseResultList.length;
        Account userInfo = UserCache.getInstance().getUserInfo();
        if (userInfo != null && TextUtils.isEmpty(userInfo.getNickName())) {
            String userName = UserCache.getInstance().getUserInfo().getUserId() + "";
        }
        mFinishQuestionTv.setText(getString(R.string.exercise_result_question_finish, mTotalCount));
        mTotalTimeTv.setText(mTypeName + "  " + getString(R.string.exercise_result_question_total_time) + mTotalTime);
        // Defaults to two columns, with vertical scrolling turned off for the list itself.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The first question longer than MAX_LENGTH replaces the grid with a single column and
        // stops the scan. Otherwise the grid stays.
        for (ExerciseEntity exerciseEntity : mExerciseResultList) {
            Logger.d(TAG, "StringUtils.strLength = " + StringUtils.strLength(exerciseEntity.getQuestBody(), ""));
            if (StringUtils.strLength(exerciseEntity.getQuestBody(), "") > MAX_LENGTH) {
                //是竖版
                layoutManager = new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                isLinearLayout = true;
                break;
            }
        }

        // The layout manager and isLinearLayout are settled before the adapter is set, so every
        // view holder sees the final mode.
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(new ResultAdapter());

        mCloseIv.setOnClickListener(new BaseClickListener(getContext(),  this));
        // The satisfied and unsatisfied listeners each get their own string argument; the close
        // button uses the constructor without one.
        mUnsatisfiedTv.setOnClickListener(new BaseClickListener(getContext(), "5118137057961984", this));
        mSatisfiedTv.setOnClickListener(new BaseClickListener(getContext(), "5118135830472704", this));
        mFeedBackTv.setText(getString(R.string.error_sad_feedback));
        // Both buttons start clickable. A choice later turns its own button off.
        mUnsatisfiedTv.setClickable(true);
        mSatisfiedTv.setClickable(true);
        mPraiseView.setImageAssetsFolder("anim/exerciseresult/images/");
        mPraiseView.setAnimation("anim/exerciseresult/data.json");
        mPraiseView.playAnimation();
        mPraiseView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The sound plays when the praise animation starts, not when the screen opens.
                SoundPoolUtil.getInstance(getActivity()).soundPlay(4); //播放音效

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The content appears 650 ms after initData runs, while the praise animation is already
        // playing.
        mContentFl.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentFl.setVisibility(View.VISIBLE);
                AnimationSet animationSet = new AnimationSet(true);
                // The content moves from one screen height below its place up to 0 over 1000 ms,
                // speeding up as it goes.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 1.0f,
                        Animation.ABSOLUTE, 1.0f,
                        Animation.ABSOLUTE, ScreenUtil.getScreenSize(getContext()).height, Animation.ABSOLUTE, 0.0f);
                translateAnimation.setDuration(1000);
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                // The fade-in takes only 300 ms, so the content is fully opaque early in the
                // slide.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(300);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
                mContentFl.startAnimation(animationSet);
            }
        }, 650);
    }

    @Override
    public void onResume() {
        super.onResume();
        animation();  //背景动画
    }

    private void animation() {

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);

        AnimationSet animationSet = new AnimationSet(true); //组合动画

        Logger.d(TAG, "getPivotX = " + mSunShineIv.getPivotX() + "  getPivotY = " + mSunShineIv.getPivotY());

        // Rotates about the image's own center, one full turn every 10 seconds at constant speed,
        // repeating forever. It restarts on every onResume.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        mSunShineIv.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        // The sound is stopped only when the sound-effect preference is on.
        if (PreferManager.getInstance().isSoundEffect()) {
            SoundPoolUtil.getInstance(getContext()).soundStop();  //停止声音
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, pairing the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getSKU() {
        return "5117947085744128";
    }


    @Override
    public boolean getAutoSend() {
        return true;
    }

    @Override
    public String onClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.fragment_exercise_result_close_iv:
                getActivity().finish();   //结束当前界面，销毁当前Activity
                break;
            // A satisfied click hides the unsatisfied button, shows the icon and happy feedback
            // text, and locks this button in its selected state.
            case R.id.tv_error_happy:
                mUnsatisfiedTv.setVisibility(View.GONE);
                mUnsatisfiedIV.setVisibility(View.VISIBLE);
                v.setSelected(true);
                v.setClickable(false);
                mFeedBackTv.setVisibility(View.VISIBLE);
                mFeedBackTv.setText(getString(R.string.error_happy_feedback));
                break;
            case R.id.tv_error_sad:
                // Opens the feedback dialog without changing this screen. The unsatisfied state is
                // applied in updateFeedback.
                FeedbackDialogFragment.newInstance(3, new HashMap<String, Object>()).show(getChildFragmentManager(),"feedback");
                break;
            default:
                break;
        }
        return null;
    }

    @Subscribe
    public void updateFeedback(BusEvent<HashMap<String, Object>> event) {
        // Other event types are ignored. On success the satisfied button is hidden and the
        // unsatisfied one is locked as selected.
        if (event.eventType == BusEvent.EventType.FEEDBACK_SUCCESS) {
            mSatisfiedTv.setVisibility(View.GONE);
            mUnsatisfiedIV.setVisibility(View.VISIBLE);
            mFeedBackTv.setVisibility(View.VISIBLE);
            mUnsatisfiedTv.setSelected(true);
            mUnsatisfiedTv.setClickable(false);
            // Forces the feedback area to re-measure after visibility changes inside it.
            mSadCl.requestLayout();
        }
    }

    class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_exercise_result_item, parent, false);
            return new ResultViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            // StringUtils.splitAtORFractionAt splits the question body. parts[0] is rendered
            // before the answer image and parts[1] after it.
            ExerciseEntity entity = mExerciseResultList[position];
            String questBody = entity.getQuestBody();
            String[] parts = StringUtils.splitAtORFractionAt(questBody);
            Bitmap bitmap = entity.getBitmap();
            holder.beforeTv.setLatex(StringUtils.stringToLatex(parts[0]));
            //如果是错的就叉，是对的就勾
            if (null != bitmap) {
                holder.middleIv.setImageBitmap(bitmap);
                holder.markIv.setBackgroundResource(R.drawable.ic_exercise_result_right);
            } else {
                // Clearing the image keeps a recycled holder from showing a previous row's bitmap.
                holder.middleIv.setImageDrawable(null);
                holder.markIv.setBackgroundResource(R.drawable.ic_exercise_result_error);
            }
            // When StringUtils.isResultAtLast is true, nothing follows the answer, so the after
            // view is hidden and the gray box is used.
            if (StringUtils.isResultAtLast(questBody)) {
                holder.middleIv.setBackgroundResource(R.drawable.shape_c4_s0_bg_gray);
                holder.afterTv.setVisibility(View.GONE);
            } else {
                // An empty leading part gets the gray box. Otherwise the white circle is used and
                // the trailing part is shown.
                if (TextUtils.isEmpty(parts[0])) {
                    holder.middleIv.setBackgroundResource(R.drawable.shape_c4_s0_bg_gray);
                } else {
                    holder.middleIv.setBackgroundResource(R.drawable.shape_circle_s30_white);
                }
                holder.afterTv.setVisibility(View.VISIBLE);
                holder.afterTv.setLatex(StringUtils.stringToLatex(parts[1]));
            }
        }

        @Override
        public int getItemCount() {
            return mExerciseResultList.length;
        }

        @Override
        public long getItemId(int position) {
            // The item id is just its index in the result array.
            return position;
        }
    }



    class ResultViewHolder extends RecyclerView.ViewHolder {
        JLatexMathView beforeTv;  //前面
        ImageView middleIv;  //中间
        ImageView markIv;  //判断
        JLatexMathView afterTv;  //后面
        LinearLayout linearLayout;

        public ResultViewHolder(View itemView) {
            super(itemView);
            beforeTv = itemView.findViewById(R.id.fragment_exercise_result_before_tv);
            middleIv = itemView.findViewById(R.id.fragment_exercise_result_middle_iv);
            markIv = itemView.findViewById(R.id.fragment_exercise_result_mark_iv);
            afterTv = itemView.findViewById(R.id.fragment_exercise_result_after_tv);
            // Single-column mode centers the inner LinearLayout. This assumes its parent uses
            // FrameLayout params.
            if (isLinearLayout) {
                linearLayout = itemView.findViewById(R.id.fragment_exercise_result_ll);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
                params.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(params);
            }
        }
    }
}
