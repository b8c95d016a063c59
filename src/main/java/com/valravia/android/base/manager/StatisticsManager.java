/*
 * Wraps the Hubble statistics SDK in static methods that report page lifecycle, show and click
 * events. initHubble builds an AppInfo from DeployManager and UserAccount and picks logging and
 * report mode from the deploy mode. It then starts the SDK and sends the launcher show event, and
 * the other methods report through that SDK. Lifecycle calls key each page by its class simple
 * name plus its hash code in hex; given null, they log an error and send nothing. The onEvent,
 * onShow and onClick overloads fill in defaults, such as the default tag, an empty label or a null
 * extraParams, and each ends in one SDK call.
 */
package com.valravia.android.base.manager;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.EventType;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.statistics.ActivityStatistics;
import com.valravia.hubble.sdk.utils.Logger;

import java.util.HashMap;

/**
 * Every reporting member is static, and the object returned by getInstance holds no fields of its
 * own.
 */
public class StatisticsManager {
    /**
     * The nested holder delays creating the instance until getInstance first touches Holder, and
     * JVM class initialization runs that creation once, even across threads.
     */
    private static class Holder {
        private static StatisticsManager INSTANCE = new StatisticsManager();
    }

    public static StatisticsManager getInstance() {
        return Holder.INSTANCE;
    }

    public StatisticsManager() {

    }

    /**
     * The onEvent overloads without a tag parameter and the fragment onEventV2 path fill in this
     * tag. The context onEventV2 and the onClick overloads that take extensions pass no tag at
     * all.
     */
    private static final String DEFAULT_TAG = "default_tag";
    /**
     * These content IDs are opaque strings passed through unchanged as the contentId or id
     * argument of onShow, onClick and onEvent.
     */
    public static final String EVENT_LAUNCHER = "5117491958409216";    //闪屏页
    public static final String EVENT_USER_SHOW = "5134813393217536";    //用户协议弹框
    public static final String EVENT_USER_CLICK_AGREE = "5134814802438144";    //用户协议弹框,点击“同意并继续”
    public static final String EVENT_USER_CLICK_DISAGREE = "5134816293251072";    //用户协议弹框,点击“不同意”
    public static final String EVENT_CHECK_MAIN_SHOW = "5117496810170368";    //查口算首页展示
    public static final String EVENT_CHECK_MAIN_CLICK = "5117510580725760";    //查口算首页点击拍照查口算
    public static final String EVENT_CHECK_PHOTO_TIP = "5198056838424576";    //查口算首页照片浮层提示
    public static final String EVENT_CHECK_CLICK_CHECK = "5117524820715520";    //查口算首页,点击“去确认”
    public static final String EVENT_CHECK_CLICK_ERROR_GUIDE = "5117521638942720";    //查口算首页,点击“纠错指南”
    public static final String EVENT_CHECK_SAMPLE = "5145024699852800";    //查口算范例页展示
    public static final String EVENT_CHECK_SAMPLE_CLICK = "5117516485584896";    //查口算范例页点击下一步
    public static final String EVENT_CHECK_SAMPLE_CHECK = "5117513285920768";    //查口算范例页点击返回
    public static final String EVENT_CHECK_CLICK_SAMPLE_END = "5117523215280128";    //范例结束页点击查看结果
    public static final String EVENT_CHECK_SHOW_SAMPLE_RESULT = "5117518854383616";    //查口算结果页点击查看范例结果
    public static final String EVENT_CHECK_SHOW_FAIL = "5117558346770432";    //查口算失败页展示
    public static final String EVENT_CHECK_SHOW_HOW = "5117559881558016";    //查口算失败页重拍使用指南
    public static final String EVENT_CHECK_CLICK_ERROR = "5117582952392704";    //查口算失败页点击图片纠错
    public static final String EVENT_CHECK_SHOW_RESULT = "5117527948027904";    //全对试卷页展示
    public static final String EVENT_CHECK_SHOW_RESULT_ALL_RIGHT = "5117578243237888";    //检测结果页展示待纠错100%
    public static final String EVENT_CHECK_SHOW_RESULT_SOME_ERROR = "5117579191281664";    //检测结果页展示待纠错非100%
    public static final String EVENT_CHECK_CLICK_ERROR_FEEDBACK = "5117570606262272"; // 检测结果页面点击错题反馈
    public static final String EVENT_CHECK_CLICK_MORE = "5117551010211840";    //查口算结果页点击更多
    public static final String EVENT_CHECK_CLICK_ALBUM = "5117546240894976";    //查口算结果页点击继续检测
    public static final String EVENT_CHECK_CLICK_ALBUM_BEGIN = "5117549535324160";    //查口算结果页,进入批改页面即开始计时
    public static final String EVENT_CHECK_CLICK_FEEDBACK = "5117552758515712";    //查口算结果页,点击题目拍摄不清晰去反馈
    public static final String EVENT_CHECK_CLICK_ALBUM_CHECK = "5117548074133504";    //查口算结果36小时内无数据,点击"确定"
    public static final String EVENT_CHECK_CLICK_ERROR_ANALYSIS = "5117565363775488";    //检测结果页点击错题解析
    public static final String EVENT_CHECK_SHOW_AGAIN = "5117564028348416";    //再试一次页展示
    public static final String EVENT_FEEDBACK_COMMIT = "5118138403940352";    //错题反馈"提交"按钮点击

