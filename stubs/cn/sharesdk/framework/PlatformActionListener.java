/* Stand-in for ShareSDK (cn.sharesdk, not served): only the members this project calls. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action on a platform ended.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
