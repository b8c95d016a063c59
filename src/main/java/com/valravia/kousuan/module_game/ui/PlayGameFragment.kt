/*
 * Runs a timed handwriting quiz round. A countdown dialog plays first, and the round timer starts
 * only after that dialog has dismissed and the questions have arrived through onSuccess. Each pen
 * lift sends the drawn dots and the current question's accepted answers to the presenter. The
 * recognised text comes back through showIdentifySuccess, where it is matched against those
 * answers. A correct answer is saved and both flippers advance after a short delay, while a wrong
 * or empty one is shown briefly and then cleared. Finishing the last question or running out of
 * time leads to the result page, and the back button pauses the timer behind a confirm dialog.
 */
package com.valravia.kousuan.module_game.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AdapterViewFlipper

import com.valravia.android.base.click.BaseClickListener
import com.valravia.android.base.click.OnClickListener
import com.valravia.android.base.manager.StatisticsManager
import com.valravia.android.base.utils.DateUtils
import com.valravia.android.base.utils.router.ActivityJumper
import com.valravia.android.base.view.dialog.AlertDialog
import com.valravia.kousuan.module_common.adapter.ExerciseCurrentAdapter
import com.valravia.kousuan.module_common.adapter.ExercisePreAdapter
import com.valravia.kousuan.module_common.manager.ConfigManager
import com.valravia.kousuan.module_common.manager.GradeCacheManager
import com.valravia.kousuan.module_common.manager.PreferManager
import com.valravia.kousuan.module_common.model.ExerciseEntity
import com.valravia.kousuan.module_common.model.LoadingData
import com.valravia.kousuan.module_common.service.ExamInfoManger
import com.valravia.kousuan.module_common.ui.MvpFragment
import com.valravia.kousuan.module_common.ui.dialog.BaseDialogFragment
import com.valravia.kousuan.module_common.utils.SoundPoolUtil
import com.valravia.kousuan.module_common.utils.StringUtils
import com.valravia.kousuan.module_common.utils.VibrateUtil
import com.valravia.kousuan.module_common.view.draw.DrawView
import com.valravia.kousuan.module_game.R
import com.valravia.kousuan.module_game.dialog.CountdownDialogFragment
import com.valravia.kousuan.module_game.dialog.TimeOutDialogFragment
import com.valravia.kousuan.module_game.model.GameStageModel
import com.valravia.kousuan.module_game.model.GameUnit
import com.valravia.kousuan.module_game.presenter.PlayGamePresenter
import com.valravia.kousuan.module_game.presenter.PlayGameView
import com.valravia.kousuan.module_game.ui.stage.GameStageActivity
import com.valravia.kousuan.services.track.impl.TrackManger
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.fragment_game_play.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 手写片段
 */
