/*
 * Creates one shared Retrofit instance on first use, with Gson conversion and RxJava2 call
 * adapters, and hands out services built from it. The holder class defers construction until
 * getInstance is first called, and JVM class initialization runs it only once. The base URL comes
 * from the deploy mode at that moment.
 */
package com.valravia.android.base.network.retrofit;

import com.valravia.android.base.utils.DeployManager;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    /**
     * 线上环境地址
     */
    public static final String RELEASE_HOST = "https://api.example";
    /**
     * 测试环境地址
     */
    public static final String DEBUGE_HOST = "https://test-api.example";
    /**
     * 接口的版本号
     */
    private static final String VERSION = "/v1/";

    private final KSService ksService;
    private static class Holder {
        private static RetrofitManager INSTANCE = new RetrofitManager();
    }

    /**
     * 地址与环境对照
     */
    private HashMap<DeployManager.DeployMode, String> mApiHost = new HashMap<>();
    private Retrofit retrofit ;
    private RetrofitManager() {
        mApiHost.put(DeployManager.DeployMode.Release, System.getProperty("api.host", RELEASE_HOST));
        mApiHost.put(DeployManager.DeployMode.Debug, DEBUGE_HOST);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient client = builder.build();
        // The host is read once here: Objects.requireNonNull throws if the current mode has no
        // entry, and a later mode change does not rebuild this instance.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(Objects.requireNonNull(mApiHost.get(DeployManager.getInstance().getDeployMode())))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ksService = retrofit.create(KSService.class);
    }

    /**
     * Builds a separate Retrofit for another base URL, with the same adapter and converter but
     * without the OkHttpClient configured above; nothing is cached, so each call makes a new
     * instance.
     */
    public Retrofit newClient(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call asks the shared Retrofit to create a new service proxy; getKsService returns the
     * one built in the constructor.
     */
    public <T> T getService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public KSService getKsService() {
        return ksService;
    }

    public static RetrofitManager getInstance() {
        return Holder.INSTANCE;
    }
}
