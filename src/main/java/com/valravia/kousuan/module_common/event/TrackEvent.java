package com.valravia.kousuan.module_common.event;

/**
 * Event codes for analytics. The values must stay unique and stable, and codes tt0005, tt0022 and
 * tt0032 to tt0035 are not defined here.
 */
public interface TrackEvent {
    String START_GAME = "tt0001"; //显示开始游戏
    String COMPLETE_GAME = "tt0002"; // 通关
    String LOGIN_SUCCESS = "tt0003"; //登录成功，关闭登录框
    String CHECK_UPLOAD_START = "tt0004";//上传成功，开始识别
    String CHECK_IDENTIFY = "tt0006";//显示识别中的动画
    String CHECK_IDENTIFY_SUCCESS = "tt0007";//显示识别结果成功
    String CHECK_IDENTIFY_FAILED = "tt0008";//显示识别结果失败
    String EXAM_START = "tt0009";//考试开始
    String EXAM_COMPLETE = "tt0010";// 考试完成
    String EXAM_PRINT_START = "tt0011";//点击打印
    String PAGE_GAME_DIALOG = "tt0012";// 关卡选择
    String CHECK_SAMPLE = "tt0013";// 查看样例
    String PAGE_ERROR_DETAIL = "tt0014";// 错误重点讲解
    String CLICK_CAMERA_TAKE_PIC = "tt0015";//点击拍照检测
    String CLICK_CAMERA_SAMPLE_TAKE_PIC = "tt0016";//点击拍照样一样
    String PAGE_SAMPLE_RESULT = "tt0017";// 查看抽查结果
    String CLICK_FEED_BACK = "tt0018";//点击反馈
    String GAME_UNIT_DATA_SUCCESS = "tt0019";//获取关卡数据结果（成功）
    String GAME_UNIT_DATA_SHOW = "tt0020";//结果页展示
    String CLICK_GAME_FINISH_UNIT = "tt0021";//点击关卡的完成圆圈
    String PAGE_LOGIN_SHOW = "tt0023";// 显示登录框
    String PAGE_RANK_SHOW = "tt0024";// 显示排行
    String EVENT_SHARE_WEIXIN = "tt0025"; //微信分享样式
    String EVENT_SHARE_SUCCESS = "tt0026";// 分享成功


    /**
     * These codes continue after tt0026. Keep new codes in this series and do not reuse an
     * existing one.
     */
    String SHOW_DIALOG_FEEDBACK = "tt0027";// 显示反馈成功弹框
    String SHOW_DIALOG_FEEDBACK_GOOD = "tt0028";// 显示反馈成功弹框(老师好评)
    String SHOW_DIALOG_FEEDBACK_BAD = "tt0029";// 显示给差评
    String SHOW_CHECK_ALL_RIGHT = "tt0030";// 显示检测所有椭圆
    String CLICK_CHECK_ALL_RIGHT = "tt0031";// 点击检测所有椭圆
    String PAGE_WX_LOGIN_SHOW = "tt0036";// 微信小程序登陆页面展示
    String PAGE_WX_LOGIN_SUCCESS = "tt0037";// 微信小程序登陆成功
}