    public static final String EVENT_EXAM_SHOW = "5117735431202816"; //考试首页展示
    public static final String EVENT_EXAM_CLICK_MAIN = "5117593708685312";    //考试首页点击开始答题
    public static final String EVENT_EXAM_SHOW_GRADE = "5117739567507456";    //选取年级弹窗展示
    public static final String EVENT_EXAM_CHAPTER_SHOW_GRADE = "5117743839799296";    //选取章节弹窗展示
    public static final String EVENT_EXERCISE_GRADE = "5117745406306304";    //练习结果页


    public static final String EVENT_MINE_CLICK = "5134893476964352";    //我的页面点击事件
    public static final String EVENT_MY_LOGIN = "5118126215292928";    //登录
    public static final String EVENT_LOGIN_GET_AUTH_CODE = "5124362716145664";    //获取验证码
    public static final String EVENT_LOGIN_LOGIN_NOW = "5118127879186432";    //立即登录
    public static final String EVENT_SCAN_RESULT_ERROR_SATISFACTION = "5118129287030784";    //扫描结果点击纠错-满意
    public static final String EVENT_SCAN_RESULT_ERROR_UNSATISFACTION = "5118134027511808";    //扫描结果点击纠错-不满意
    public static final String EVENT_MY_HELP_FEEDBACK_COPY_CHAT_NUM = "5118147163088896";    //帮助和反馈点击复制微信号按钮
    public static final String EVENT_MY_HELP_FEEDBACK = "5118144409528320";    //帮助和反馈
    public static final String EVENT_MY_ABOUT_APP = "5118149075298304";    //关于APP
    public static final String EVENT_MY_SETTING = "5118150787819520";    //设置
    public static final String EVENT_MY_LOGOUT = "5118152115906560";    //退出注销
    public static final String EVENT_UPDATE_SHOW = "5150451340634112";    //普通版本升级弹框
    public static final String EVENT_UPDATE_CLICK_OK = "5150458340861952";    //普通版本升级弹框-确定
    public static final String EVENT_UPDATE_CLICK_CANCEL = "5150460153063424";    //普通版本升级弹框-取消
    public static final String EVENT_UPDATE_SHOW_FORCE = "5150461495699456";    //强制升级弹框
    public static final String EVENT_UPDATE_CLICK_FORCE_OK = "5150464024078336";    //强制升级弹框-确定

    public static final String EVENT_EXERCISE_WINDOW_BOOK = "5117753278228480";    //选取册别弹窗
    public static final String EVENT_EXERCISE_WINDOW_SEMESTER = "5117750419679232";    //选取学期弹窗
    public static final String EVENT_EXERCISE_SELECT_RANDOM_KNOWLEDGE = "5117896362452992";    //选择随机知识点出题
    public static final String EVENT_EXERCISE_SELECT_EXERCISE_CONTENT = "5117894252390400";    //弹出选择的题目详情
    public static final String EVENT_EXERCISE_START_EXERCISE = "5117906766751744";    //开始做题
    public static final String EVENT_EXERCISE_CHANGE_QUESTION_NUM = "5117899612186624";    //调整出题数量弹窗
    public static final String EVENT_EXERCISE_PRINT_QUESTION = "5117945291106304";    //打印题目
    public static final String EVENT_EXERCISE_WINDOW_GRADE_CONFIRM = "5117890708137984";    //选取年级弹窗确定

