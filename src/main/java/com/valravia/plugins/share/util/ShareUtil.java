/*
 * Sends share content to one channel chosen by its display name, taking that channel's model from
 * a PlatformModel. For each known name, the OnShareClickListener held by ShareWithUI is told
 * first, if one is set. Then a share object is built for that channel with the context and asked
 * to share. The WEIBO branch calls isWeiboInstalled to choose between a native share and a web
 * share. The COPY branch either sends a picture through a chooser or copies the URL to the
 * clipboard.
 */
package com.valravia.plugins.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valravia.plugins.share.interfac.PlatformModel;
import com.valravia.plugins.share.platform.EmailShare;
import com.valravia.plugins.share.platform.QQShare;
import com.valravia.plugins.share.platform.QzoneShare;
import com.valravia.plugins.share.platform.ShortMessageShare;
import com.valravia.plugins.share.platform.WechatMomentsShare;
import com.valravia.plugins.share.platform.WechatShare;
import com.valravia.plugins.share.platform.WeiboShare;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 分享工具类
 */
public class ShareUtil {

    /**
     * Nothing happens unless name equals one of the ShareWithUI constants: any other value falls
     * to default, which neither notifies the listener nor shares. A null shareContent returns
     * quietly. A null name throws NullPointerException, because a switch on a String calls
     * hashCode on it.
     */
    public static void sharePlatform(Context context, String name, PlatformModel shareContent) {
        if (shareContent == null) {
            return;
        }
        switch (name) {
            case ShareWithUI.QQ:
                // The listener runs before the share starts and gets the same model whose fields
                // are read next; every case keeps this notify-then-share order.
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getQQModel());
                }
                // QQ分享
                QQShare qqShare = new QQShare(context, null);
                // The values go out as title, text, URL, image URL and local image path; the
                // QZONE, WECHAT and WECHATMOMENTS cases use the same order.
                qqShare.share(shareContent.getQQModel().getTitle(), shareContent.getQQModel().getText(), shareContent.getQQModel().getUrl(),
                        shareContent.getQQModel().getImgUrl(), shareContent.getQQModel().getImgPath());
                break;
            case ShareWithUI.QZONE:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getQzoneModel());
                }
                // QQ空间分享
                QzoneShare qzoneShare = new QzoneShare(context, null);
                qzoneShare.share(shareContent.getQzoneModel().getTitle(), shareContent.getQzoneModel().getText(), shareContent.getQzoneModel().getUrl(),
                        shareContent.getQzoneModel().getImgUrl(), shareContent.getQzoneModel().getImgPath());
                break;
            case ShareWithUI.WECHAT:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getWeChatModel());
                }
                // 微信好友分享
                WechatShare wechatShare = new WechatShare(context, null);
                wechatShare.share(shareContent.getWeChatModel().getTitle(), shareContent.getWeChatModel().getText(), shareContent.getWeChatModel().getUrl(),
                        shareContent.getWeChatModel().getImgUrl(), shareContent.getWeChatModel().getImgPath());
                break;
            case ShareWithUI.WECHATMOMENTS:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getWeChatMomentsModel());
                }
                // 微信朋友圈分享
                WechatMomentsShare wechatMomentsShare = new WechatMomentsShare(context, null);
                wechatMomentsShare.share(shareContent.getWeChatMomentsModel().getTitle(), shareContent.getWeChatMomentsModel().getText(), shareContent.getWeChatMomentsModel().getUrl(),
                        shareContent.getWeChatMomentsModel().getImgUrl(), shareContent.getWeChatMomentsModel().getImgPath());
                break;
            case ShareWithUI.WEIBO: {
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getWeiboModel());
                }
                WeiboShare weiboShare = new WeiboShare(context, null);
                // The native share is used only when the package check succeeds. Its arguments run
                // text, URL, image path, image URL, which puts the path before the image URL,
                // unlike the other channels.
                if (isWeiboInstalled(context)) {
                    weiboShare.share(shareContent.getWeiboModel().getText(), shareContent.getWeiboModel().getUrl(), shareContent.getWeiboModel().getImgPath(),
                            shareContent.getWeiboModel().getImgUrl());
                } else {
                    // Without the native package the share goes through webShare. It gets the
                    // model's URL, or a fixed fallback address when that URL is null or empty,
                    // since TextUtils.isEmpty covers both.
                    if (!TextUtils.isEmpty(shareContent.getWeiboModel().getUrl())) {
                        weiboShare.webShare(shareContent.getWeiboModel().getText(), shareContent.getWeiboModel().getUrl(), shareContent.getWeiboModel().getImgPath(),
                                shareContent.getWeiboModel().getImgUrl());
                    } else {
                        weiboShare.webShare(shareContent.getWeiboModel().getText(), "www.share-home.example", shareContent.getWeiboModel().getImgPath(), shareContent.getWeiboModel().getImgUrl());
                    }
                }
            }
            break;
            case ShareWithUI.EMAIL:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getEmailModel());
                }
                // The listener receives the email model, and the email body is built from the email
                // model's text, URL and image path.
                EmailShare emailShare = new EmailShare(context, null);
                emailShare.share(shareContent.getEmailModel().getText(), shareContent.getEmailModel().getUrl(), shareContent.getEmailModel().getImgPath());
                break;
            case ShareWithUI.SMS:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getSmsModel());
                }
                // 短信分享
                ShortMessageShare shortMessageShare = new ShortMessageShare(context, null);
                // Like email, SMS takes only text, URL and image path, so the model's title and
                // image URL are not used.
                shortMessageShare.share(shareContent.getSmsModel().getText(), shareContent.getSmsModel().getUrl(), shareContent.getSmsModel().getImgPath());
                break;
            case ShareWithUI.COPY:
                if (ShareWithUI.getOnShareClickListener() != null) {
                    ShareWithUI.getOnShareClickListener().onClick(name, shareContent.getCopyModel());
                }
                //复制
                if (!TextUtils.isEmpty(shareContent.getCopyModel().getImgPath())){
                    File imageFile = new File(shareContent.getCopyModel().getImgPath());
                    // From Android 7 a file:// URI may not leave the app, so the app's
                    // FileProvider hands the picture on.
                    Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile)
                            : Uri.fromFile(imageFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // The read grant lets the receiving app open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    context.startActivity(Intent.createChooser(shareIntent, "示例分享"));
                }else {
                    // Only the model's URL is copied, not its text or title.
                    copy(context, shareContent.getCopyModel().getUrl());
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Replaces the current primary clip with the string as plain text, labelled "text".
     */
    private static void copy(Context context, String string) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", string);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Walks every installed package and returns true at the first whose lower-cased name matches.
     * A missing PackageManager counts as not installed.
     */
    public static boolean isWeiboInstalled(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            // Locale.ENGLISH keeps the lower-casing the same whatever the device language.
            if ("com.sina.weibo".equals(packageInfo.get(i).packageName.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

}