class PlayGameFragment : MvpFragment<PlayGamePresenter>(), PlayGameView, OnClickListener,
    DrawView.ActionOnKeyListener {

    /**
     * Read from the arguments in initData; supplies the displayed name, the countdown seconds and
     * the star count used in tracking.
     */
    private var gameStage: GameStageModel? = null//关卡实体类

    /**
     * Used only for tracking labels and for returning to GameStageActivity.
     */
    private var gameUnit: GameUnit? = null

    /**
     * Set when the countdown dialog dismisses, while isDataReady is set in onSuccess. Both must be
     * true before countDown starts the timer, and either may come first because both paths call
     * countDown.
     */
    private var isAnimReady: Boolean = false
    private var isDataReady: Boolean = false
    /**
     * True while the back-confirm dialog is open, so that countDown (for example from onResume)
     * cannot restart the timer behind it.
     */
    private var isDialogShowing: Boolean = false

    /**
     * Created in initAnim, which must run before timeOut shows it; dismissing it leads to
     * toResultPage.
     */
    private lateinit var timeOutDialogFragment: TimeOutDialogFragment

    /**
     * countDownJob ticks the timer, delayIdentify shows a wrong answer and then clears it, and
     * nextJob advances the flippers. All three run in GlobalScope and are cancelled by hand.
     */
    private var countDownJob: Job? = null
    private var delayIdentify: Job? = null
    private var nextJob: Job? = null
    /**
     * Taken from the first exercise and passed to the result page as challengeId.
     */
    private var examId: String? = null

    /**
     * Comes from the "clear_source" argument and only picks the source label in both tracking
     * events.
     */
    private var isTry = false
    override fun getLayoutId(): Int = R.layout.fragment_game_play

    override fun initView(contentView: View) {
        initCoverViewIfNeed(contentView)
    }

    /**
     * Waiting times in milliseconds, 600 by default, replaced by config values when these are
     * present.
     */
    private var mTwoStrokesDelayTime: Long = 600

    private var mSingleStrokesDelayTime: Long = 600

    private var isFirstIdentifyFiveNum = true
    /**
     * Stays at -1 when the arguments carry no bookId; passed back to GameStageActivity on quit.
     */
    private var mBookId: Long = -1

    override fun initData() {
        // The !! requires the fragment to have arguments and throws if it has none.
        mBookId = arguments!!.getLong("bookId", -1);
        isTry = arguments?.getBoolean("clear_source") ?: false
        val loadingData = LoadingData()
        loadingData.setShowBack(true)
        loadingData.setLoadBackShow(true)
        setLoadingData(loadingData)
        getSingleCharDelayTime()
        getTwoCharDelayTime()
        gameStage = arguments?.getParcelable("KEY_PARAM_PARCELABLE")
        gameUnit = arguments?.getParcelable("KEY_PARAM_PARCELABLE_1")

        initAnim()
        tv_game_play_name.text = gameStage?.knowledgeName

        // 关卡
        remainTime = gameStage?.countDown ?: 0

        // 初始化画板设置
        fragment_achieve_draw_view.setStrokeWidth(20f)
        // Registers this fragment so that the actionUp, actionDown and actionMove handlers below
        // receive pen events.
        fragment_achieve_draw_view.addActionUpListener(this)


        // 返回按钮添加点击事件
        iv_game_back.setOnClickListener(
            BaseClickListener(
                activity,
                this)
        )

        //显示倒计时
        val countdownDialogFragment = CountdownDialogFragment.newInstance()
        // The timer stays off while the countdown dialog shows; its dismissal marks the animation
        // ready and tries to start the timer, which still waits for the data.
        countdownDialogFragment.show(childFragmentManager, "CountdownDialogFragment")
        countdownDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismiss() {
                isAnimReady = true
                countDown()
            }
        })

        // Sends the start event tt0001 as the round opens.
        trackStart()
    }

    /**
     * 从配置中读取手写识别延迟时间
     */
    fun getSingleCharDelayTime() {
        // If the key is missing, or asLong throws on a value that is not a number, the default of
        // 600 ms is kept.
        val param: JsonElement? = ConfigManager.getInstance()
            .getParam("handwriting",
                "singleCharWaitingTime")
        if (param != null) {
            try {
                mSingleStrokesDelayTime = param.asLong
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 从配置中读取手写识别延迟时间
     */
    fun getTwoCharDelayTime() {
        val param: JsonElement? = ConfigManager.getInstance()
            .getParam("handwriting",
                "twoStrokesWaitingTime")
        if (param != null) {
            try {
                mTwoStrokesDelayTime = param.asLong
            } catch (e: Exception) {
            }
        }
    }

    private fun initAnim() {
        // Dismissing the time-out dialog, whether the player closes it or it closes itself, always
        // ends the round on the result page.
        timeOutDialogFragment = TimeOutDialogFragment()

        timeOutDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismiss() {
                this@PlayGameFragment.toResultPage()
            }
        })

    }

    /**
     * 跳转至结算界面
     */
    private fun toResultPage() {

        // Cancelled first so that no pending tick can call timeOut after the round has ended.
        countDownJob?.cancel()

        // Reuses the fragment's own argument bundle, so the result page gets the stage parameters
        // plus page, count and challengeId. The count is parsed from the counter label, so toInt
        // throws if that label is not numeric.
        val bundle = arguments
        bundle?.putString("page", "/game/result")
        bundle?.putInt("count", tv_game_play_count!!.text.toString().toInt())
        bundle?.putString("challengeId", examId)
        ActivityJumper.toContainer(bundle)

        ExamInfoManger.getInstance().sendCurrentMessage()

        //埋点
        track()


        // Finishing the activity closes the game screen, and only the result page remains.
        activity?.finish()

    }

    override fun onSuccess(result: Array<ExerciseEntity>?) {
        examId = result?.get(0)?.examId
        hideLoading()
        exerciseCurrentAdapter = ExerciseCurrentAdapter(result)
        // Marks the data ready and tries to start the timer, which starts only if the countdown
        // dialog has already dismissed.
        isDataReady = true

        countDown()

        achieve_hand_input_current_avf.adapter = exerciseCurrentAdapter
        achieve_hand_input_pre_avf.adapter = ExercisePreAdapter(result)
        // Each flipper gets a 300 ms slide: the incoming view rises 400 px from below and the
        // outgoing view leaves 400 px upward.
        animationInVertical(achieve_hand_input_current_avf)
        animationOutVertical(achieve_hand_input_current_avf)
        animationInVertical(achieve_hand_input_pre_avf)
        animationOutVertical(achieve_hand_input_pre_avf)

    }

    override fun onLoadRetry() {
        super.onLoadRetry()

        // Asks the presenter to reload the questions after a failed load.
        presenter?.loadQuestion()
    }

    /**
     * Hands the presenter the points of every stroke on the canvas.
     */
    override fun getDrawPathDots(): ArrayList<ArrayList<FloatArray>> {
        return fragment_achieve_draw_view.drawPathDots
    }

    override fun showIdentifySuccess(s: String?) {
        // Recognition can finish after the view is gone; returning here keeps the synthetic view
        // references from being touched.
        if (view == null) {
            return
        }
        // Any pending wrong-answer display is dropped so that it cannot overwrite this newer
        // result.
        delayIdentify?.cancel()

        val selectAdapterItemPos = exerciseCurrentAdapter.position

        //判断识别结果是否正确
        var submitResult = StringUtils.replaceAt(s).apply {
            if (StringUtils.isERTFraction(this)) {

            }
        }


        val currentItem = exerciseCurrentAdapter.currentItem
        // 错误答案 抖动警告
        if (currentItem.isReduction) {
            if (StringUtils.isReduction(s, currentItem.questAnswer)) {
                exerciseCurrentAdapter.shakeReduction(s)
                fragment_achieve_draw_view.clearCanvas()
                return
            }
        }
        var correct = false
        // The first matching answer wins. Fraction answers are compared in ERT form, ignoring
        // case, and a match is turned into LaTeX for display. Plain answers are compared ignoring
        // case, and the stored result takes the answer's own spelling.
        for (answer in currentItem.questAnswerList) {
            if (StringUtils.isContainFractionNum(answer)) {
                if (StringUtils.fractionToERT(answer).equals(submitResult, true)) {
                    correct = true
                    //正确，将结果转化为latex
                    submitResult = StringUtils.ERTTOLatexFraction(submitResult)

                    break
                }
            } else {
                if (answer.equals(submitResult, true)) {
                    correct = true
                    submitResult = answer
                    break
                }
            }
        }

        // 设置图像和当前输入内容

        if (correct) {


            // While a previous advance is still waiting its 400 ms, a second correct recognition
            // is not scored again; reportEvent(0) still fires for it.
            if (nextJob == null || !nextJob!!.isActive) {

                // responseType marks the item state as this class uses it: 1 is correct, 2 is
                // wrong, 3 is empty and 0 is reset.
                currentItem.bitmap = fragment_achieve_draw_view.noneBackgroundBitmap
                currentItem.responseResult = submitResult
                currentItem.responseType = 1

                presenter?.onceIdentityEnd(true)

                isFirstIdentifyFiveNum = true

                fragment_achieve_draw_view.clearCanvas()
                exerciseCurrentAdapter.notifyDataSetChanged()

                next()

                //播放正确音效
                SoundPoolUtil.getInstance().soundPlay(2)

            }
            //识别正确
            reportEvent(0)

        } else {
            identifyError(submitResult)
        }


    }

    private fun identifyError(submitResult: String) {

        // Restarting the job means only the latest error is shown.
        delayIdentify?.cancel()

        //回调一次识别结束
        presenter?.onceIdentityEnd(false)

        // After mSingleStrokesDelayTime (600 ms by default) the main thread shows the wrong or
        // empty result with sound and vibration, then clears the canvas. About 400 ms later the
        // same captured item is reset to type 0 with empty text. A pen touch in the meantime
        // cancels the whole sequence through actionDown or actionMove.
        delayIdentify = GlobalScope.launch {
            delay(mSingleStrokesDelayTime)
            val entity = exerciseCurrentAdapter.currentItem
            launch(Dispatchers.Main) {
                if (!TextUtils.isEmpty(submitResult)) {

                    // Fractions in ERT form are converted to LaTeX for display, and any other text
                    // is kept as it is.
                    val reuslt = submitResult?.let {
                        if (StringUtils.isERTFraction(it)) StringUtils.ERTTOLatexFraction(it) else it
                    } ?: submitResult
                    entity.responseResult = reuslt

                    entity.responseType = 2

                    reportEvent(1)
                } else {
                    //识别为空
                    entity.responseResult = submitResult
                    entity.responseType = 3

                    reportEvent(2)
                }

                //播放错误音效
                SoundPoolUtil.getInstance().soundPlay(3)
                //播放震动
                VibrateUtil.getInstance().vibrate()
                exerciseCurrentAdapter.notifyDataSetChanged()
                fragment_achieve_draw_view.clearCanvas()
            }
            delay(400)
            entity.responseType = 0
            entity.responseResult = ""
            launch(Dispatchers.Main) {
                exerciseCurrentAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Saves the current item first. On the last question the counter is set to the total and the
     * result page opens at once; for example, position 9 of 10 shows "10". Otherwise the counter
     * shows position+1 after 400 ms, just before both flippers move on.
     */
    private fun next() {
        presenter?.saveDataToDB(exerciseCurrentAdapter.currentItem)
        if (exerciseCurrentAdapter.position == exerciseCurrentAdapter.count - 1) {
            tv_game_play_count?.text = (exerciseCurrentAdapter.position + 1).toString()
            //直接跳转结束页面
            toResultPage()
            return
        }
        nextJob?.cancel()
        nextJob = GlobalScope.launch {
            delay(400)
            launch(Dispatchers.Main) {
                tv_game_play_count?.text = (exerciseCurrentAdapter.position + 1).toString()
                achieve_hand_input_current_avf.showNext()
                achieve_hand_input_pre_avf.showNext()
            }
        }
    }

    /**
     * Holds the seconds left and is decremented on every tick, so a timer restarted after a pause
     * counts only what remains. For example, 60 seconds paused after 20 ticks resumes with 40.
     */
    internal var remainTime = 10
    private fun countDown() {
        // This gate is reached from onResume, from the countdown dialog's dismissal, from
        // onSuccess and from the Continue button.
        if (isAnimReady && isDataReady && !isDialogShowing) {
            SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.game_playing_bg);
            // The local snapshot fixes the loop bound, and remainTime - i - 1 is the number of
            // seconds left after tick i. With 10 seconds, i=0 shows 9 and i=9 shows 0 and calls
            // timeOut. The label turns selected for the values 5 down to 0, and sound 13 plays at
            // 5 through 1, because the last tick is excluded.
            val remainTime = remainTime
            tv_game_play_time?.text = DateUtils.formatSeconds(remainTime)
            countDownJob?.cancel()
            countDownJob = GlobalScope.launch {
                for (i in 0 until remainTime) {
                    delay(1000)
                    launch(Dispatchers.Main) {
                        this@PlayGameFragment.remainTime--
                        tv_game_play_time?.text = DateUtils.formatSeconds(remainTime - i - 1)

                        //当剩余时间小于6秒时，设为选中状态
                        tv_game_play_time?.isSelected = (remainTime - i - 1 < 6)
                        if(remainTime - i - 1 < 6 && i < remainTime - 1){
                            SoundPoolUtil.getInstance().soundPlay(13)

                        }
                        if (i == remainTime - 1) {

                            timeOut()
                        }

                    }
                }
            }
        }
    }

    /**
     * Cancels only a job that has not completed; remainTime keeps its value for the next
     * countDown.
     */
    private fun cancelCountDown() {
        if (countDownJob != null && !countDownJob!!.isCompleted) {
            countDownJob?.cancel()
        }
    }

    /**
     * Clears the sound-setting view's dialog, shows the time-out dialog, saves the current item
     * with false and blocks further drawing. The round then waits for the dialog to dismiss.
     */
    internal fun timeOut() {
        sv_game_sound_setting.clearDialog();
        timeOutDialogFragment.show(childFragmentManager, "TIMEOUT")
        presenter?.saveDataToDB(exerciseCurrentAdapter.currentItem, false)
        SoundPoolUtil.getInstance().soundPlay(12)
        fragment_achieve_draw_view.setCanDraw(false)
    }


    /**
     * Value 0 marks a correct answer, 1 a wrong one and 2 an empty recognition, as passed by the
     * callers above.
     */
    internal fun reportEvent(value: Int) {
        val map = HashMap<String, String>()
        map.put("correct_result", value.toString())
        StatisticsManager.onClick(context, "5118041874655232", map)
    }

    override fun loadPresenter(): PlayGamePresenter? {
        return PlayGamePresenter()
    }


    private lateinit var exerciseCurrentAdapter: ExerciseCurrentAdapter


    override fun onClick(v: View?): String? {
        if (v != null && v.id == R.id.iv_game_back) {
            SoundPoolUtil.getInstance().soundPlay(14)

            //二次确认弹窗
            showBackDialog()
        }
        return ""
    }


    private fun animationInVertical(avf: AdapterViewFlipper) {
        val animator = ObjectAnimator.ofFloat(null, "translationY", 400f, 0f)
        animator.duration = 300
        avf.inAnimation = animator
    }

    private fun animationOutVertical(avf: AdapterViewFlipper) {
        val animator = ObjectAnimator.ofFloat(null, "translationY", 0f, -400f)
        animator.duration = 300
        avf.outAnimation = animator
    }

    private fun showBackDialog() {
        // Once time has run out (remainTime is 0) no dialog appears, and the back press does
        // nothing more.
        if(remainTime <= 0){
            return
        }
        // The timer stops while the dialog is open; Continue restarts it from the seconds that are
        // left.
        cancelCountDown()
        val dialog: AlertDialog.Builder = AlertDialog.Builder(activity)
            .setTitle(getString(R.string.game_hand_dialog_title))
            .setContent(getString(R.string.game_hand_dialog_content))
            .setPositiveListener(object : AlertDialog.PositiveListener {
                override fun onPositiveClick(dialog: AlertDialog) {
                    dialog.dismiss()
                    isDialogShowing = false
                    countDown()
                }
            })
            .setNegativeListener(object : AlertDialog.NegativeListener {
                override fun onNegativeClick(dialog: AlertDialog) {
                    dialog.dismiss()
                    isDialogShowing = false
                    // Quitting saves the current item with false and returns to the stage screen.
                    presenter?.saveDataToDB(exerciseCurrentAdapter.currentItem, false);

                    jumpToGameStageActivity()
                }
            })
            .setNegativeText(getString(R.string.game_hand_dialog_quit))
            .setPositiveText(getString(R.string.game_hand_dialog_continue))

        val alertDialog = dialog.setEye(PreferManager.getInstance().isEye).build()
        alertDialog.show()
        // The flag is set right after show, so countDown stays blocked until a button clears it.
        // Because the dialog cannot be cancelled, it closes only through those two buttons.
        isDialogShowing = true;
        alertDialog.setCancelable(false)
        alertDialog.setOnDismissListener {

        }
    }


    /**
     * Nothing is sent for recognition until onSuccess has created the adapter.
     */
    override fun actionUp() {
        if (::exerciseCurrentAdapter.isInitialized) {
            presenter?.getClassify(fragment_achieve_draw_view!!.inputDotInfo,
                exerciseCurrentAdapter.currentItem.questAnswerList)
        }
    }

    /**
     * Touching or moving the pen again cancels a pending wrong-answer display, so an answer still
     * being written is not shown as wrong.
     */
    override fun actionDown() {
        delayIdentify?.cancel()
    }

    override fun actionMove() {
        delayIdentify?.cancel()
    }


    /**
     * Before the round is ready, back goes straight to the stage screen. Returning true consumes
     * the press in both cases.
     */
    override fun onBackPress(): Boolean {
        if (isDataReady && isAnimReady) {
            showBackDialog()
        } else {
            jumpToGameStageActivity()
        }
        return true
    }


    private fun jumpToGameStageActivity() {
        val intent: Intent = GameStageActivity.newIntent(activity, gameUnit, gameStage, mBookId)
        startActivity(intent)
        activity?.finish()
    }


    override fun onPause() {
        super.onPause()
        // Pausing stops the timer, and onResume restarts it through countDown from the seconds
        // left.
        cancelCountDown()

    }

    override fun onStop() {
        super.onStop()
        // Background music pauses on stop and resumes in onResume once the round is ready.
        SoundPoolUtil.getInstance().pauseBackgroundMusic(R.raw.game_playing_bg)
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs on first display, and the gate in countDown keeps the timer off until
        // the round is ready.
        countDown()
        if (isAnimReady && isDataReady) {
            SoundPoolUtil.getInstance().startOrResumeBackgroundMusic(R.raw.game_playing_bg);
        }
    }

    //结束闯关
    private fun track() {
        // Builds the end event tt0002 from the grade, term and book names, a first-finish label,
        // the unit and stage, the star count for the answered total, and the source label. The
        // first-finish preference is flipped after its first use.
        try {
            val jsonObject = JSONObject()
            GradeCacheManager.getGameInstance().gradeData?.let {
                jsonObject.put("grade", it.beanName)
            }
            GradeCacheManager.getGameInstance().termData?.let {
                jsonObject.put("term", it.beanName)
            }
            GradeCacheManager.getGameInstance().bookData?.let {
                jsonObject.put("book", it.beanName)
            }

            if (PreferManager.getInstance().isFirstFinishGame) {
                jsonObject.put("cg_first_or_not", "首次闯关")
                PreferManager.getInstance().enFirstFinishGame()
            } else {
                jsonObject.put("cg_first_or_not", "非首次闯关")
            }

            jsonObject.put("unit", "单元${gameUnit?.seqId},${gameUnit?.unitName}")
            jsonObject.put("points", "关卡${gameStage?.seqId},${gameStage?.knowledgeName}")

            val cg_star = tv_game_play_count!!.text.toString().toInt()
            jsonObject.put("cg_star", "${gameStage?.getStarCount(cg_star)}星,${cg_star}题")

            jsonObject.put("clear_source", if(isTry) "再来一次" else "开始闯关" )
            TrackManger.getInstance().trackEvent("tt0002", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //开始闯关
    private fun trackStart() {
        // Builds the start event tt0001 from the same labels, using the first-game preference,
        // which is flipped after its first use.
        val map = HashMap<String, Any>()

        if (PreferManager.getInstance().isFirstGame) {
            map.put("cg_first_or_not", "首次闯关")
            PreferManager.getInstance().enFirstGame()
        } else {
            map.put("cg_first_or_not", "非首次闯关")
        }

        GradeCacheManager.getGameInstance().gradeData?.let {
            map.put("grade", it.beanName!!)
        }

        GradeCacheManager.getGameInstance().termData?.let {
            map.put("term", it.beanName!!)
        }

        GradeCacheManager.getGameInstance().bookData?.let {
            map.put("book", it.beanName!!)
        }

        map.put("clear_source",if(isTry) "再来一次" else "开始闯关")

        map.put("unit", "单元${gameUnit?.seqId},${gameUnit?.unitName}")
        map.put("points", "关卡${gameStage?.seqId},${gameStage?.knowledgeName}")

        TrackManger.getInstance().trackEvent("tt0001", map)

    }

    override fun onDestroy() {
        super.onDestroy()
        // GlobalScope jobs are not bound to the fragment, so all three are cancelled here.
        cancelAllTask()
    }

    private fun cancelAllTask() {
        countDownJob?.cancel()
        delayIdentify?.cancel()
        nextJob?.cancel()
    }
}
