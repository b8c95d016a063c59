/*
 * Holds the relative endpoint paths for the question, practice, history and user APIs, the OkHttp
 * media types used for request bodies, and a map from deploy mode to API host. Paths are
 * compile-time string constants, which lets Retrofit annotations such as the one in KSService use
 * them directly. The static block fills the host map and then derives the two agreement page URLs
 * from it, so that map must be ready before those fields are set. getApiHost reads DeployManager
 * on every call, while the agreement URLs keep the host chosen when the class was first loaded.
 */
package com.valravia.android.base.network;

import com.valravia.android.base.utils.DeployManager;

import java.util.HashMap;

import okhttp3.MediaType;

public class UrlConstants {
    public static final String TAG = "kousuan";
    /**
     * 题目扫描功能相关接口
     */
    public static final String QUESTION_SCAN_URL = "/kousuan/question/v1/scan";
    public static final String SCAN_RESULT_CHECK_PROMPT = "/kousuan/question/v1/check_prompt";
    //错误题库相关
    public static final String QUESTION_SCAN_SPEND_TIME = "/kousuan/question/v1/question_check";
    /**
     * Delete adds a /delete segment to the ebooks/math list path; the history paths below follow
     * the same list-then-/delete pattern.
     */
    public static final String MINE_ERROR_BOOK_URL = "/kousuan/question/v1/ebooks/math";
    public static final String MINE_ERROR_BOOL_DELETE_URL = "/kousuan/question/v1/ebooks/math/delete";

    //题目解析相关
    public static final String QUESTION_ANALYSIS_MULTI_URL = "/kousuan/question/v1/analysis/multi";
    // 微信帮助
    public static final String WECHAT_HELP_URL = "/kousuan/user/v1/experience/wechat-help";

    //题目纠错相关
    public static final String QUESTION_ERROR_REPORT_URL = "/kousuan/experience/feedback/problem";
    /**
     * 启动时检查更新接口
     */
    public static final String CHECK_UPDATE_APP_URL = "/kousuan/user/v1/launch";

    /**
     * 错题解析页面相关
     */
    public static final String KNOWLEDGE_LIST_URL = "/kousuan/question/v1/practice/knowledgeList";

    /**
     * 反馈页面
     */
    public static final String FEED_BACK_URL = "/kousuan/user/v1/feedback";
    /**
     * 选择考点考点列表
     */
    public static final String CHOOSE_DO_LIST_URL = "/kousuan/question/v1/practice/knowledge_usage";
    /**
     * 选择考点练习题目列表
     */
    public static final String EXERCISE_DO_LIST_URL = "/kousuan/question/v1/practice/questionList";
    /**
     * 练习题目解析页面
     */
    public static final String EXAM_TYPE_URL = "/kousuan/question/v1/practice/materialContent";
    // 打印pdf
    public static final String QUESTION_PDF_URL = "/kousuan/question/v1/practice/printPDF";

    /**
     * 提分游戏相关页面
     */
    public static final String GAME_STAGE_URL = "/kousuan/question/v1/stage"; //关卡页面
    public static final String GAME_QUESTION_LIST_URL = "/kousuan/question/v1/stage_exercise"; //关卡题目页面
    public static final String GAP_QUESTION_LIST = "/kousuan/question/v1/foundation_question"; // 查漏补缺提交
    public static final String GAP_QUESTION_SUMMARY = "/kousuan/question/v1/foundation_question_summary"; // 查漏补缺结果
    public static final String GAME_GRADE_RESULT_URL = "/kousuan/question/v1/practice/materialList"; // 知识点意义的总结详情
    public static final String GAME_MATERIAL_UNIT_URL = "/kousuan/question/v1/material_unit"; // 每个单元的完成的进度
    public static final String GAME_STAGE_SUMMARY_URL = "/kousuan/question/v1/stage_summary"; // 关卡总结接口
    public static final String UPDATE_USER_INFO_URL = "/kousuan/user/v1/user_info";

