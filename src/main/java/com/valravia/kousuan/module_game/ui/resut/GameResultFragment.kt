/*
 * Shows the end-of-challenge result and uploads the score. initData reads the answer count and
 * star thresholds from the fragment arguments and the stage model, then picks 0 to 3 stars. It
 * plays the title, star and new-record animations and sounds, and then sends the count and stars
 * through the presenter. The presenter reports back through showSuccess, showError, showDisconnect
 * and showLoading. Back, try-again and next-stage actions only leave the screen once the upload
 * has succeeded or the user has chosen to give up in the submit dialog; the giveUp and
 * isHandOperation flags carry that choice between onClick, onBackPress and the dialog.
 */
package com.valravia.kousuan.module_game.ui.resut

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.valravia.android.base.activity.BaseActivity
import com.valravia.android.base.click.BaseClickListener
import com.valravia.android.base.click.OnClickListener
import com.valravia.android.base.utils.Logger
import com.valravia.android.base.utils.router.ActivityJumper
import com.valravia.android.base.view.dialog.AlertDialog
import com.valravia.hubble.sdk.utils.NetworkUtil
import com.valravia.kousuan.module_common.event.BusEvent
import com.valravia.kousuan.module_common.model.LoadingData
import com.valravia.kousuan.module_common.ui.MvpFragment
import com.valravia.kousuan.module_common.utils.FontUtils
import com.valravia.kousuan.module_common.utils.SoundPoolUtil
import com.valravia.kousuan.module_game.model.GameStageModel
import com.valravia.kousuan.module_game.model.GameUnit
import com.valravia.kousuan.module_game.presenter.GameResultPresenter
import com.valravia.kousuan.module_game.presenter.GameResultView
import com.valravia.kousuan.module_game.ui.stage.GameStageActivity
import com.valravia.kousuan.module_game.util.GlobalVariable
import com.growingio.android.sdk.autoburry.VdsAgent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Hosts the result screen as the presenter's view and as the click target for the three buttons
 * via OnClickListener.
 */
class GameResultFragment : MvpFragment<GameResultPresenter>(), GameResultView, OnClickListener {

    /**
     * Container passed to initLoadingStatusViewIfNeed, so the loading overlay is drawn inside this
     * layout.
     */
    private var mParentLayout: ConstraintLayout? = null

    /**
     * Read in initData with a -1 fallback, and passed on to GameStageActivity.newIntent when
     * moving to the stage list.
     */
    private var mBookId: Long = 0
    /**
     * Supplies the star thresholds, best score and best star. When it is null, initData stops
     * before any animation, upload or EventBus registration.
     */
    private var mStageModel: GameStageModel? = null
    private var mGameUnit: GameUnit? = null


    private var mStarLav: LottieAnimationView? = null
    private var mTitleLav: ImageView? = null
    private var mBackIv: ImageView? = null
    private var mFailStarIv: ImageView? = null
    private var mNewRecordLav: LottieAnimationView? = null
    private var mCompleteCountTv: TextView? = null
    private var mCompleteDescriptionTv: TextView? = null

    /**
     * Upload calls and getSubmitSuccess go through this instance, which initData creates.
     * showSubmitDialog instead asks the base class's presenter for isSubmitting and
     * isSubmitFailed.
     */
    private var mPresent: GameResultPresenter? = null

    private var mNextStageBt: Button? = null
    private var mTryAgainBt: Button? = null

    /**
     * Dialog type codes given to showSubmitDialog. Only TRY_AGAIN_TYPE restarts play when the user
     * gives up; CLOSE_TYPE just finishes the activity.
     */
    private val TRY_AGAIN_TYPE = 1
    private val CLOSE_TYPE = 2

    /**
     * Kept so showSubmitDialog can refuse to open a second dialog while this one is showing.
     */
    private var mSubmitDialog: AlertDialog? = null

    // 挑战结束成绩=答对题目数
    private var mCompleteCount = 21

    //星级分段，用于决定星星个数
    private var countSegment = intArrayOf(10, 20, 30)
    /**
     * Set only by startStarAnimation (0 to 3). It must be set before uploadScoreData and
     * showSuccess read it.
     */
    private var mStarCount = 0
    private var mChallengeId: String? = null

    //重试上传成功后弹出提示
    private var mRetryUpload = false


