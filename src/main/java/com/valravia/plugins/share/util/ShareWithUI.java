/*
 * Holds the channel names that ShareUtil switches on, one process-wide click listener, and a map
 * from each name to its icon drawable.
 */
package com.valravia.plugins.share.util;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.interfac.OnShareClickListener;

import java.util.HashMap;
import java.util.Map;

public class ShareWithUI {

    /**
     * Each constant is both the string passed to ShareUtil.sharePlatform and the key of its icon
     * in map.
     */
    public static final String QQ = "QQ";
    public static final String QZONE = "QQ空间";
    public static final String WECHAT = "微信好友";
    public static final String WECHATMOMENTS = "朋友圈";
    public static final String WEIBO = "新浪微博";
    public static final String SMS = "短信";
    public static final String COPY = "复制链接";
    public static final String EMAIL = "邮件";
    /**
     * Static, so every caller shares one listener until it is replaced or set to null.
     */
    private static OnShareClickListener onShareClickListener;

    private static Map<String, Integer> map = new HashMap<>();

    static {
        map.put(WECHAT, R.drawable.ic_share_weixin_n);
        map.put(WECHATMOMENTS, R.drawable.ic_share_pengyouquan_n);
        map.put(QQ, R.drawable.ic_share_qq_n);
        map.put(QZONE, R.drawable.ic_share_kongjian_n);
        map.put(WEIBO, R.drawable.ic_share_xinliang_n);
        map.put(SMS, R.drawable.ic_share_duanxin_n);
        map.put(EMAIL, R.drawable.ic_share_youjian_n);
        map.put(COPY, R.drawable.ic_share_lianjie_n);
    }

    public static void setOnShareClickListener(OnShareClickListener onShareClickListener){
        ShareWithUI.onShareClickListener = onShareClickListener;
    }

    public static OnShareClickListener getOnShareClickListener(){
        return onShareClickListener;
    }

    /**
     * Replaces an icon or adds a new name; a new name gets an icon but no share action in
     * ShareUtil.
     */
    public static void setPlatformResources(String platformName, int resourceId) {
        map.put(platformName, resourceId);
    }

    /**
     * The name must be in map, because get returns null for an unknown key and unboxing that to
     * int throws NullPointerException.
     */
    public static int getPlatformResources(String name) {
        return map.get(name);

    }

}
