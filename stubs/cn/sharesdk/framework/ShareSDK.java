/* Stand-in for ShareSDK (cn.sharesdk, not served): only the members this project calls. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Looks platforms up by their NAME.
 */
public class ShareSDK {

    /**
     * A new platform for a known name, null for any other.
     */
    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case Email.NAME:
                return new Email();
            case ShortMessage.NAME:
                return new ShortMessage();
            default:
                return null;
        }
    }
}
