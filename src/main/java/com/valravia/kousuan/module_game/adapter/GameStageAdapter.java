/*
 * Builds a scrolling path of challenge stages as a RecyclerView adapter: each row is a background
 * tile with one stage button placed at margins scaled from a 375 by 667 design size, and the tile
 * and offset repeat every six rows. updateStageData supplies the stage array and onBindViewHolder
 * turns each model's review flag, status, best-star count and one-shot change flags into lock
 * icons, unlock and character animations, a "here" label and stars. The change flags are cleared
 * on the first bind, so a later rebind shows the settled state without replaying animations. A
 * single counter shared by the whole adapter chains the three star animations of one row, and taps
 * are passed from the ViewHolder to the GameStageItemClick listener with the bound position.
 */
package com.valravia.kousuan.module_game.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.utils.FontUtils;
import com.valravia.kousuan.module_common.utils.SoundPoolUtil;
import com.valravia.kousuan.module_common.utils.ViewUtils;
import com.valravia.kousuan.module_game.R;
import com.valravia.kousuan.module_game.model.GameStageModel;
import com.valravia.kousuan.module_game.model.GameUnit;

public class GameStageAdapter extends RecyclerView.Adapter<GameStageAdapter.ViewHolder> {
    private static final String TAG = "GameStageAdapter";
    /**
     * Reference width the constructor divides the real screen width by; on a 1080-pixel-wide
     * screen mWidthScale is 1080 / 375 = 2.88, so a design offset of 167 becomes (int) 480.96 =
     * 480 pixels.
     */
    public static final float DEFAULT_WIDTH = 375;
    /**
     * Reference height that gives mHeightScale the same way; it is used for the vertical margins
     * in onBindViewHolder.
     */
    public static final float DEFAULT_HEIGHT = 667f;
    private Context mContext;
    private GameStageModel[] mGameStageList;
    /**
     * Number of entries in mGameStageList, set only by updateStageData; rows at or past this index
     * are drawn as bare background with no stage button.
     */
    private int stageNum = 0;
    private int mScreenWidth;
    private float mWidthScale;
    private float mHeightScale;
    /**
     * Holds the last value returned by getItemCount and is written only there.
     */
    private int mMinBgNum = 0;
    private Typeface mZhengYuanFont;//正圆字体
    private Typeface mTongXinFont;//童心制字体
    private GameUnit mGameUnit;

    public void setOnStageItemClick(GameStageItemClick stageItemClick) {
        mStageItemClick = stageItemClick;
    }

    /**
     * Receives stage taps; while it is null, ViewHolder.onClick does nothing.
     */
    private GameStageItemClick mStageItemClick;
    /**
     * Passing null throws at .length. Resetting starAnimationCount to 1 re-arms the star chain,
     * which onBindViewHolder starts only when the counter is 1, and notifyDataSetChanged then
     * rebinds every row against the new array.
     */
    public void updateStageData(GameStageModel[] gameStageList) {
        stageNum = gameStageList.length;
        mGameStageList = gameStageList;
        starAnimationCount = 1;
        notifyDataSetChanged();
    }

