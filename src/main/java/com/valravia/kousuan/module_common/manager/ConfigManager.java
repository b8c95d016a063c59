/*
 * Singleton that holds the app's system configuration as a Gson JsonObject, along with the files
 * derived from it. init must run first: it stores the context and loads the config from
 * CacheManager or, failing that, from the bundled local_config.json. It then starts an
 * asynchronous OkHttp download of the handwriting threshold file and Glide downloads of the share
 * images. Callers read values through getParam and getJsonArray and fetch files through
 * getHandConfigFile and getCacheFile. updateConfig keeps a server config only if its version
 * string sorts higher, then saves it and posts UPDATE_CONFIG on EventBus.
 */
package com.valravia.kousuan.module_common.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valravia.android.base.cache.CacheManager;
import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ConfigManager extends BaseManager {
    private static final String TAG = "ConfigManager";
    private JsonObject sysConfig;
    /**
     * Maps each share image URL to its downloaded file. The map is filled from Glide callbacks, so
     * an entry appears only after its download completes.
     */
    private HashMap<String, File> cacheFiles;
    /**
     * Set only after the downloaded threshold file has been fully written; it is null until then
     * or if the download fails.
     */
    private File handConfig;
    private Context context;

    @Override
    public void init(Context context) {
        super.init(context);
        this.context = context;
        // The config must be loaded first because both loaders below read sysConfig and return
        // early when it is null.
        loadLocalConfig();
        loadHandConfig();
        // Created before loadMiniImage so the download callbacks have a map to write into.
        cacheFiles = new HashMap<>(8);
        loadMiniImage();
    }

    public File getCacheFile(String url) {
        // Returns null for an empty URL, and also for any URL whose image has not finished
        // downloading.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return cacheFiles.get(url);
    }

    private void loadMiniImage() {
        if (sysConfig == null) return;
        // Reads sysConfig.share.miniProgram, which is expected to be an array of objects that each
        // hold a contentImage URL.
        JsonElement share = getParam("share", "miniProgram");
        if (share == null) {
            return;
        }
        JsonArray jsonArray = share.getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            String contentImage = jsonArray.get(i).getAsJsonObject().get("contentImage").getAsString();
            Glide.with(context).downloadOnly().load(contentImage).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    cacheFiles.put(contentImage, resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }

    private void loadLocalConfig() {
        // A config saved by updateConfig under the key ConfigManager takes precedence over the
        // bundled asset.
        sysConfig = CacheManager.DEFAULT.getModel(TAG, JsonObject.class);
        if (sysConfig == null) {
            sysConfig = getLocalConfig();
        }
    }

    private void loadHandConfig() {
        if (sysConfig == null) return;
        // This is the same path getOrcSetupFilePath checks, so a file downloaded in an earlier run
        // may be found there later.
        File file = new File(context.getCacheDir(), "handocr_setup_file.txt");
        JsonElement thresholdConfig = getParam("handwriting", "thresholdConfig");
        String url = thresholdConfig.getAsString();
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        // The callback runs on an OkHttp worker thread, so handConfig is set from that thread some
        // time after init has returned.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d(TAG, "loadHandConfig-----onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply leaves handConfig unset, so getHandConfigFile keeps falling back
                // to the cached or bundled file.
                if (!response.isSuccessful()) {
                    Logger.d(TAG, "loadHandConfig-----onFailure " + response.code());
                    response.close();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len = 0;
                try {
                    is = response.body().byteStream();
                    response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    Logger.d(TAG, "loadHandConfig-----onSuccess");
                    // Assigned only after the copy loop and flush succeed; an exception skips this
                    // line.
                    handConfig = file;
                } catch (Exception e) {

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    public File getHandConfigFile() {
        // Prefers the file downloaded in this session; otherwise it uses whatever is at the cache
        // path, or copies the bundled asset there.
        if (handConfig != null) {
            return handConfig;
        }
        return getOrcSetupFilePath();
    }

    public File getOrcSetupFilePath() {
        File file = new File(context.getCacheDir(), "handocr_setup_file.txt");
        // An existing file is returned as is, whether it came from an earlier download or an
        // earlier asset copy.
        if (file.exists()) {
            return file;
        }
        try {
            // On first use without a downloaded file, this copies handocr_setup_file.txt from
            // assets into the cache directory, one byte per read.
            InputStream is = context.getAssets().open("handocr_setup_file.txt");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1];
                while (is.read(buffer) != -1) {
                    fos.write(buffer);
                }
            } finally {
                is.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public JsonObject getLocalConfig() {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(this.context.getAssets().open("local_config.json")));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonParser parser = new JsonParser();  //创建JSON解析器
        return parser.parse(sb.toString()).getAsJsonObject();  //创建JsonObject对象

    }

    public void updateConfig(JsonObject sysConfig) {
        // For example, a stored version 1.1 and an incoming 1.2 pass, while an equal version does
        // not. A passing config is cached for the next init and announced to subscribers.
        if (isNewVersion(sysConfig)) {
            this.sysConfig = sysConfig;
            CacheManager.DEFAULT.putModel(TAG, sysConfig);
            EventBus.getDefault().post(new BusEvent<>(BusEvent.EventType.UPDATE_CONFIG, sysConfig));
        }
    }

    private boolean isNewVersion(JsonObject sysConfig) {
        if (sysConfig == null) {
            return false;
        }
        if (this.sysConfig == null)
            return true;
        else {
            // Versions are compared as strings with compareTo, character by character, not as
            // numbers.
            String oldVersion = this.sysConfig.get("version").getAsString();
            String newVersion = sysConfig.get("version").getAsString();
            return newVersion.compareTo(oldVersion) > 0;
        }
    }

    /**
     * Section and key names meant for getParam; for example, getParam(FIELD_HAND,
     * KEY_HAND_SINGLECHARWAITINGTIME) reads sysConfig.handwriting.singleCharWaitingTime.
     */
    public static final String FIELD_HAND = "handwriting";
    public static final String FIELD_REPORT = "dataReport";
    public static final String KEY_HAND_SINGLECHARWAITINGTIME = "singleCharWaitingTime";
    public static final String KEY_HAND_TWOSTROKESWAITINGTIME = "twoStrokesWaitingTime";

    public static final String KEY_REPORT_EXAMREPORTLIMIT = "examReportLimit";
    public static final String KEY_REPORT_EXAMREPORTINTERVALTIME = "examReportIntervalTime";


    public JsonElement getParam(String fieldName, String key) {
        // Returns null when no config is loaded, when the section is missing, or when the key is
        // absent from it.
        if (this.sysConfig == null) return null;

        JsonObject field = this.sysConfig.getAsJsonObject(fieldName);
        if (field != null) {
            return field.get(key);
        }
        return null;
    }

    public JsonArray getJsonArray(String key) {
        if (this.sysConfig == null) return null;

        return this.sysConfig.getAsJsonArray(key);
    }

    public static ConfigManager getInstance() {
        return ConfigManager.Holder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and the JVM
     * initializes it only once.
     */
    private static class Holder {
        private static ConfigManager INSTANCE = new ConfigManager();
    }
}