    public static final String EVENT_EXERCISE_USER_GUIDE_SHOW = "5118034357217280";    //引导页展示
    public static final String EVENT_EXERCISE_USER_GUIDE_FINISH = "5118037635459072";    //引导页完成
    public static final String EVENT_EXERCISE_RESULT_PAGE = "5117947085744128";    //收卷
    public static final String EVENT_EXERCISE_SHARE_PDF = "5117953994418176";    //发送PDF
    public static final String EVENT_EXERCISE_PREVIEW_PDF = "5118871228147712";    //预览PDF
    public static final String EVENT_EXERCISE_RESULT_SATISFACTION = "5118135830472704";    //练习结果-满意
    public static final String EVENT_EXERCISE_RESULT_UNSATISFACTION = "5118137057961984";    //练习结果-不满意
    public static final String EVENT_EXERCISE_SETTING = "5118103317080064";    //做题中-设置
    public static final String EVENT_EXERCISE_OPEN_PROTECT_EYE = "5118109197035520";    //做题中-设置护眼模式
    public static final String EVENT_EXERCISE_CLOSE_PROTECT_EYE = "5118107885463552";    //做题中-关闭护眼模式
    public static final String EVENT_EXERCISE_OPEN_BACKGROUND_MUSIC = "5118111949809664";    //做题中-设置 -背景音乐
    public static final String EVENT_EXERCISE_CLOSE_BACKGROUND_MUSIC = "5118110817413120";    //做题中-设置 -关闭背景音乐
    public static final String EVENT_EXERCISE_OPEN_SOUND_EFFECT = "5118114884380672";    //做题中-设置 -音效
    public static final String EVENT_EXERCISE_CLOSE_SOUND_EFFECT = "5118113608132608";    //做题中-设置 -关闭音效
    public static final String EVENT_EXERCISE_WRITE = "5118041874655232";    //做题中-草稿开始书写
    public static final String EVENT_EXERCISE_SKIP = "5118101067294720";    //做题中-跳过
    public static final String EVENT_EXERCISE_EXIT_DIALOG = "5118117221263360";    //做题中-退出弹框
    public static final String EVENT_EXERCISE_EXIT_DIALOG_LEFT = "5118118944729088";    //做题中-退出弹框-左按钮
    public static final String EVENT_EXERCISE_EXIT_DIALOG_RIGHT = "5118120631166976";    //做题中-退出弹框-右按钮

    /**
     * String keys usable as entries in the extensions maps handed to onEvent and onClick.
     */
    public static class EventKey {
        public static final String KS_GRADE = "ks_grade";
        public static final String KS_KNOWLEDGE = "ks_knowledge";
        public static final String KS_QUESTION = "ks_questions";
        public static final String PRINT_CHANNEL = "print_channel";
        public static final String FEEDBACK_FROM = "feedback_from";
        public static final String CORRECT_RESULT = "correct_result";
    }

    /**
     * 打点SDK的初始化， 全局初始化一次
     */
    public static void initHubble(final Context context) {
        // Every AppInfo field comes from DeployManager, except the fixed type and platform and the
        // userId taken from UserAccount.
        AppInfo appInfo = new AppInfo();

        appInfo.channel = DeployManager.getInstance().getChannel();
        // userId is filled only when a user is already logged in at init; otherwise it stays unset
        // until setUserId is called.
        if (UserAccount.getInstance().isLogin()) {
            appInfo.userId = String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId());
        }
        appInfo.version = DeployManager.getInstance().getVersionName();
        appInfo.devicePlatform = DevicePlatform.AndroidPhone;
        appInfo.type = "kousuan";

        //打点环境 0：生产环境，1：测试环境
        appInfo.environment = DeployManager.getInstance().getDeployMode() == DeployManager.DeployMode.Release ? 0 : 1;
        //设备唯一标识
        appInfo.deviceId = DeployManager.getInstance().getUuid();

