/*
 * Base for API classes: every request method resolves its url against host() through appendHost
 * and forwards it, with the caller's tag, to the NetworkManager singleton, returning the resulting
 * call handle. Subclasses supply host() and getTag(). cancel() cancels by getTag(), so it only
 * reaches requests that were started with that same tag object.
 */
package com.valravia.android.base.network;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.utils.StringUtils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 云校API基类，支持访问网络
 */
public abstract class BaseApi {

    /**
     * Tag used by cancel(); pass this same object as Tag to the request methods if cancel() is
     * meant to stop them.
     */
    protected abstract Object getTag();

    /**
     * 当url不包含Host时，应该在该方法中返回API的Host
     */
    protected abstract String host();

    public String appendHost(String url) {
        // A null or empty url yields host() alone, which may itself be empty.
        if (TextUtils.isEmpty(url)) {
            return host();
        } else if (url.startsWith("http")) {
            return url;
        } else {
            // With an empty host, the relative url is sent as given.
            return StringUtils.isEmpty(host()) ? url : host() + url;
        }
    }

    public <T> BJNetCall get(Object Tag, String url, Map<String, String> paramsMap, Class<T> claz, NetworkManager.NetworkListener<T> listener) {
        return NetworkManager.getInstance().get(Tag, appendHost(url), paramsMap, null, claz, listener);
    }

    /**
     * Passes null and paramsMap in the reverse positions from the overload above, plus isSign.
     */
    public <T> BJNetCall get(Object Tag, String url, Map<String, String> paramsMap, Class<T> claz, NetworkManager.NetworkListener<T> listener, boolean isSign) {
        return NetworkManager.getInstance().get(Tag, appendHost(url), null, paramsMap, claz, listener, isSign);
    }

    public <T> BJNetCall post(Object Tag, String url, Map<String, String> paramsMap, Map<String, String> headers, Class<T> claz, NetworkManager.NetworkListener<T> listener) {
        return NetworkManager.getInstance().post(Tag, appendHost(url), paramsMap, headers, claz, listener);
    }

    public <T> BJNetCall post(Object Tag, String url, Map<String, String> paramsMap, Map<String, String> headers, Class<T> claz, NetworkManager.NetworkListener<T> listener, boolean isSign) {
        return NetworkManager.getInstance().post(Tag, appendHost(url), paramsMap, headers, claz, listener, isSign);
    }

    /**
     * 允许设置压缩数据
     *
     * @param Tag
     * @param url
     * @param paramsMap
     * @param headers
     * @param claz
     * @param listener
     * @param isSign
     * @return
     */
    public <T> BJNetCall post(Object Tag, String url, Map<String, String> paramsMap, Map<String, String> headers, Class<T> claz, NetworkManager.NetworkListener<T> listener, boolean isSign, boolean isGzip) {
        // Same as the signed post, with isGzip forwarded as the last argument.
        return NetworkManager.getInstance().post(Tag, appendHost(url), paramsMap, headers, claz, listener, isSign, isGzip);
    }

    /**
     * Takes Object values, unlike the String-valued post overloads, and forwards them to
     * NetworkManager.postJson.
     */
    public <T> BJNetCall postJson(Object Tag, String url, Map<String, Object> paramsMap, Map<String, String> headers, Class<T> claz, NetworkManager.NetworkListener<T> listener) {
        return NetworkManager.getInstance().postJson(Tag, appendHost(url), paramsMap, headers, claz, listener);
    }

    public <T> BJNetCall postJson(Object Tag, String url, Map<String, Object> paramsMap, Map<String, String> headers, Class<T> claz, NetworkManager.NetworkListener<T> listener, boolean isSign) {
        return NetworkManager.getInstance().postJson(Tag, appendHost(url), paramsMap, headers, claz, listener, isSign);
    }

    /**
     * Uploads file under key with the given MediaType alongside paramsMap, and reports through a
     * progress listener.
     */
    public <T> BJNetCall uploadFile(Object Tag, String url, Map<String, String> paramsMap, String key, File file, MediaType mediaType, Class<T> claz, NetworkManager.NetworkProgressListener<T> listener) {
        return NetworkManager.getInstance().uploadFile(Tag, appendHost(url), paramsMap, key, file, mediaType, claz, listener);
    }

    public <T> BJNetCall uploadFile(Object Tag, String url, Map<String, String> paramsMap, String key, File file, MediaType mediaType, Class<T> claz, NetworkManager.NetworkProgressListener<T> listener, boolean isSign) {
        return NetworkManager.getInstance().uploadFile(Tag, appendHost(url), paramsMap, key, file, mediaType, claz, listener, isSign);
    }

    public BJNetCall downloadFile(Object Tag, String url, File file, NetworkManager.NetworkProgressListener<File> listener) {
        return NetworkManager.getInstance().downloadFile(Tag, appendHost(url), file, listener);
    }

    public BJNetCall downloadFile(Object Tag, String url, Map<String, Object> paramsMap, File file, NetworkManager.NetworkProgressListener<File> listener) {
        // This overload always passes false for isSign.
        return NetworkManager.getInstance().downloadFile(Tag, appendHost(url), paramsMap, file, listener, false);
    }

    public BJNetCall downloadFile(Object Tag, String url, File file, NetworkManager.NetworkProgressListener<File> listener, boolean isSign) {
        return NetworkManager.getInstance().downloadFile(Tag, appendHost(url), file, listener, isSign);
    }

    /**
     * 取消当前ApiTag对应的网络请求
     */
    public void cancel() {
        // Uses getTag(), not any Tag argument that was given to the request methods.
        NetworkManager.getInstance().cancel(getTag());
    }
}