    /**
     * 练习详情
     */
    public static final String EXAM_DETAIL_URL = "/kousuan/question/v1/practice/exam_detail";
    public static final String KNOWLEDGE_USAGE_SUMMARY = "/kousuan/question/v1/practice/knowledge_usage_summary";
    public static final String VERIFY_CODE_URL = "/kousuan/user/v1/verify/msgCode";
    public static final String VERIFY_LOGIN_URL = "/kousuan/user/v1/verify/login";
    /**
     * Left without a value because it is a full URL rather than a path: the static block builds it
     * from the host, so it is not a compile-time constant and cannot appear in a Retrofit
     * annotation.
     */
    public static final String VERIFY_LOGIN_USER_SERVICE;
    public static final String VERIFY_LOGIN_USER_PRIVACY;
    public static final String WE_CHAT_LOGIN_URL = "/kousuan/user/v1/wechat_login";
    public static final String EXAM_RANK_URL = "/kousuan/question/v1/practice/rank";
    public static final String EXAM_SUMMERY_URL = "/kousuan/question/v1/practice/exam_summary";
    /**
     * Same materialList resource as GAME_GRADE_RESULT_URL, but under the v2 question path instead
     * of v1.
     */
    public static final String GRADE_RESULT_URL = "/kousuan/question/v2/practice/materialList";
    public static final String EXAM_SELECTION_RECORD = "/kousuan/question/v1/practice/selection_record";

    /**
     * 个人中心
     */
    public static final String MINE_HISTORY_URL = "/kousuan/question/v1/math_history";
    public static final String MINE_HISTORY_DELETE_URL = "/kousuan/question/v1/math_history/delete";
    public static final String MINE_HISTORY_CHECK_URL = "/kousuan/question/v1/math_history/check";

    public static final String MINE_HISTORY_EXAM_URL = "/kousuan/question/v1/math_history/exam_detail";
    public static final String MINE_HISTORY_KNOWLEDGE_URL = "/kousuan/question/v1/math_history/usage_detail";

    //上传文件等
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * The charset parameter tells the server to decode JSON body bytes as UTF-8.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Wildcard subtypes cover any image or audio format without naming a specific one.
     */
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    public static final MediaType MEDIA_TYPE_AUDIO = MediaType.parse("audio/*");

    /**
     * Generic binary type, for uploads whose content format is not stated.
     */
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * 线上环境地址
     */
    public static final String RELEASE_HOST = "https://api.example";
    /**
     * 测试环境地址
     */
    public static final String DEBUGE_HOST = "https://test-api.example";
    /**
     * 接口的版本号
     */
    private static final String VERSION = "/v1/";
    private static final String VERSION2 = "/v2/";
    /**
     * 地址与环境对照
     */
    private static HashMap<DeployManager.DeployMode, String> mApiHost;

    /**
     * Looks up the host for the mode DeployManager reports at call time, so the result follows
     * mode changes; a mode with no entry in the map yields null.
     */
    public static String getApiHost() {
        return mApiHost.get(DeployManager.getInstance().getDeployMode());
    }

    static {
        // Runs once when the class is first initialized; the map must be filled before the
        // agreement URLs below are derived, because those lines call getApiHost.
        mApiHost = new HashMap<>();
        // The system property api.host, where set, points the app at another server (the stand-in).
        mApiHost.put(DeployManager.DeployMode.Release, System.getProperty("api.host", RELEASE_HOST));
        // Debug always maps to the fixed test host; only the Release entry can be redirected
        // through the system property.
        mApiHost.put(DeployManager.DeployMode.Debug, DEBUGE_HOST);
        // Computed once, from the mode in effect at class load: switching the deploy mode later
        // changes getApiHost but not these two fields. With host H, this yields H followed by
        // /agreement/service.
        VERIFY_LOGIN_USER_SERVICE = getApiHost() + "/agreement/service";
        VERIFY_LOGIN_USER_PRIVACY = getApiHost() + "/agreement/privacy";
    }
}
