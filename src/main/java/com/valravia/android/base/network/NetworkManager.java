/*
 * A singleton that sends GET, form POST, JSON POST, multipart upload and download requests through
 * an asynchronous HTTP client, and reports each outcome to a listener. initialize must run first:
 * it builds the client and request manager and stores the endpoint, context and ApiSignature that
 * the request methods use to add common parameters, common headers and a "sign" value. Each
 * request runs under a tag that cancel can later use. HTTP and envelope results go through
 * onResponse, which unwraps a JSON object with code, msg and data fields; every failure becomes a
 * NetworkException and goes through onResponseFailure. The callbackOnBackground flag decides
 * whether listener calls run on the network callback's thread or are passed to DispatchAsync
 * through runInMain.
 */
package com.valravia.android.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.android.base.R;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.utils.DeployManager;
import com.valravia.android.base.utils.DispatchAsync;
import com.valravia.android.base.utils.Filter;
import com.valravia.android.base.utils.FilterManager;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.Utils;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class NetworkManager {

    /**
     * Charset that buildUrl uses to percent-encode GET query values.
     */
    private static final String ENCODE = "UTF-8";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkManager sInstance;

    /**
     * Set only by initialize; every request and cancel method reads it, so they must not be called
     * before initialize.
     */
    private BJNetRequestManager mNetRequestManager;
    private ApiSignature mApiSignature;
    /**
     * Holds the error-code filters registered in initialize. It is exposed through
     * getErrorCodeFilter; onResponse here does not read it.
     */
    private FilterManager<Integer> mErrorCodeFilter = new FilterManager<>();
    private BJNetworkClient mNetworkClient;
    private String mEndPoint;
    /**
     * Used to load string resources for release-mode failure messages and by
     * NetworkException.setErrorMessage.
     */
    private Context mContext;
    /**
     * Compared with the Release mode string both in initialize and in every request guard.
     */
    private String deployMode;

    private static final String CLIENT_KET_PASSWORD = "";

    public static NetworkManager getInstance() {
        // The first null check skips the lock once the instance exists. The second check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     * @param context
     * @param endPoint getEndPoint
     * @param apiSignature ApiSignature 接口。需自行实现该接口。用于生产sign以及添加公共参数。
     * @param deployMode  环境类型
     * @param errorCodeFilter 全局过滤器。可选
     */
    public void initialize(Context context,
                           String endPoint,
                           ApiSignature apiSignature,
                           String deployMode,
                           Filter<Integer>... errorCodeFilter) {
        mContext = context;
        this.deployMode = deployMode;
        // Checked before the client is built because every request later calls into the signature
        // helper.
        Utils.checkNotNull(apiSignature);
        BJNetworkClient.Builder netClientBuilder = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setConnectTimeoutAtSeconds(30);
        // The Release string is the receiver, so a null deployMode makes equals return false and
        // takes the non-release branch.
        if (DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            netClientBuilder.setUnCheckCertificate(false)
                    .setEnableLog(false);
        } else {
            // Non-release builds turn on logging and add a Stetho interceptor so responses can be
            // inspected.
            netClientBuilder.setUnCheckCertificate(true)
                    .setEnableLog(true)
                    .addNetResponseInterceptor(new StethoInterceptor());

        }

        mNetworkClient = netClientBuilder.build();
        mNetRequestManager = new BJNetRequestManager(mNetworkClient);
        mEndPoint = endPoint;
        mApiSignature = apiSignature;

        // The null check covers a caller that passes an explicit null array. Filters are
        // registered in argument order, and a second initialize call adds its filters to the ones
        // already held.
        if (errorCodeFilter != null && errorCodeFilter.length > 0) {
            for (int i = 0; i < errorCodeFilter.length; i++) {
                mErrorCodeFilter.registerFilter(errorCodeFilter[i]);
            }
        }
    }

    public FilterManager<Integer> getErrorCodeFilter() {
        return mErrorCodeFilter;
    }

    public BJNetRequestManager getNetRequestManager() {
        return this.mNetRequestManager;
    }

    /**
     * 取消请求
     *
     * @param tag 请求时传入的tag
     */
    public void cancel(Object tag) {
        // Cancels every call that was started with this same tag in executeAsync.
        mNetRequestManager.cancelCalls(tag);
    }

    /*****
     * 网络请求
     *****/

    public <T> BJNetCall get(Object tag, String api, Map<String, String> params, Map<String, String> headers,
                             final Class<T> resultClazz, final NetworkListener<T> listener) {
        // The default of false means listener callbacks go through DispatchAsync.
        return get(tag, api, params, headers, resultClazz, listener, false);
    }


    @SuppressWarnings("unchecked")
    public <T> BJNetCall get(Object tag, String api, Map<String, String> params, Map<String, String> headers,
                             final Class<T> resultClazz, final NetworkListener<T> listener,
                             final boolean callbackOnBackground) {
        // When isWifiProxy reports true in release mode, nothing is sent: the listener gets a
        // failure and the method returns null, so callers must accept a null call.
        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            NetworkException exception = new NetworkException(new HttpException(new IOException("网络连接异常")));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        // Mutates the caller's params in place: common params first, then "sign" computed over
        // them. params must not be null here.
        addCommonParam(params);
        // The GET URL carries every parameter, including sign, in the query string, so the call
        // gets only the URL and the headers.
        String url = buildUrl(api, params, BJNetRequestManager.HttpMethod.GET);

        BJNetCall netCall = mNetRequestManager.newGetCall(url, addHeaderCommonParam(headers));
        // The tag passed here is the one cancel matches on.
        netCall.executeAsync(tag, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                NetworkException exception = new NetworkException(e);
                onResponseFailure(exception, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });

        return netCall;
    }


    public <T> BJNetCall post(Object tag, String api, Map<String, String> params, Map<String, String> headers,
                              Class<T> resultClazz, NetworkListener<T> listener) {
        // The six-argument form delegates with callbackOnBackground false, and the seven-argument
        // form delegates with addCommonParam true.
        return post(tag, api, params, headers, resultClazz, listener, false);
    }

    /**
     * @param callbackOnBackground 回调是否在后台线程
     */

    @SuppressWarnings("unchecked")
    public <T> BJNetCall post(Object tag, String api, Map<String, String> params, Map<String, String> headers,
                              Class<T> resultClazz, NetworkListener<T> listener, boolean callbackOnBackground) {
        return post(tag, api, params, headers, resultClazz, listener, callbackOnBackground, true);
    }

    /**
     * @param callbackOnBackground 回调是否在后台线程
     * @param addCommonParam       是否添加公共参数
     */
    @SuppressWarnings("unchecked")
    public <T> BJNetCall post(Object tag, String api, Map<String, String> params, Map<String, String> headers,
                              final Class<T> resultClazz, final NetworkListener<T> listener,
                              final boolean callbackOnBackground, boolean addCommonParam) {
        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            // Reading the message through mContext requires initialize to have run.
            NetworkException exception = new NetworkException(new HttpException(new IOException(mContext.getString(R.string.msg_server_error))));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        // A null headers map is replaced by a new map that holds only the common headers.
        Map<String, String> headerMap = addHeaderCommonParam(headers);
        // When addCommonParam is false, the form body is sent exactly as given, with no common
        // params and no sign.
        if (addCommonParam) {
            addCommonParam(params);
        }

        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        // api goes to the request manager unchanged. Unlike the GET path, mEndPoint is not
        // prefixed here.
        BJNetCall netCall = mNetRequestManager.newPostCall(api, requestBody, headerMap);
        netCall.executeAsync(tag, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                NetworkException exception = new NetworkException(e);
                onResponseFailure(exception, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return netCall;
    }

    @SuppressWarnings("unchecked")
    public <T> BJNetCall postJson(Object tag, String api, Map<String, Object> params, Map<String, String> headers,
                                  final Class<T> resultClazz, final NetworkListener<T> listener) {
        return postJson(tag, api, params, headers, resultClazz, listener, false);
    }

    @SuppressWarnings("unchecked")
    public <T> BJNetCall postJson(Object tag, String api, Map<String, Object> params, Map<String, String> headers,
                                  final Class<T> resultClazz, final NetworkListener<T> listener,
                                  final boolean callbackOnBackground) {

        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            NetworkException exception = new NetworkException(new HttpException(new IOException(mContext.getString(R.string.msg_server_error))));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        Map<String, String> headerMap = addHeaderCommonParam(headers);
        // JSON requests take their common params from DeviceInfoManager and their sign from
        // GenerateSignV2, not from the ApiSignature used by the form paths.
        addCommonObjParam(params);


        // The params are serialized after the sign is inserted, so the sign travels inside the
        // JSON body.
        BJRequestBody requestBody = BJRequestBody.createWithJson(JsonUtils.toString(params));
        BJNetCall netCall = mNetRequestManager.newPostCall(api, requestBody, headerMap);
        netCall.executeAsync(tag, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                NetworkException exception = new NetworkException(e);
                // postJson and uploadFile set the message from the context on transport failures,
                // while the GET, form POST and download paths do not.
                exception.setErrorMessage(mContext);
                onResponseFailure(exception, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return netCall;
    }


    /**
     * 上传文件
     *
     * @param tag
     * @param api
     * @param params
     * @param fieldName
     * @param file
     * @param mediaType
     * @param resultClazz
     * @param listener
     * @param <T>
     * @return
     */
    public <T> BJNetCall uploadFile(Object tag, String api, Map<String, String> params, String fieldName,
                                    File file, MediaType mediaType,
                                    final Class<T> resultClazz, final NetworkProgressListener<T> listener) {
        // The default of false means both progress and result callbacks go through DispatchAsync.
        return uploadFile(tag, api, params, fieldName, file, mediaType, resultClazz, listener, false);
    }

    /***
     * 上传文件
     * @param tag
     * @param api
     * @param params
     * @param fieldName
     * @param file
     * @param mediaType
     * @param resultClazz
     * @param listener
     * @param callbackOnBackground
     * @param <T>
     * @return
     */
    public <T> BJNetCall uploadFile(Object tag, String api, Map<String, String> params, String fieldName,
                                    File file, MediaType mediaType,
                                    final Class<T> resultClazz, final NetworkProgressListener<T> listener,
                                    final boolean callbackOnBackground) {
        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            NetworkException exception = new NetworkException(new HttpException(new IOException(mContext.getString(R.string.msg_server_error))));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        // The common params and the sign become ordinary multipart form fields next to the file
        // part.
        addCommonParam(params);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, fieldName, file, mediaType);
        // Passing null yields a header map that holds only the common headers.
        BJNetCall netCall = mNetRequestManager.newPostCall(api, requestBody, addHeaderCommonParam(null));
        netCall.executeAsync(tag, new BJProgressCallback() {
            @Override
            public void onProgress(final long done, final long total) {
                // Unlike onSuccess, onProgress is not wrapped in a try block, so a throwing
                // listener is not caught here.
                if (callbackOnBackground) {
                    listener.onProgress(done, total);
                } else {
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            listener.onProgress(done, total);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpException e) {
                NetworkException exception = new NetworkException(e);
                exception.setErrorMessage(mContext);
                onResponseFailure(exception, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return netCall;
    }

    /**
     * 下载文件
     *
     * @param tag
     * @param api
     * @param targetFile 要下载的目标文件.可以含有文件名称
     * @param listener
     * @return
     */
    public BJNetCall downloadFile(Object tag, String api, final File targetFile, final NetworkProgressListener<File> listener) {
        // The default of false means listener callbacks go through DispatchAsync.
        return downloadFile(tag, api, targetFile, listener, false);
    }

    /**
     * 下载文件
     *
     * @param tag
     * @param api
     * @param targetFile           要下载的目标文件.可以含有文件名称
     * @param listener
     * @param callbackOnBackground
     * @return
     */
    public BJNetCall downloadFile(Object tag, String api, final File targetFile, final NetworkProgressListener<File> listener,
                                  final boolean callbackOnBackground) {

        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            NetworkException exception = new NetworkException(new HttpException(new IOException(mContext.getString(R.string.msg_server_error))));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        // With HttpMethod.POST, buildUrl adds no query string, so the URL is the endpoint plus
        // api, or api alone when it starts with "http".
        String url = buildUrl(api, buildParams(null), BJNetRequestManager.HttpMethod.POST);
        BJNetCall call = mNetRequestManager.newDownloadCall(url, targetFile);
        call.executeAsync(tag, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, final File file) {
                if (callbackOnBackground) {
                    // Exceptions from the listener are caught and sent to the crash reporter so
                    // they do not propagate into the download callback.
                    try {
                        listener.onSuccess(file);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                } else {
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            try {
                                listener.onSuccess(file);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    });
                }

            }

            @Override
            public void onProgress(final long done, final long total) {
                if (callbackOnBackground) {
                    listener.onProgress(done, total);
                } else {
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            listener.onProgress(done, total);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpException e) {
                // Download failures are wrapped without calling setErrorMessage.
                NetworkException exception = new NetworkException(e);
                onResponseFailure(exception, listener, callbackOnBackground);
            }
        });

        return call;
    }


    public BJNetCall downloadFile(Object tag, String api, Map<String, Object> params, final File targetFile,
                                  final NetworkProgressListener<File> listener, final boolean callbackOnBackground) {

        if (isWifiProxy() && DeployManager.DeployMode.Release.getMode().equals(deployMode)) {
            NetworkException exception = new NetworkException(new HttpException(new IOException(mContext.getString(R.string.msg_server_error))));
            onResponseFailure(exception, listener, callbackOnBackground);
            return null;
        }

        // Adds device common params and a sign to the caller's map. The map is then sent as a JSON
        // body with the common headers.
        addCommonObjParam(params);
        BJRequestBody requestBody = BJRequestBody.createWithJson(JsonUtils.toString(params));
        BJNetCall call = mNetRequestManager.newDownloadCall(api, targetFile, addHeaderCommonParam(null), requestBody);
        call.executeAsync(tag, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, File file) {

                File newNameFile = null;
                // Builds the saved file's name from the Content-Disposition header. For example,
                // "attachment; filename=report%20v2.pdf" splits on ';' into "attachment" and "
                // filename=report%20v2.pdf". Everything after the first '=' is "report%20v2.pdf",
                // which decodes to "report v2.pdf". Quotes around the name are not stripped.
                String disposition = response.getResponse().header("Content-Disposition");
                if (!TextUtils.isEmpty(disposition) && disposition.contains("filename")) {
                    String[] content_Disposition = disposition.split(";");
                    String subStrting;
                    for (String content : content_Disposition) {
                        if (content.contains("filename")) {
                            subStrting = content.substring(content.indexOf("=") + 1);
                            String decodeFilename = getURLDecoderString(subStrting);   //URLDecoder.decode 对字符串进行解码
                            String parentPath = file.getParent();
                            File newFile = new File(parentPath, decodeFilename);
                            // Renames only when the decoded name resolves inside the downloaded
                            // file's own folder, so a name such as "../x" is refused and the
                            // original file is kept.
                            if (isInsideDirectory(file.getAbsoluteFile().getParentFile(), newFile)) {
                                file.renameTo(newFile);
                                newNameFile = newFile;
                            }
                            // Only the first part that contains "filename" is used, even if its
                            // name was refused.
                            break;
                        }
                    }
                }

                // A final copy is needed so the anonymous runnable below can capture it.
                final File finalNewNameFile = newNameFile;
                if (callbackOnBackground) {
                    try {
                        // When there is no usable header name, the listener gets the file as the
                        // download call saved it.
                        listener.onSuccess(finalNewNameFile == null ? file : finalNewNameFile);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                } else {
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            try {
                                listener.onSuccess(finalNewNameFile == null ? file : finalNewNameFile);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    });
                }

            }

            @Override
            public void onProgress(final long done, final long total) {
                if (callbackOnBackground) {
                    listener.onProgress(done, total);
                } else {
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            listener.onProgress(done, total);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpException e) {
                NetworkException exception = new NetworkException(e);
                onResponseFailure(exception, listener, callbackOnBackground);
            }
        });

        return call;
    }



    /*****
     * protected method
     *****/

    /**
     * 将params和公共参数合并到新的Map中
     *
     * @param params
     * @return
     */
    protected Map<String, String> buildParams(Map<String, String> params) {
        // Copies into a new map, so unlike addCommonParam the caller's map is not changed. No sign
        // is added here.
        Map<String, String> result = new HashMap<>();
        if (params != null)
            result.putAll(params);

        mApiSignature.insertApiCommonParams(result);

        return result;
    }

    /**
     * 构建请求路径
     *
     * @param api
     * @param params
     * @param httpMethod
     * @return
     */
    protected String buildUrl(String api, Map<String, String> params, BJNetRequestManager.HttpMethod httpMethod) {
        // The default enableEndPoint is true. The four-argument overload does not read that flag;
        // the endpoint choice depends only on the api prefix.
        return buildUrl(api, params, httpMethod, true);
    }

    /**
     * 构建请求路径
     *
     * @param api
     * @param params
     * @param httpMethod
     * @return
     */
    protected String buildUrl(String api, Map<String, String> params, BJNetRequestManager.HttpMethod httpMethod,
                              boolean enableEndPoint) {
        // Example: endpoint E, api "/user/info", GET, params {id=7, q="a b"} gives E +
        // "/user/info?id=7&q=a+b", since URLEncoder turns a space into '+'. Parameter order
        // follows the map's iteration order.
        Utils.checkNotNull(api);
        StringBuilder sb = new StringBuilder();

        // Any api starting with "http", which includes "https", is used as a full URL without the
        // endpoint.
        if (!api.startsWith("http")) {
            Utils.checkNotNull(mEndPoint);
            sb.append(mEndPoint);
        }

        sb.append(api);
        if (httpMethod == BJNetRequestManager.HttpMethod.GET) {
            // A '?' is appended only when the URL does not already contain one.
            if (sb.indexOf("?") == -1) {
                sb.append("?");
            }

            // GET requires a non-null params map.
            for (String key : params.keySet()) {
                String value = params.get(key);
                try {
                    value = URLEncoder.encode(value, ENCODE);
                } catch (UnsupportedEncodingException e) {

                }
                sb.append(key).append("=").append(value).append("&");
            }

            // Drops the trailing '&' left by the loop. With empty params the URL still ends in
            // '?', for example E + "/api?".
            if (TextUtils.equals("&", String.valueOf(sb.charAt(sb.length() - 1)))) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }


    /**
     * The listener must not be null. onFailure is called without a try block on both paths.
     */
    protected <T> void onResponseFailure(final NetworkException exception, final NetworkListener<T> listener,
                                         final boolean callbackOnBackground) {
        // true: call directly on the current thread. false: hand to DispatchAsync through
        // runInMain.
        if (callbackOnBackground) {
            listener.onFailure(exception);
        } else {
            DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                @Override
                public void runInMain() {
                    listener.onFailure(exception);
                }
            });
        }
    }

    /**
     * Two checks apply in turn: first the HTTP status, then the envelope's "code" field. Only when
     * both pass is the "data" field mapped to resultClazz.
     */
    protected <T> void onResponse(BJResponse response, final Class<T> resultClazz, final NetworkListener<T> listener,
                                  final boolean callbackOnBackground) {
        // A non-successful HTTP response is reported with its status code and message, and the
        // body is not read.
        if (!response.isSuccessful()) {
            NetworkException exception = new NetworkException(response.code(), response.message());
            onResponseFailure(exception, listener, callbackOnBackground);
            return;
        }

        try {
            String jsonString = response.getResponseString();
            JsonElement rootElement = JsonUtils.jsonParser.parse(jsonString);
            JsonObject rootObject = rootElement.getAsJsonObject();
            // The body must be a JSON object with a numeric "code". Anything else throws and
            // reaches the outer catch as a failure.
            final int code = rootObject.get("code").getAsInt();

            // Only envelope code 200 counts as success. For example, {"code":401,"msg":"expired"}
            // produces NetworkException(401, "expired").
            if (code != 200) {
                JsonElement msgElement = rootObject.get("msg");
                String errMsg = (msgElement != null) ? msgElement.getAsString() : "数据解析错误";
                NetworkException exception = new NetworkException(code, errMsg);
                onResponseFailure(exception, listener, callbackOnBackground);
            } else {
                try {
                    // A missing "data" field makes dataElement null, and the next line throws into
                    // the inner catch, so it becomes a failure. An explicit JSON null means
                    // onSuccess(null).
                    final JsonElement dataElement = rootObject.get("data");
                    if (dataElement.isJsonNull()) {
                        if (callbackOnBackground) {
                            listener.onSuccess(null);
                        } else {
                            DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                                @Override
                                public void runInMain() {
                                    try {
                                        listener.onSuccess(null);
                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            });
                        }
                        return;
                    }

                    final Object model;
                    // For String results, a primitive gives its raw text ("abc" stays abc, 5
                    // becomes "5"), while an object or array gives its JSON text.
                    if (resultClazz == String.class) {
                        if (dataElement.isJsonPrimitive()) {
                            model = dataElement.getAsString();
                        } else {
                            model = dataElement.toString();
                        }
                    } else if (dataElement.isJsonObject() || dataElement.isJsonArray()) {
                        model = JsonUtils.parseJsonObject(dataElement, resultClazz);
                    } else {
                        throw new JsonParseException("expect Model. but result is not JsonObject or JsonArray!");
                    }

                    // On the background path, an exception from onSuccess is caught by the
                    // surrounding catch and passed to onFailure. On the dispatched path it is
                    // logged and sent to the crash reporter.
                    if (callbackOnBackground) {
                        listener.onSuccess((T) model);
                    } else {
                        DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                            @Override
                            public void runInMain() {
                                try {
                                    listener.onSuccess((T) model);
                                } catch (Exception e) {
                                    Logger.e(e.getMessage());
                                    CrashReport.postCatchedException(e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    NetworkException exception = new NetworkException(e);
                    onResponseFailure(exception, listener, callbackOnBackground);
                }
            }
        } catch (Exception e) {
            NetworkException exception = new NetworkException(e);
            onResponseFailure(exception, listener, callbackOnBackground);
        }
    }

    /**
     * Supplies an empty runInBackground so the anonymous runnables in this class only need to
     * implement runInMain.
     */
    private abstract static class SimpleDispatchRunnable implements DispatchAsync.DispatchRunnable {
        @Override
        public void runInBackground() {
        }
    }

    /*****
     * interface
     *****/
    public interface NetworkListener<T> {
        void onFailure(NetworkException exception);

        /**
         * Declared to throw Exception, so the dispatched success calls are wrapped in try blocks.
         */
        void onSuccess(T result) throws Exception;
    }

    public interface NetworkProgressListener<T> extends NetworkListener<T> {
        /**
         * Called for uploads and downloads with the done and total values from the client's
         * progress callback, on the thread chosen by callbackOnBackground.
         */
        void onProgress(long done, long total);
    }

    private boolean isWifiProxy() {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        return false;
    }

    /**
     * A non-null map is changed in place and returned, so the caller's headers map gets the common
     * headers too.
     */
    private Map<String, String> addHeaderCommonParam(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        mApiSignature.insertHeaderCommonParams(headers);
        return headers;
    }

    /**
     * The common params are inserted before signing so the sign covers them. Putting "sign"
     * overwrites any "sign" key the caller supplied.
     */
    private Map<String, String> addCommonParam(Map<String, String> params) {
        mApiSignature.insertApiCommonParams(params);
        params.put("sign", mApiSignature.signatureApi("", params));
        return params;
    }

    /**
     * Mutates the caller's map. The device params are added before the sign is generated, so the
     * sign covers them.
     */
    private Map<String, Object> addCommonObjParam(Map<String, Object> params) {
        params.putAll(DeviceInfoManager.getInstance().getPublicParams());
        params.put("sign", GenerateSignV2.addSignKeyAndVal(params));
        return params;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. A null dir or an
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        if (dir == null) {
            return false;
        }
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                // The trailing separator stops a sibling from matching by prefix. For example,
                // "/data/dl2/x" does not start with "/data/dl/".
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null input gives "". URLDecoder turns '+' into a space and %XX sequences into UTF-8
     * characters.
     */
    private String getURLDecoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
