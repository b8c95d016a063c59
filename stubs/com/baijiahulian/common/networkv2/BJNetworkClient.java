/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the configured OkHttpClient that every BJNetRequestManager built on it uses.
 */
public class BJNetworkClient {

    private static final String TAG = "BJNetwork";
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private final OkHttpClient mOkHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static class Builder {
        private File mCacheDir;
        private int mReadTimeout = 10;
        private int mWriteTimeout = 10;
        private int mConnectTimeout = 10;
        private boolean mUnCheckCertificate;
        private boolean mEnableLog;
        private final List<Interceptor> mNetInterceptors = new ArrayList<>();

        /** HTTP responses are cached (as HTTP allows) in a sub folder of this directory. */
        public Builder setCacheDir(File cacheDir) {
            mCacheDir = cacheDir;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            mReadTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            mWriteTimeout = seconds;
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        /** true accepts any server certificate and host name (meant for test deployments only). */
        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            mUnCheckCertificate = unCheckCertificate;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            mEnableLog = enableLog;
            return this;
        }

        /** Added as an OkHttp network interceptor. */
        public Builder addNetResponseInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                mNetInterceptors.add(interceptor);
            }
            return this;
        }

        public BJNetworkClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                    .writeTimeout(mWriteTimeout, TimeUnit.SECONDS)
                    .connectTimeout(mConnectTimeout, TimeUnit.SECONDS);
            if (mCacheDir != null) {
                builder.cache(new Cache(new File(mCacheDir, "bjnetwork"), CACHE_SIZE));
            }
            if (mEnableLog) {
                builder.addInterceptor(new LogInterceptor());
            }
            for (Interceptor interceptor : mNetInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
            if (mUnCheckCertificate) {
                trustAll(builder);
            }
            return new BJNetworkClient(builder.build());
        }

        private static void trustAll(OkHttpClient.Builder builder) {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "unchecked certificates not available", e);
            }
        }
    }

    private static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                Log.d(TAG, "<-- failed " + request.url() + ": " + e);
                throw e;
            }
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + request.url()
                    + " (" + tookMs + "ms)");
            return response;
        }
    }
}
