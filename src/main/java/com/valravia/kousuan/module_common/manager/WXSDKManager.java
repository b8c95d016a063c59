/*
 * Wraps a WeChat Open SDK IWXAPI, created once in the singleton constructor, to launch the mini
 * program, share a mini-program card or share an image. Each of these actions first checks through
 * ShareManager that WeChat is installed and shows a toast if it is not. The share methods record
 * currentType, which getShareSource turns into a source label sent with tracking event "tt0025".
 * The card's title, page path and thumbnail come from the "share"/"miniProgram" config array, with
 * built-in defaults used when no entry exists.
 */
package com.valravia.kousuan.module_common.manager;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valravia.android.base.manager.ApplicationContext;
import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.ImageUtils;
import com.valravia.android.base.utils.ToastUtils;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.services.track.impl.TrackManger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class WXSDKManager {
    /**
     * 拍照检查首页
     */
    public static final int MINI_SHARE_MAIN = 1;
    /**
     * 首次批改成功 - 好用
     */
    public static final int MINI_SHARE_SCAN_FIRST = 2;

    /**
     * 错题详情页 - 满意
     */
    public static final int MINI_SHARE_ERROR_DETAIL = 3;
    /**
     * 扫题结果  -炫耀一下
     */
    public static final int IMAGE_SHARE_SCAN = 4;
    /**
     * 小程序 id
     */
    private static final String WEIXIN_USER_NAME = "YOUR_MINI_PROGRAM_ID";
    /**
     * 缩略图大小
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;
    /**
     * -1 until the first share; getShareSource returns an empty string for this value and for any
     * other unknown type.
     */
    private int currentType = -1;
    /**
     * Scene used only by shareImage; shareMP sets the session scene on its request directly.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    private WXSDKManager() {
        api = WXAPIFactory.createWXAPI(ApplicationContext.getInstance().get(), "YOUR_WECHAT_APP_ID");
    }

    public IWXAPI getApi() {
        return api;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Opens the given page path in the release build of the mini program.
     */
    public void jumpToMP(String path) {
        if (!ShareManager.getInstance().isWeixinAvilible()) {
            Application application = ApplicationContext.getInstance().get();
            ToastUtils.showShortToast(application, application.getString(R.string.notice_no_wechat));
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WEIXIN_USER_NAME;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    /**
     * Does nothing when the config has no commonParams.mpServicePath value.
     */
    public void jumpToMPService() {
        JsonElement pathEl = ConfigManager.getInstance().getParam("commonParams", "mpServicePath");
        if (pathEl != null)
            jumpToMP(pathEl.getAsString());
    }

    private static class Holder {
        private static WXSDKManager INSTANCE = new WXSDKManager();
    }


    public static WXSDKManager getInstance() {
        return Holder.INSTANCE;
    }


    public void shareMP(int type) {
        // Zero time and count are substituted if the configured title contains X and Y
        // placeholders.
        shareMP(type, 0, 0);
    }

    public void shareMP(int type, long spendTime, int correctQuestion) {
        if (!ShareManager.getInstance().isWeixinAvilible()) {
            Application application = ApplicationContext.getInstance().get();
            ToastUtils.showShortToast(application, application.getString(R.string.notice_no_wechat));
            return;
        }

        // Set only after the install check passes, so a failed attempt keeps the previous type for
        // tracking.
        currentType = type;
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "https://mini.example/?source=aishare"; // 兼容低版本的网页链接
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = WEIXIN_USER_NAME;     // 小程序原始id


        // Config entries are indexed as type - 1, so type 1 maps to element 0. A missing "share"
        // config is treated as an empty array, so the defaults below are used.
        JsonElement shareEl = ConfigManager.getInstance().getParam("share", "miniProgram");
        JsonArray data = shareEl != null ? shareEl.getAsJsonArray() : new JsonArray();
        String title = "用它批改口算作业又快又准,推荐你也试试!";
        String path = "pages/loading/loading?gio_link_id=5RpbGjlo";  // 默认小程序页面路径
        File file = null;

        // A config entry must provide "title" and "contentImage" as strings; "path" is optional
        // and otherwise keeps the default page.
        if ((type - 1) < data.size()) {

            JsonElement bean = data.get(type - 1);
            title = bean.getAsJsonObject().get("title").getAsString();
            String pic = bean.getAsJsonObject().get("contentImage").getAsString();
            JsonElement pathEl = bean.getAsJsonObject().get("path");
            if (pathEl != null)
                path = pathEl.getAsString();
            // The thumbnail comes from the cached file named by contentImage; if that file is
            // absent, a bundled drawable is used instead.
            file = ConfigManager.getInstance().getCacheFile(pic);

            // 标题中的 X 替换为题数，Y 替换为用时
            if (!TextUtils.isEmpty(title) && title.contains("X") && title.contains("Y")) {
                // spendTime / 10 is long integer division and the result is then divided as a
                // float; for example, 1234 becomes 123 and then "12.3", and with correctQuestion 5
                // a title "X题Y分" becomes "5题12.3分".
                String minute = String.valueOf(spendTime / 10 / 10.0F);
                String question = String.valueOf(correctQuestion);
                title = title.replace("X", question).replace("Y", minute);
            }
        }

        miniProgram.path = path; // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = "AI口算";

        Bitmap thumbBmp;
        // The fallback drawable depends on the type: MINI_SHARE_MAIN gets the default image and
        // every other type gets the blue background.
        if (file != null && file.exists())
            thumbBmp = BitmapFactory.decodeFile(file.getPath());
        else
            thumbBmp = ImageUtils.decodeResource(ApplicationContext.getInstance().get().getResources(),
                    type == MINI_SHARE_MAIN ? R.drawable.img_share_mini_default : R.drawable.img_share_mini_bg_blue);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole bitmap is compressed at JPEG quality 100 and is not scaled down to THUMB_SIZE.
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();

        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

        // Tracked after the request is sent, whereas shareImage tracks before building its
        // request.
        trackShareEvent();
    }

    private void trackShareEvent() {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("click_share_source", getShareSource());
        TrackManger.getInstance().trackEvent("tt0025", params);
    }

    /**
     * 扫题结果分享
     */
    public void shareImage(Bitmap bmp) {
        // Set before the install check, so even a share that stops at the missing-WeChat toast
        // changes the source label.
        currentType = IMAGE_SHARE_SCAN;
        if (!ShareManager.getInstance().isWeixinAvilible()) {
            Application application = ApplicationContext.getInstance().get();
            ToastUtils.showShortToast(application, application.getString(R.string.notice_no_wechat));
            return;
        }
        trackShareEvent();

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The caller's bitmap is recycled here, so the caller must not draw or reuse it after this
        // call.
        bmp.recycle();
        msg.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Makes a transaction tag from the prefix and the current millis, e.g. "img" followed by
        // the millis; a null prefix gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getShareSource() {
        String shareType = "";

        if (currentType == MINI_SHARE_MAIN)
            shareType = "拍照检查首页-推荐给好友";
        else if (currentType == MINI_SHARE_ERROR_DETAIL)
            shareType = "错题详情-满意-推荐给好友";
        else if (currentType == MINI_SHARE_SCAN_FIRST)
            shareType = "首次批改成功-好用-推荐给好友";
        else if (currentType == IMAGE_SHARE_SCAN)
            shareType = "识别全对-炫耀一下";

        // Maps the four share constants to their source labels; any other value gives an empty
        // string.
        return shareType;
    }

}