        // This uses the same Release check as environment: Release turns SDK logging off, and
        // every other deploy mode logs at debug level.
        HubbleStatisticsSDK.setDebug(DeployManager.getInstance().getDeployMode() == DeployManager.DeployMode.Release ? LogLevel.off : LogLevel.debug);
        // The timer task and the multi-activity flag are set before initSDK, so they are already
        // in place when the SDK starts.
        HubbleStatisticsSDK.startTimeTask();
        //若项目为多进程结构，则参数传true
        HubbleStatisticsSDK.setMultipleActivity(true);
        // The report mode follows the Release check too: delay for Release, realTime for every
        // other mode.
        HubbleStatisticsSDK.initSDK(context, appInfo, (DeployManager.getInstance().getDeployMode() == DeployManager.DeployMode.Release) ? ReportMode.delay : ReportMode.realTime);
        // Collection of user data is switched on at every init; setEnableCollectUserData can turn
        // it off later.
        setEnableCollectUserData(true);
        // The device id comes back through a callback, so DeployManager.setDid may run only after
        // initHubble has returned, and code that reads it early should not assume it is set.
        HubbleStatisticsSDK.getDid(new HubbleStatisticsSDK.DidCallBackListener() {
            @Override
            public void didCallBack(String did) {
                DeployManager.getInstance().setDid(did);
            }
        });

