/*
 * A WebView whose every constructor passes its context through getFixedContext before reaching
 * super. The swap must sit inside the super argument, because Java requires the super call to be
 * the first statement of a constructor.
 */
package com.valravia.android.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    // 在 API 21~22 上改用以默认配置新建的 Context 创建 WebView，其余版本直接使用原 Context
    public static Context getFixedContext(Context context) {
        // On API 21 and 22 the WebView is built on a separate context derived from the caller's
        // through createConfigurationContext with an empty Configuration, not on the caller's own
        // context.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                ? context.createConfigurationContext(new Configuration()) : context;
    }
}
