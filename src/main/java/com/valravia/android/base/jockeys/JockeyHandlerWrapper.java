/*
 * Base class for handlers that run with a WebViewFragment, a Jockey, its WebView and a payload
 * map. Subclasses must implement doPerform, while onActivityResult does nothing unless overridden.
 */
package com.valravia.android.base.jockeys;

import android.content.Intent;
import android.webkit.WebView;

import com.baijiahulian.jockeyjs.Jockey;
import com.valravia.android.base.fragment.WebViewFragment;

import java.util.Map;

public abstract class JockeyHandlerWrapper {
    public abstract void doPerform(WebViewFragment fragment, Jockey jockey, WebView webView, Map<Object, Object> payload);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