    companion object {
        private val TAG = GameResultFragment::class.java.simpleName

        /**
         * Stores the id as a string, because initData reads it with getString, and stores the
         * answer count under "count".
         */
        fun newInstance(challengeId: Int, count: Int): GameResultFragment {


            val args = Bundle()
            args.putString("challengeId", challengeId.toString())
            args.putInt("count", count)
            val fragment = GameResultFragment()

            fragment.arguments = args


            return fragment
        }
    }

    override fun loadPresenter(): GameResultPresenter {
        return GameResultPresenter()
    }

    override fun getLayoutId(): Int {
        return com.valravia.kousuan.module_game.R.layout.fragment_game_result
    }

    /**
     * Only looks up views and sets up the loading overlay. Content and listeners are applied later
     * in initData.
     */
    override fun initView(contentView: View) {
        mBackIv = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_close_iv)
        mTitleLav = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_title_lav)
        mFailStarIv = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_star_pass_iv)
        mStarLav = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_star_pass_lav)
        mNewRecordLav = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_new_record_lav)

        mCompleteCountTv = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_complete_tv)
        mCompleteDescriptionTv = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_complete_description_tv)
        mTryAgainBt = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_try_again_bt)
        mNextStageBt = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_next_bt)


        mParentLayout = contentView.findViewById(com.valravia.kousuan.module_game.R.id.game_challenge_result_parent)
        initLoadingStatusViewIfNeed(mParentLayout)
        val loadingData = LoadingData()
        loadingData.isTransLoading = true
        // Marks the loading overlay as transparent, so showLoading keeps the result visible
        // underneath.
        setLoadingData(loadingData)

    }

    /**
     * The order matters here. Arguments and thresholds must be loaded before completeDescription
     * and startStarAnimation, and startStarAnimation must set mStarCount before uploadScoreData
     * sends it.
     */
    override fun initData() {

        mCompleteCountTv?.let {
            it.typeface = FontUtils.getInstance().zhengYuanFont
        }


        (activity as BaseActivity?)?.hideStatusBar()
        // Throws if the fragment has no arguments. bookId falls back to -1 when it was never put
        // in.
        arguments!!.apply {
            mBookId = getLong("bookId", -1)
            mStageModel = getParcelable("KEY_PARAM_PARCELABLE")
            mGameUnit = getParcelable("KEY_PARAM_PARCELABLE_1")
            mCompleteCount = getInt("count")
            mChallengeId = getString("challengeId")
        }
        // Without a stage model there are no thresholds, so the screen stays unset and nothing is
        // uploaded.
        val sageModel = mStageModel ?: return


        //设置星级成绩 分段 1星 2星 3星
        countSegment = sageModel.starLevel


        // Embeds the feedback view into fl_container_feedback as a child fragment, tied to this
        // challenge id.
        val feedback = ActivityJumper.getFeedBackView(activity, 4, mChallengeId, 0)
        childFragmentManager.beginTransaction().add(com.valravia.kousuan.module_game.R.id.fl_container_feedback, feedback).commit()


        completeDescription()
        mPresent = GameResultPresenter().also { it.attachView(this) }

        // Registered here and unregistered in onDetach, so updateFeedback receives BusEvents while
        // attached.
        EventBus.getDefault().register(this)

        //显示挑战成绩到屏幕上
        mCompleteCountTv?.text = "$mCompleteCount"

        registerListener()

        challengeStatusAnimation()
        startStarAnimation()

        // Runs after startStarAnimation, so the star count sent matches the one shown on screen.
        mPresent?.uploadScoreData(mChallengeId, mCompleteCount, mStarCount)


        //根据下一关按钮是否显示 选择bt按钮状态
        if (mNextStageBt != null && mNextStageBt?.getVisibility() == View.VISIBLE) {
            mNextStageBt?.setSelected(true)
            mNextStageBt?.requestFocus()
            mTryAgainBt?.setSelected(false)
        } else {
            mTryAgainBt?.setSelected(true)
            mNextStageBt?.setSelected(false)
            mTryAgainBt?.setBackground(ContextCompat.getDrawable(activity!!, com.valravia.kousuan.module_game.R.drawable.game_select_challenge_result_bt))
            mTryAgainBt?.setTextColor(resources.getColor(com.valravia.kousuan.module_game.R.color.color_white))
        }
    }


    //按星星个数依次播放音效
    private fun startPlayStarMusic() {
        // Runs on GlobalScope, so it is not tied to the fragment's lifecycle. It plays the sound
        // once per star, 300 ms apart; with 3 stars the sounds start at 0, 300 and 600 ms.
        GlobalScope.launch {
            for (mCount in 0 until (mStarCount)) {
                SoundPoolUtil.getInstance().soundPlay(16)
                delay(300)
            }
        }
    }


    //播放星星动画
    private fun startPlayStarAnim() {

        // Waits 1000 ms off the main thread, then switches to Dispatchers.Main, because
        // playAnimation touches the view.
        GlobalScope.launch {
            delay(1000)
            launch(Dispatchers.Main) {
                mStarLav?.playAnimation()
            }
        }
    }


    /**
     * Each view gets its own BaseClickListener wrapping this fragment, so all three clicks arrive
     * in onClick.
     */
    private fun registerListener() {
        //绑定点击事件 退出按钮，再来一次按钮，下一关按钮
        mBackIv?.setOnClickListener(BaseClickListener(context, this))
        mTryAgainBt?.setOnClickListener(BaseClickListener(context, this))
        mNextStageBt?.setOnClickListener(BaseClickListener(context, this))
    }

    //挑战成功动画 失败动画
    fun challengeStatusAnimation() {
        // Failure means fewer answers than the one-star threshold. With thresholds [10, 20, 30], a
        // count of 9 shows the fail title and 10 shows success.
        if (mCompleteCount < countSegment[0]) {
            SoundPoolUtil.getInstance().soundPlay(10)
            mTitleLav?.setImageResource(com.valravia.kousuan.module_game.R.drawable.game_img_result_fail)
        } else {
            SoundPoolUtil.getInstance().soundPlay(11)
            mTitleLav?.setImageResource(com.valravia.kousuan.module_game.R.drawable.game_img_result_sucess)
        }

    }

    //完成描述
    fun completeDescription() {
        // Shows the next threshold the player has not reached. With [10, 20, 30] and a count of
        // 15, the two-star text is formatted with 20. At 30 or more the text is made INVISIBLE,
        // which keeps its layout space.
        if (mCompleteCount < countSegment[0]) {
            mCompleteDescriptionTv?.setText(getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_one_star_target, countSegment[0]))
        } else if (mCompleteCount < countSegment[1]) {
            mCompleteDescriptionTv?.text = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_two_star_target, countSegment[1])
        } else if (mCompleteCount < countSegment[2]) {
            mCompleteDescriptionTv?.text = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_three_star_target, countSegment[2])
        } else {
            mCompleteDescriptionTv?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    //创造新纪录动画
    fun startNewRecordAnimation() {
        // A record needs a strictly higher count, so matching the best score shows nothing. The !!
        // relies on initData having returned early when the model is null.
        if (mStageModel!!.getBestScore() >= mCompleteCount) {
            return
        }

        mNewRecordLav?.setVisibility(View.VISIBLE)
        mNewRecordLav?.setImageAssetsFolder("anim/new_record/images")
        mNewRecordLav?.setAnimation("anim/new_record/new_record.json")
        mNewRecordLav?.playAnimation()
    }

    //星星开始动画
    private fun startStarAnimation() {
        mFailStarIv?.setVisibility(View.GONE)
        mStarLav?.setVisibility(View.VISIBLE)

        // Below one star there is no star animation to wait for, so the grey star is shown and the
        // new-record check runs at once.
        if (mCompleteCount < countSegment[0]) {
            mStarCount = 0
            mNextStageBt?.setVisibility(View.GONE)
            //挑战结束成绩小于一星设置不显示星星样式
            mStarLav?.setVisibility(View.GONE)
            //小于一星则显示灰的星星
            mFailStarIv?.setVisibility(View.VISIBLE)
            //创造新纪录
            startNewRecordAnimation()
        } else {
            // Stars follow half-open ranges. With [10, 20, 30], a count of 21 falls in [20, 30)
            // and gets 2 stars with the challenge_light_star_2 file.
            if (mCompleteCount < countSegment[1]) {
                mStarCount = 1
                //显示星星
                mStarLav?.setVisibility(View.VISIBLE)
                //相对assets的动画文件夹
                mStarLav?.setImageAssetsFolder("anim/challeng_light_star/images")
                //Json动画文件
                mStarLav?.setAnimation("anim/challeng_light_star/challenge_light_star_1.json")
            } else if (mCompleteCount < countSegment[2]) {
                mStarCount = 2
                //显示星星
                mStarLav?.setVisibility(View.VISIBLE)
                //相对assets的动画文件夹
                mStarLav?.setImageAssetsFolder("anim/challeng_light_star/images")
                //json动画文件
                mStarLav?.setAnimation("anim/challeng_light_star/challenge_light_star_2.json")
            } else {
                mStarCount = 3
                mStarLav?.setVisibility(View.VISIBLE)
                mStarLav?.setImageAssetsFolder("anim/challeng_light_star/images")
                mStarLav?.setAnimation("anim/challeng_light_star/challenge_light_star_3.json")
            }
            // Only the star branches attach this listener. The per-star sounds start with the
            // animation, and the new-record check waits until the stars finish.
            mStarLav?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    startPlayStarMusic()
                }

                override fun onAnimationEnd(animator: Animator) {
                    startNewRecordAnimation()
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
        }
        //开始播星星动画
        startPlayStarAnim()


    }

    override fun onPause() {
        super.onPause()


    }

    /**
     * The String return is required by OnClickListener; this implementation always returns an
     * empty string.
     */
    override fun onClick(v: View): String {
        // Every click plays the same sound before the view id is checked.
        SoundPoolUtil.getInstance().soundPlay(14)

        when (v.id) {
            com.valravia.kousuan.module_game.R.id.game_challenge_result_close_iv ->

                onBackPress()

            //显示挑战成功，进入下一关
            com.valravia.kousuan.module_game.R.id.game_challenge_result_next_bt ->

                if (mPresent?.getSubmitSuccess()!! || giveUp) {
                    jumpToGameStageActivity()
                    giveUp = false
                } else {
                    isHandOperation = true
                    showError()
                }


            com.valravia.kousuan.module_game.R.id.game_challenge_result_try_again_bt ->

                if (mPresent?.getSubmitSuccess()!! || giveUp) {
                    // The best score is raised locally only when the upload really succeeded, not
                    // when the user gave up.
                    if (mStageModel!!.getBestScore() < mCompleteCount && mPresent?.getSubmitSuccess()!!) {
                        mStageModel?.setBestScore(mCompleteCount)
                    }
                    // Reuses this fragment's arguments with the updated model and clear_source
                    // set, relaunches the play route, and finishes this activity.
                    arguments?.putParcelable("KEY_PARAM_PARCELABLE", mStageModel)
                    arguments?.putBoolean("clear_source", true)
                    ActivityJumper.toContainer("/game/play", null, arguments)
                    activity?.finish()
                    giveUp = false
                } else {
                    isHandOperation = true
                    showSubmitDialog(getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_uploading_content),
                            getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_positive_leave),
                            getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_waiting), TRY_AGAIN_TYPE
                    )
                }
            else -> {

            }
        }
        return ""


    }

    /**
     * Set when the user picks the negative dialog button. It lets navigation go ahead without a
     * successful upload, and is cleared after navigating or retrying.
     */
    private var giveUp = false
    /**
     * True when the dialog came from a click or back press. Only then does the negative button
     * leave the screen; dialogs raised by presenter callbacks just dismiss.
     */
    private var isHandOperation = false

    /**
     * The caller's text is replaced based on presenter and network state. While submitting, it
     * shows the waiting text; after a failure, it shows the retry label. Offline, the no-network
     * content wins over both.
     */
    private fun showSubmitDialog(content: String, negtive: String, positive: String?, type: Int) {
        if ((mSubmitDialog != null && mSubmitDialog!!.isShowing)) {
            return
        }

        var dialogContent = content
        var positiveText = positive
        //正在上传时提示等待，上传失败时提示重试
        if (presenter!!.isSubmitting()) {
            positiveText = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_waiting)
            dialogContent = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_uploading_content)
        } else if (presenter!!.isSubmitFailed()) {
            positiveText = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_positive)
        }
        if (!NetworkUtil.isConnected()) {
            dialogContent = getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_no_wifi_content)
        }

        //放弃上传时按操作类型重新开始或直接离开，重试时重新上传成绩
        val dialog = AlertDialog.Builder(context)
                .setContent(dialogContent)
                .setNegativeText(negtive)
                .setNegativeListener(object : AlertDialog.NegativeListener {
                    // Gives up on the upload. For user-initiated dialogs, TRY_AGAIN_TYPE restarts
                    // play and both types finish the activity; otherwise the dialog just closes.
                    override fun onNegativeClick(dialog: AlertDialog?) {
                        hideLoading()
                        giveUp = true
                        if (isHandOperation) {
                            when (type) {
                                TRY_AGAIN_TYPE -> {
                                    arguments?.putParcelable("KEY_PARAM_PARCELABLE", mStageModel)
                                    ActivityJumper.toContainer("/game/play", null, arguments)
                                }
                            }
                            activity?.finish()
                        }
                        dialog?.dismiss()
                        isHandOperation = false
                    }

                })
                .setPositiveText(positiveText)
                .setPositiveListener(object : AlertDialog.PositiveListener {
                    // Retries the upload with the same count and stars. Setting mRetryUpload makes
                    // showSuccess show a toast when this attempt succeeds.
                    override fun onPositiveClick(dialog: AlertDialog?) {
                        isHandOperation = false
                        giveUp = false
                        hideLoading()
                        mPresent?.let { it ->
                            mRetryUpload = true

                            mSubmitDialog?.let { dialog ->
                                dialog.dismiss()
                            }

                            showLoading(true)
                            it.uploadScoreData(mChallengeId, mCompleteCount, mStarCount)
                        }

                    }
                })
                .build()
        // Stored before showing, so the isShowing guard above sees it on the next call.
        mSubmitDialog = dialog
        mSubmitDialog?.let {
            it.show()
        }

    }

   


    /**
     * Pairs with the registration in initData.
     */
    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Without a stage model there is nothing to pass to the stage screen, so it only closes.
     */
    private fun jumpToGameStageActivity() {
        if (mStageModel == null) {
            activity?.finish()
            return
        }

        //如果最高成绩小于本次挑战成绩，就需要更新
        if (mStageModel?.getBestScore()!! < mCompleteCount && mPresent?.getSubmitSuccess()!!) {
            mStageModel?.setBestScore(mCompleteCount)
        }

        //注释:跳转到关卡
        val intent = GameStageActivity.newIntent(activity, mGameUnit, mStageModel, mBookId)
        startActivity(intent)
        //结束当前
        activity?.finish()
    }


    /**
     * Receives BusEvents posted on the default EventBus while registered, and logs each event
     * type.
     */
    @Subscribe
    fun updateFeedback(result: BusEvent<HashMap<String, Any>>) {
        Logger.d(TAG, "updateFeedback result.eventType = " + result.eventType)
        if (result.eventType == BusEvent.EventType.FEEDBACK_SUCCESS) {
            if (isResumed) {
            }
        }
    }

    /**
     * Maps the presenter's boolean onto the base class's overlay calls.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            //背景显示透明
            showLoading()
        } else {
            hideLoading()
        }

    }


    /**
     * Network loss during upload uses CLOSE_TYPE, so giving up never restarts play from here.
     */
    override fun showDisconnect() {
        hideLoading()
        showSubmitDialog(getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_no_wifi_content),
                getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_negative),
                getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_positive), CLOSE_TYPE)
    }

    /**
     * Best star and the global star-change flag are updated only on improvement. A best of 1 with
     * mStarCount 2 sets both; a best of 2 leaves them unchanged.
     */
    override fun showSuccess() {
        if (mStageModel?.getBestStar()!! < mStarCount) {
            mStageModel?.setStarChange(true)
            mStageModel?.setBestStar(mStarCount)
            GlobalVariable.setStarChange(true)
        }
        // Status 2 is set whenever the count reaches the one-star threshold, even if the best star
        // did not change.
        if (countSegment[0] <= mCompleteCount) {
            mStageModel?.setStatus(2)
        }
        hideLoading()
        // The toast is shown only for a retry started from the dialog, and only while resumed.
        if (isResumed) {
            if (mRetryUpload) {
                val toast = Toast.makeText(context, com.valravia.kousuan.module_game.R.string.game_challenge_result_upload_success, Toast.LENGTH_SHORT)
                toast.show()
                VdsAgent.showToast(toast)
            }
        }

    }

    /**
     * getString needs an attached fragment, so the dialog is skipped once the activity is gone.
     */
    override fun showError() {
        if (activity != null) {
            hideLoading()
            showSubmitDialog(getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_fail_content),
                    getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_negative),
                    getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_positive), CLOSE_TYPE)


        }
    }


    /**
     * Returns true when the back press is consumed by showing the dialog, and false when the
     * screen is left. A null presenter goes straight to the stage list.
     */
    override fun onBackPress(): Boolean {
        isHandOperation = true
        if (mPresent != null && !mPresent?.getSubmitSuccess()!!) {
            if (giveUp) {
                jumpToGameStageActivity()
                return false
            }
            showSubmitDialog(getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_uploading_content),
                    getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_positive_leave),
                    getString(com.valravia.kousuan.module_game.R.string.game_challenge_result_dialog_waiting), CLOSE_TYPE)
            return true
        } else {
            jumpToGameStageActivity()
        }
        return false
    }
}
