/*
 * Holds the string and int constants shared by the routing code: ARouter paths for each page, keys
 * for extras passed between pages, and integer page-type codes. ARouter resolves paths by exact
 * string, so a path here must match the route declared on its target page. The extra keys must
 * also match what the receiving side reads.
 */
package com.valravia.android.base.utils.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class RoutePath {
    /**
     * FROM_PATH and PATH are extra keys, not routes; LoginNavigationCallbackImpl stores the
     * interrupted route under PATH.
     */
    public static final String FROM_PATH = "fromPath";
    public static final String PATH = "toPath";
    /**
     * Distinct from PATH, so a value stored under BUNDLE and one stored under PATH are kept
     * under separate keys.
     */
    public static final String BUNDLE = "toBundle";
    /**
     * KEY_BUNDLE equals the literal "bundle" that ARouterUtils and ActivityJumper use for the
     * nested Bundle extra.
     */
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_PARAM_PARCELABLE = "KEY_PARAM_PARCELABLE";
    public static final String KEY_PARAM_PARCELABLE_1 = "KEY_PARAM_PARCELABLE_1";

    /**
     * Source-only retention means the compiler discards this annotation, so it cannot be read by
     * reflection at run time; it declares no elements.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
    }

    /**
     * ARouter takes the first path segment as the route group, so this route belongs to group
     * "exam".
     */
    public static final String CHAPTER_PAGE = "/exam/mine/chapter";
    /**************************登录模块************************************************/
    public static final String LOGIN_PAGE = "/mine/login/page";   //登陆界面

    /*************************容器****************************************************/
    public static final String CONTAINER_PAGE = "/common/container/page"; //container界面

    /**************************考试模块************************************************/
    public static final String PRINT_PREVIEW_PAGE = "/exam/print"; //打印试卷预览界面
    public static final String EMAIL_PAGE = "/exam/exam/email"; //邮件界面
    /**
     * PAGE_EXAM, PAGE_MINE and PROJECT_MAIN share the "main" group, because their first segment is
     * the same.
     */
    public static final String PAGE_EXAM = "/main/project/exam"; //考试首页
    public static final String PAGE_MINE = "/main/project/mine"; //我的首页

    //我的页面
    public static final String MINE_INFO = "/mine/info";
    public static final String PROJECT_MAIN = "/main/project/main";

    //帮助页面
    public static final String HELP_PAGE = "/mine/help";

    //关于我们
    public static final String ABOUT_PAGE = "/mine/about";

    //设置界面
    public static final String SETTING_PAGE = "/mine/mine/setting";

    //个人信息编辑页面
    public static final String MINE_INFO_EDIT = "/mine/info/edit";

    //错本
    public static final String MINE_ERROR_BOOK = "/mine/error_book";

    //历史成绩
    public static final String MINE_HISTORY_BOOK = "/mine/history";

    //分类练习
    public static final String PAGE_EXERCISE = "/exam/project/exercise";

    //差异化填空
    public static final String GAP_FILL_CONTAINER = "/exam/gap";

    //差异化选择
    public static final String EXAM_CHOOSE_CONTAINER = "/exam/choose";

    //差异化填空用于做题的界面
    public static final String EXAM_GAP_DETAIL = "/exam/gap/detail";

    //差异化选择用于做题的界面
    public static final String EXAM_CHOOSE_DETAIL = "/exam/choose/detail";

    //通用的考试结果
    public static final String EXAM_RESULT = "/exam/result";
    public static final String EXAM_GAP_RESULT = "/exam/gap/result";

    //相机模块
    public static final String CAMERA_PAGE = "/cameralib/camera/main";   //相机主界面
    /**
     * The scan routes fall in group "check", while CAMERA_PAGE and CAMERA_NOT_FOUND_QUESTION fall
     * in "cameralib".
     */
    public static final String SCAN_PICTURE = "/check/scan/picture";    //未拍照获取试卷
    public static final String CAMERA_NOT_FOUND_QUESTION = "/cameralib/not/found/question";    //题目不存在
    public static final String SCAN_RESULT = "/check/scan/result";     //扫描结果图片

    //知识点图谱界面
    public static final String EXERCISE_KNOWLEDGE_RESULT = "/knowledge/result";

    //反馈对话框
    public static final String DIALOG_FEEDBACK = "/exam/result/feedback";
    /**
     * Differs from DIALOG_FEEDBACK only in its last segment; ActivityJumper casts what this route
     * builds to Fragment, and what DIALOG_FEEDBACK builds to DialogFragment.
     */
    public static final String FRAGMENT_FEEDBACK = "/exam/result/feedback_view";
    public static final String DIALOG_GRADE_PAGE = "/common/exam/grade";

    /**
     * Page-type codes 1 to 7, all distinct; code that compares against them relies on each value
     * staying unique.
     */
    public static final int CHECK_TYPE = 1;
    public static final int ERROR_TYPE = 2;
    public static final int EXERCISE_TYPE = 3;
    public static final int GAME_TYPE = 4;
    public static final int EXERCISE_KNOWLEDGE_TYPE = 5;
    public static final int CHECK_BACK_TYPE = 6;
    public static final int EXERCISE_GAP_TYPE = 7;

    //游戏
    public static final String GAME_PLAY_PAGE = "/game/play";
    /**
     * ActivityJumper.toGameResult does not route here directly; it passes this string as the
     * "page" value of the container route.
     */
    public static final String GAME_RESULT = "/game/result";
}