    /**
     * Screen size comes from the application context rather than the given one, and both scales
     * and both fonts are computed once here and shared by every row; they are not recomputed
     * later.
     */
    public GameStageAdapter(Context context) {
        mContext = context;
        mScreenWidth = ScreenUtil.getScreenSize(ApplicationContext.getInstance().get()).width;
        int mScreenHeight = ScreenUtil.getScreenSize(ApplicationContext.getInstance().get()).height;
        mWidthScale = mScreenWidth / DEFAULT_WIDTH;
        mHeightScale = mScreenHeight / DEFAULT_HEIGHT;
        mZhengYuanFont = FontUtils.getInstance().getZhengYuanFont();
        mTongXinFont = FontUtils.getInstance().getTongXiFont();
        Logger.d(TAG,"mScreenWidth = "+mScreenWidth + " mWidthScale = "+mWidthScale);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_challege_path_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Stores the bound position so onClick can report which row was tapped.
        holder.setPosition(position);
        // These casts require stageCl, the tutu view and the number text to sit directly in a
        // FrameLayout in the row layout, otherwise they throw ClassCastException; the params are
        // changed in place and applied again with setLayoutParams further down.
        FrameLayout.LayoutParams stageLayoutParams = (FrameLayout.LayoutParams) holder.stageCl.getLayoutParams();
        FrameLayout.LayoutParams tutuLayoutParams = (FrameLayout.LayoutParams) holder.tutuAnimationView.getLayoutParams();
        FrameLayout.LayoutParams stageNumLayoutParams = (FrameLayout.LayoutParams) holder.stageNumTv.getLayoutParams();
        Logger.d(TAG,"position =  "+position);
        int stageBg = R.drawable.game_challenge_bg_06;
        // Top margins are reset on every bind because a recycled holder still carries the previous
        // row's values, for example a review row's changed tutu margin.
        stageLayoutParams.topMargin = (int) (18 * mHeightScale);
        tutuLayoutParams.topMargin = (int) (12 * mHeightScale);
        // The pattern repeats every six rows with the backgrounds in reverse order; position 7
        // gives 7 % 6 = 1, so it uses bg_05 and a left margin of 242 * mWidthScale.
        switch (position % 6){
            case 0:
                stageBg = R.drawable.game_challenge_bg_06;
                stageLayoutParams.leftMargin = (int) (167 * mWidthScale);
                break;
            case 1:
                stageBg = R.drawable.game_challenge_bg_05;
                stageLayoutParams.leftMargin = (int) (242 * mWidthScale);
                break;
            case 2:
                stageBg = R.drawable.game_challenge_bg_04;
                stageLayoutParams.leftMargin = (int) (175 * mWidthScale);
                break;
            case 3:
                stageBg = R.drawable.game_challenge_bg_03;
                stageLayoutParams.leftMargin = (int) (76 * mWidthScale);
                break;
            case 4:
                stageBg = R.drawable.game_challenge_bg_02;
                stageLayoutParams.leftMargin = (int) (196 * mWidthScale);
                break;
            case 5:
                stageBg = R.drawable.game_challenge_bg_01;
                // Only this case sets the top margin from a fixed 27 dip instead of the height
                // scale.
                stageLayoutParams.topMargin = ScreenUtil.dip2px(mContext, 27);
                stageLayoutParams.leftMargin = (int) (125 * mWidthScale);
                break;
        }
        holder.bgIv.setImageResource(stageBg);
        // Padding rows added by getItemCount and null entries hide both the stage and the tutu
        // view but keep their background tile.
        if (position < stageNum){
            GameStageModel gameStageModel = mGameStageList[position];
            if (gameStageModel != null){
                // The model is stored on the stage view under tag_item, looked up by the holder's
                // layout position.
                holder.stageCl.setTag(R.id.tag_item,mGameStageList[holder.getLayoutPosition()]);
                holder.stageCl.setVisibility(View.VISIBLE);
                // A review stage gets a button 160 scaled units wide instead of 84, moved 30 units
                // left, a tutu raised 6 units above the stage's top margin, a smaller text size of
                // 22 instead of 27 and a fixed string with the other font.
                if (gameStageModel.getReview() == 1){//挑战回顾
                    stageNumLayoutParams.bottomMargin = (int) (2 * mHeightScale);
                    tutuLayoutParams.topMargin = stageLayoutParams.topMargin - (int) (6 * mHeightScale);
                    stageLayoutParams.width = (int) (160 * mWidthScale);
                    stageLayoutParams.leftMargin = stageLayoutParams.leftMargin -  (int) (30 * mWidthScale);
                    holder.stageNumTv.setTextSize(22);
                    holder.stageButton.setImageResource(R.drawable.ic_game_challenge_path_review);
                    holder.stageNumTv.setText(mContext.getText(R.string.game_stage_challenge_review));
                    holder.stageNumTv.setTypeface(mZhengYuanFont);
                }else {
                    stageNumLayoutParams.bottomMargin = (int) (3 * mHeightScale);
                    stageLayoutParams.width = (int) (84 * mWidthScale);
                    holder.stageNumTv.setTextSize(27);
                    holder.stageNumTv.setText(String.valueOf(gameStageModel.getSeqId()));
                    holder.stageButton.setImageResource(R.drawable.ic_game_challenge_button);
                    holder.stageNumTv.setTypeface(mTongXinFont);
                }
                holder.stageNumTv.setLayoutParams(stageNumLayoutParams);
                // Every overlay is hidden before the status switch so a recycled holder does not
                // keep a lock, tutu, label or unlock animation from the row it showed before.
                holder.challengeHere.setVisibility(View.GONE);
                holder.stageLockIv.setVisibility(View.GONE);
                holder.tutuAnimationView.setVisibility(View.GONE);
                holder.lockAnimationView.setVisibility(View.GONE);
                // Status 0 shows only the lock icon and status 1 the unlocked state; any other
                // value leaves all of these overlays hidden.
                switch (gameStageModel.getStatus()){
                    case 0://锁定
                        holder.stageLockIv.setVisibility(View.VISIBLE);
                        break;
                    case 1://解锁
                        FrameLayout.LayoutParams hereLayoutParams = (FrameLayout.LayoutParams) holder.challengeHere.getLayoutParams();
                        if (gameStageModel.getReview() == 1){
                            hereLayoutParams.topMargin = (int) (34 * mHeightScale);//回顾模式下此按钮需要比正常模式靠上
                            if (!gameStageModel.isLockStatusChange()){//没有解锁动画
                                // A review stage without a pending unlock animation is narrowed
                                // from 160 to 131 scaled units.
                                stageLayoutParams.width = (int) (131 * mWidthScale);
                            }
                        }else {
                            hereLayoutParams.topMargin = (int) (48 * mHeightScale);
                        }
                        // The tutu sits 36 scaled units left of the stage, using the left margin
                        // already adjusted for review rows.
                        tutuLayoutParams.leftMargin = stageLayoutParams.leftMargin - (int) (36 * mWidthScale);
                        holder.tutuAnimationView.setLayoutParams(tutuLayoutParams);
                        // After a fresh unlock, the lock animation view is shown at once, the tutu
                        // starts after 1.5 s and the unlock animation after 2 s, and that
                        // animation reveals the "here" label when it ends. Clearing the flag right
                        // away makes any rebind, such as after a scroll, take the else branch and
                        // show the settled state at once. The delayed runnables act on whatever
                        // this holder shows when they fire.
                        if (gameStageModel.isLockStatusChange()){
                            holder.lockAnimationView.setVisibility(View.VISIBLE);
                            holder.lockAnimationView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tutuAnimation(holder.tutuAnimationView);
                                }
                            }, 1500);
                            holder.lockAnimationView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unlockAnimation(holder.lockAnimationView,holder.challengeHere);
                                }
                            }, 2000);
                            gameStageModel.setLockStatusChange(false);
                        }else {
                            tutuAnimation(holder.tutuAnimationView);
                            holder.lockAnimationView.setVisibility(View.GONE);
                            holder.challengeHere.setVisibility(View.VISIBLE);
                        }
                        holder.challengeHere.setLayoutParams(hereLayoutParams);
                        break;
                }

                // Stars appear only when bestStar is above 0. A fresh result briefly shows the
                // "here" label, then after 200 ms swaps it for the animated star group; otherwise
                // a static RatingBar shows the count.
                int bestStar = gameStageModel.getBestStar();
                if (bestStar > 0){
                    holder.stageStars.setVisibility(View.GONE);
                    holder.stageStarGroup.setVisibility(View.GONE);
                    if (gameStageModel.isStarChange()){
                        holder.challengeHere.setVisibility(View.VISIBLE);
                        holder.stageStarGroup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.challengeHere.setVisibility(View.GONE);
                                holder.stageStarGroup.setVisibility(View.VISIBLE);
                                // The chain starts only while the shared counter is 1, and a
                                // finished chain leaves it at 0, so one row animates its stars per
                                // updateStageData call.
                                if (starAnimationCount == 1){
                                    starAnimation(holder,gameStageModel, holder.stageStar1,starAnimationCount,true);
                                }
                            }
                        }, 200);
                        // Cleared right away so a later rebind of this row shows the static
                        // RatingBar instead of replaying the stars.
                        gameStageModel.setStarChange(false);
                    }else {
                        holder.stageStarGroup.setVisibility(View.GONE);
                        holder.stageStars.setVisibility(View.VISIBLE);
                        holder.stageStars.setRating(bestStar);
                    }
                }else {
                    holder.stageStarGroup.setVisibility(View.GONE);
                    holder.stageStars.setVisibility(View.GONE);
                }
                // Applied last because the width and left margin may have been changed by the
                // review and status branches above.
                holder.stageCl.setLayoutParams(stageLayoutParams);
            }else {
                holder.stageCl.setVisibility(View.GONE);
                holder.tutuAnimationView.setVisibility(View.GONE);
            }
        }else {
            holder.stageCl.setVisibility(View.GONE);
            holder.tutuAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every row: 1 means a chain may start, 2 and 3 mark the star being played, and 0
     * means the chain has finished until updateStageData sets it back to 1.
     */
    private int starAnimationCount = 1;
    /**
     * Plays one star and, 300 ms after it starts, calls itself for the next star view. With
     * bestStar = 2, star 1 and star 2 use the acquired animation, star 3 uses the unacquired one
     * because 2 > 2 is false, and the step after star 3 sets the counter to 0, so all three star
     * views animate.
     */
    private void starAnimation(ViewHolder holder, GameStageModel gameStageModel, LottieAnimationView stageStar, int animatioinCount, boolean isAcquired){
        stageStar.setVisibility(View.VISIBLE);
        starAnimationCount = animatioinCount;
        if (isAcquired) {
            stageStar.setImageAssetsFolder("anim/stage_star_acquire/images");
            stageStar.setAnimation("anim/stage_star_acquire/star01.json");
        }else {
            stageStar.setImageAssetsFolder("anim/stage_star_anacquire/images");
            stageStar.setAnimation("anim/stage_star_anacquire/star02.json");
        }
        stageStar.removeAllAnimatorListeners();
        stageStar.playAnimation();
        // Earlier listeners are removed first, so replaying the same view keeps a single
        // callback.
        stageStar.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (starAnimationCount == 1){
                    // The sound plays once per chain, when the first star starts.
                    SoundPoolUtil.getInstance().soundPlay(17);
                }
                // The delay counts from this star's start, so the next star begins while this one
                // is still playing.
                stageStar.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gameStageModel.getBestStar() > starAnimationCount){
                            if (starAnimationCount == 1){
                                starAnimation(holder,gameStageModel, holder.stageStar2, 2,true);
                            }else if (starAnimationCount == 2){
                                starAnimation(holder,gameStageModel, holder.stageStar3, 3,true);
                            }else {
                                starAnimationCount = 0;
                            }
                        }else {
                            if (starAnimationCount == 1){
                                starAnimation(holder,gameStageModel, holder.stageStar2, 2,false);
                            }else if (starAnimationCount == 2){
                                starAnimation(holder,gameStageModel, holder.stageStar3, 3,false);
                            }else {
                                starAnimationCount = 0;
                            }
                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.d(TAG, "acquire = " + isAcquired + "  starAnimationCount = " + starAnimationCount);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * tutu 动画
     */
    void tutuAnimation(LottieAnimationView tutuAnimationView){
        // The tutu loops indefinitely; it is started on every bind of an unlocked stage without a
        // pending unlock, and 1.5 s into the unlock sequence.
        tutuAnimationView.setVisibility(View.VISIBLE);
        tutuAnimationView.setImageAssetsFolder("anim/stage/tutu/images/");
        tutuAnimationView.setAnimation("anim/stage/tutu/data.json");
        tutuAnimationView.playAnimation();
        tutuAnimationView.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * 解锁动画
     */
    void unlockAnimation(LottieAnimationView lockAnimationView, final TextView challengeHere){
        // Plays the unlock animation once with sound 9 at its start and shows the "here" label
        // only when it ends, which is why onBindViewHolder leaves the label hidden on this path.
        lockAnimationView.setVisibility(View.VISIBLE);
        lockAnimationView.setImageAssetsFolder("anim/stage/unlock/images");
        lockAnimationView.setAnimation("anim/stage/unlock/data.json");
        lockAnimationView.playAnimation();
        lockAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundPoolUtil.getInstance().soundPlay(9);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                challengeHere.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
    /**
     * With 10 stages this returns 11, leaving one background-only row past the last stage; with 6
     * stages it returns 7, and with 4 stages or a null array it returns 6.
     */
    @Override
    public int getItemCount() {
        //自动撑开所有N个关卡，最少也是6
        mMinBgNum = mGameStageList != null && stageNum >= 6 ? stageNum + 1 : 6;
        return mMinBgNum;
    }

    /**
     * Looks up the row's views once so binds only change their state; only the stage container
     * gets a click listener, wrapped in BaseClickListener with the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        ImageView bgIv;
        LinearLayout stageCl;
        ImageView stageButton;
        TextView stageNumTv;
        RatingBar stageStars;
        TextView challengeHere;
        ImageView stageLockIv;
        LottieAnimationView tutuAnimationView;
        LottieAnimationView lockAnimationView;
        LinearLayout stageStarGroup;
        LottieAnimationView stageStar1;
        LottieAnimationView stageStar2;
        LottieAnimationView stageStar3;
        FrameLayout btnParentFl;

        int mPosition;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bgIv = itemView.findViewById(R.id.game_challenge_item_bg_iv);
            stageCl = itemView.findViewById(R.id.game_challenge_item_stage);
            stageButton = itemView.findViewById(R.id.game_challenge_item_stage_iv);
            stageNumTv = itemView.findViewById(R.id.game_challenge_item_stage_num);
            stageStars = itemView.findViewById(R.id.game_challenge_item_stage_stars);
            challengeHere = itemView.findViewById(R.id.game_challenge_item_stage_here_tv);
            stageLockIv = itemView.findViewById(R.id.game_challenge_item_stage_lock);
            tutuAnimationView = itemView.findViewById(R.id.game_challenge_item_stage_tutu);
            lockAnimationView = itemView.findViewById(R.id.game_challenge_item_stage_lock_lav);
            stageStarGroup = itemView.findViewById(R.id.game_challenge_item_stage_star_group);
            stageStar1 = itemView.findViewById(R.id.game_challenge_item_stage_star_1);
            stageStar2 = itemView.findViewById(R.id.game_challenge_item_stage_star_2);
            stageStar3 = itemView.findViewById(R.id.game_challenge_item_stage_star_3);
            btnParentFl = itemView.findViewById(R.id.game_challenge_item_stage_btn_parent);
            stageCl.setOnClickListener(new BaseClickListener(mContext, this));
        }

        /**
         * Set on each bind, so a recycled holder reports its current position.
         */
        public void setPosition(int position) {
            mPosition = position;
        }
        @Override
        public String onClick(View v) throws Exception {
            // Only the stage container is registered, so this check passes for its taps; the null
            // return is the value BaseClickListener receives.
            if (v.getId() == R.id.game_challenge_item_stage){
                if (mStageItemClick != null){
                    mStageItemClick.onItemClick(mPosition);
                }
            }
            return null;
        }
    }

    public interface GameStageItemClick{
        public void onItemClick(int position);
    }

    /**
     * Turns off clipping on all ancestors so the view can be drawn outside its row, raises its
     * parent above sibling rows, then moves it 500 pixels up and 500 pixels left together over 3
     * s.
     */
    private void startTutuAnim(int position, View view){
        ViewUtils.setAllParentsClip(view, false);
        Point nextPoint = getNextPoint(position);
        ((ViewGroup)view.getParent()).bringToFront();
        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator animatorY=ObjectAnimator.ofFloat(view,"translationY",-500);
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(view,"translationX",-500);
        animatorY.setDuration(3000);
        animatorX.setDuration(3000);
        animatorSet.playTogether(animatorY,animatorX);
        animatorSet.start();
    }

    /**
     * Gives the offset from a row's stage to the next one, indexed by position % 6; y is also
     * scaled by width. Position 9 gives case 3, so x = 120 * mWidthScale and y = -53 *
     * mWidthScale, while case 5 alone uses a positive y of 135 * mWidthScale.
     */
    private Point getNextPoint(int mPosition){//Point(x,y)
        Point mPoint = new Point();
        mPoint.y = (int) (-53 * mWidthScale);
        switch (mPosition % 6){
            case 0:
                mPoint.x = (int) (75 * mWidthScale);
                break;
            case 1:
                mPoint.x = (int) (-70 * mWidthScale);
                break;
            case 2:
                mPoint.x = (int) (-99 * mWidthScale);
                break;
            case 3:
                mPoint.x = (int) (120 * mWidthScale);
                break;
            case 4:
                mPoint.x = (int) (-81 * mWidthScale);
                break;
            case 5:
                mPoint.x = (int) (52 * mWidthScale);
                mPoint.y = (int) (135 * mWidthScale);
                break;
        }
        return mPoint;
    }

    public void setGameUnit(GameUnit gameUnit) {
        mGameUnit = gameUnit;
    }
}