        //闪屏页展示
        onShow(context, StatisticsManager.EVENT_LAUNCHER);
    }

    /**
     * 设置用户id， 用户登录后调用此方法
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        // The id is passed straight to the SDK; the userId set in initHubble only covers a user
        // who was logged in at init time.
        HubbleStatisticsSDK.setUserId(userId);
    }

    /**
     * onCreate打点, 在onCreate开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param context
     * @param contentId
     * @param isForceCreate
     */
    public static void onCreate(Context context, String contentId, boolean isForceCreate) {
        // The page key is the class simple name plus the hash code in hex. For example, a
        // MainActivity whose hashCode is 255 reports as MainActivity with "ff", so two live
        // instances of one class stay apart.
        if (null != context) {
            ActivityStatistics.onCreate(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()), contentId, isForceCreate);
        } else {
            // A null context only logs an error; no lifecycle event is sent and nothing is thrown.
            Logger.e("context is null!");
        }
    }

    /**
     * The key comes from the fragment's own class and hash code, not its host's, so a fragment and
     * its activity report as separate pages.
     */
    public static void onCreate(Fragment fragment, String contentId, boolean isForceCreate) {
        if (null != fragment) {
            ActivityStatistics.onCreate(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()), contentId, isForceCreate);
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * onNewIntent
     *
     * @param context
     * @param contentId
     * @param isForceCreate
     */
    public static void onNewIntent(Context context, String contentId, boolean isForceCreate) {
        // It uses the same name and hash key as onCreate, so an activity that receives a new
        // intent keeps the identity it was created with.
        if (null != context) {
            ActivityStatistics.onNewIntent(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()), contentId, isForceCreate);
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * onResume打点, 在onResume开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param context
     */
    public static void onResume(Context context) {
        if (null != context) {
            // The key is rebuilt from the object on each call, so callers must pass the same
            // object they passed to onCreate for the events to line up.
            ActivityStatistics.onResume(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * onResume打点, 在onResume开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param fragment
     */
    public static void onResume(Fragment fragment) {
        if (null != fragment) {
            // This is the fragment key, built the same way as in onCreate(Fragment, ...).
            ActivityStatistics.onResume(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * onPause打点, 在onPause开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param context
     */
    public static void onPause(Context context) {
        if (null != context) {
            // Pause reuses the same class-name and hex-hash key as onResume.
            ActivityStatistics.onPause(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * onPause打点, 在onPause开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param fragment
     */
    public static void onPause(Fragment fragment) {
        if (null != fragment) {
            // A null fragment only logs, as in every fragment lifecycle method here.
            ActivityStatistics.onPause(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * onStop打点
     * todo 是否需要暴漏外部方法？
     *
     * @param context
     */
    public static void onStop(Context context) {
        if (null != context) {
            // Stop is keyed like the other context lifecycle calls.
            ActivityStatistics.onStop(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * onStop打点
     * todo 是否需要暴漏外部方法？
     *
     * @param fragment
     */
    public static void onStop(Fragment fragment) {
        if (null != fragment) {
            // This is the fragment key, matching onCreate(Fragment, ...).
            ActivityStatistics.onStop(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * onDestroy打点, 在onDestroy开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param context
     */
    public static void onDestroy(Context context) {
        if (null != context) {
            // Destroy is the last lifecycle call keyed by this object's class and hash.
            ActivityStatistics.onDestroy(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * onDestroy打点, 在onDestroy开始处调用
     * todo 是否需要暴漏外部方法？
     *
     * @param fragment
     */
    public static void onDestroy(Fragment fragment) {
        if (null != fragment) {
            // A null fragment logs and skips the destroy event.
            ActivityStatistics.onDestroy(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * 普通的打点上报接口
     *
     * @param context   当前上下文
     * @param eventType 1:点击事件 2：展示事件
     * @param contentId 内容ID
     * @param label     业务扩展字段
     * @param extensions 自定义属性
     */
    public static void onEvent(Context context, String eventType, String contentId, String label,
                               HashMap<String, String> extensions) {
        // It fills tag with DEFAULT_TAG and reaches the SDK through the tagged overload, which
        // sends null extraParams.
        onEvent(context, DEFAULT_TAG, eventType, contentId, label, extensions);
    }

    /**
     * 业务还可以自定义fc的点击打点上报接口
     *
     * @param context     当前的上下文
     * @param eventType   1:点击事件 2：展示事件
     * @param contentId   内容ID
     * @param label       业务扩展字段
     * @param extensions  自定义属性
     * @param extraParams fc热图打点 统计类型 自定义属性
     */
    public static void onEvent(Context context, String eventType, String contentId, String label,
                               HashMap<String, String> extensions, HashMap<String, String> extraParams) {
        // This is the same as the overload above but forwards extraParams, so it reaches the SDK
        // through the seven-argument tagged overload.
        onEvent(context, DEFAULT_TAG, eventType, contentId, label, extensions, extraParams);
    }


    /**
     * It sends a show event through the context onEventV2 with an empty logId, with no tag and no
     * extensions map.
     */
    public static void onShow(Context context, String contentId) {
        StatisticsManager.onEventV2(context, EventType.SHOW.getType(), contentId, "");
    }

    /**
     * This is the click counterpart of onShow for a Context, also with an empty logId.
     */
    public static void onClick(Context context, String contentId) {
        StatisticsManager.onEventV2(context, EventType.CLICK.getType(), contentId, "");
    }

    /**
     * For a fragment this goes through onEventV2(Fragment, ...), which sends an extensions map
     * holding empty log_id and index entries through onEvent, not through the SDK's onEventV2 as
     * the Context version does.
     */
    public static void onClick(Fragment fragment, String contentId) {
        StatisticsManager.onEventV2(fragment, EventType.CLICK.getType(), contentId, "");
    }

    public static void onClick(Context context, String id, HashMap<String, String> extensions) {
        // It skips DEFAULT_TAG and calls the SDK's five-argument onEvent directly, with an empty
        // label and the caller's map.
        HubbleStatisticsSDK.onEvent(context, EventType.CLICK.getType(), id, "", extensions);
    }

    public static void onClick(Fragment fragment, String id, HashMap<String, String> extensions) {
        // This is the fragment form of the call above: no tag is added, and the label is empty.
        HubbleStatisticsSDK.onEvent(fragment, EventType.CLICK.getType(), id, "", extensions);
    }


    public static void onEventV2(Context context, String eventType, String id, String logId) {
        // The SDK's fifth argument is always empty here, and unlike the fragment version, logId is
        // passed as an argument rather than put in an extensions map.
        HubbleStatisticsSDK.onEventV2(context, eventType, id, logId, "");
    }

    /**
     * 普通的打点上报接口
     *
     * @param context    当前上下文
     * @param tag        热图打点上报的区域名，
     * @param eventType  1:点击事件 2：展示事件
     * @param contentId  内容ID
     * @param label      业务扩展字段
     * @param extensions 自定义属性
     */
    public static void onEvent(Context context, String tag, String eventType, String contentId, String label,
                               HashMap<String, String> extensions) {
        // A null extraParams means no extra heatmap attributes are sent.
        HubbleStatisticsSDK.onEvent(context, tag, eventType, contentId, label, extensions, null);
    }

    /**
     * 普通的打点上报接口
     *
     * @param context     当前上下文
     * @param tag         热图打点上报的区域名，
     * @param eventType   1:点击事件 2：展示事件
     * @param contentId   内容ID
     * @param label       业务扩展字段
     * @param extensions  自定义属性
     * @param extraParams fc热图打点 统计类型 自定义属性
     */
    public static void onEvent(final Context context, String tag, String eventType, String contentId, String label, HashMap<String, String> extensions,
                                HashMap<String, String> extraParams) {
        // This is the final Context path, where everything is forwarded unchanged, including a
        // null extensions or extraParams.
        HubbleStatisticsSDK.onEvent(context, tag, eventType, contentId, label, extensions, extraParams);
    }

    /**
     * 自定义onEvent打点接口
     *
     * @param map
     */
    public static void onEvent(HashMap<String, String> map) {
        // The caller's map is forwarded as is; no tag, event type or content id is added here.
        HubbleStatisticsSDK.onEvent(map);
    }
    /**
     * 普通的打点上报接口
     *
     * @param fragment 当前上下文
     * @param eventType   1:点击事件 2：展示事件
     * @param contentId   内容ID
     * @param label       业务扩展字段
     * @param extensions  自定义属性
     */
    public static void onEvent(Fragment fragment, String eventType,
                               String contentId,
                               String label,
                               HashMap<String, String> extensions) {
        // It fills tag with DEFAULT_TAG and ends at the fragment overload that takes extraParams,
        // with extraParams null.
        onEvent(fragment, DEFAULT_TAG, eventType, contentId, label, extensions);
    }

    /**
     * 业务还可以自定义fc的点击打点上报接口
     *
     * @param fragment  当前的上下文
     * @param eventType 1:点击事件 2：展示事件
     * @param contentId 内容ID
     * @param label     业务扩展字段
     * @param extensions 自定义属性
     * @param extraParams fc热图打点 统计类型 自定义属性
     */
    public static void onEvent(Fragment fragment, String eventType,
                               String contentId,
                               String label,
                               HashMap<String, String> extensions,
                               HashMap<String, String> extraParams) {
        // It fills tag with DEFAULT_TAG and keeps the caller's extraParams.
        onEvent(fragment, DEFAULT_TAG, eventType, contentId, label, extensions, extraParams);
    }

    /**
     * SDK打点类型：通过EventType，提交展示和点击打点
     *
     * @param fragment  fragment
     * @param eventType
     * @param contentId
     * @param logId     上一步的logId，可空
     */

    public static void onEventV2(Fragment fragment, String eventType, String contentId, String logId) {
        // This matches the five-argument version with index set to an empty string.
        onEventV2(fragment, eventType, contentId, logId, "");
    }

    public static void onEventV2(Fragment fragment, String eventType, String contentId, String logId, String index) {
        // A new map is built on each call. For example, logId "abc" and index "2" give log_id=abc
        // and index=2, sent as extensions with DEFAULT_TAG, an empty label and a null extraParams.
        HashMap<String, String> map = new HashMap<>();
        map.put("log_id", logId);
        map.put("index", index);
        StatisticsManager.onEvent(fragment, DEFAULT_TAG, eventType, contentId, "", map);
    }

    /**
     * 普通的打点上报接口
     *
     * @param fragment   当前的上下文
     * @param tag        热图打点上报的区域名
     * @param eventType  1:点击事件 2：展示事件
     * @param contentId  内容ID
     * @param label      业务扩展字段
     * @param extensions 自定义属性
     */
    public static void onEvent(Fragment fragment, String tag, String eventType,
                               String contentId,
                               String label,
                               HashMap<String, String> extensions) {
        // Passes null for extraParams, matching the Context overload.
        onEvent(fragment, tag, eventType, contentId, label, extensions, null);
    }

    /**
     * 业务还可以自定义fc的点击打点上报接口
     *
     * @param fragment    当前的上下文
     * @param tag          热图打点上报的区域名
     * @param eventType   1:点击事件 2：展示事件
     * @param contentId   内容ID
     * @param label       业务扩展字段
     * @param extensions  自定义属性
     * @param extraParams fc热图打点 统计类型 自定义属性
     */
    public static void onEvent(Fragment fragment, String tag, String eventType,
                               String contentId,
                               String label,
                               HashMap<String, String> extensions,
                               HashMap<String, String> extraParams) {
        // Every fragment onEvent and onEventV2 overload above ends in this single SDK call.
        HubbleStatisticsSDK.onEvent(fragment, tag, eventType, contentId, label, extensions, extraParams);
    }


    /**
     * 是否开启收集用户数据
     * false:关闭用户数据收集
     *
     * @param enable
     */
    public static void setEnableCollectUserData(boolean enable) {
        // initHubble calls this with true at every init, so collection is on unless it is turned
        // off afterwards.
        HubbleStatisticsSDK.setEnableCollectUserData(enable);
    }
}
