package com.valravia.android.base.cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valravia.android.base.utils.FileUtils;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Key-value cache kept as files in the app's private storage, one sub-directory per cache dir
 * name (for example one per user id). Models are stored as JSON.
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getSimpleName();
    private static final String ROOT_DIR = "cache_manager";
    private static final String DEFAULT_DIR = "default";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The app-wide cache; UserAccount keeps a second one per user.
     */
    public static final CacheManager DEFAULT = new CacheManager();

    /**
     * Null until initialize is called; until then every write is dropped and every read returns
     * null.
     */
    private Context mContext;
    private String mCacheDir = DEFAULT_DIR;
    private Gson mGson;

    public CacheManager() {
    }

    public synchronized void initialize(Context context) {
        // Keeps the application context when one exists, so the long-lived instance does not hold
        // on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Switches the directory later reads and writes use; an empty name selects the default one.
     */
    public synchronized void setCacheDir(String cacheDir) {
        // The name is URL-encoded so an id with slashes stays one directory level, e.g. "a/b"
        // becomes "a%2Fb". A name of "default" shares the default directory.
        mCacheDir = TextUtils.isEmpty(cacheDir) ? DEFAULT_DIR : encode(cacheDir);
    }

    public synchronized void put(String key, String value) {
        // A null value removes the entry, so getString then returns null instead of a stale
        // string.
        if (value == null) {
            remove(key);
            return;
        }
        File file = getFile(key);
        // Without a context, with an empty key, or when the file cannot be created, the value is
        // dropped without a log.
        if (file == null || !FileUtils.createOrExistsFile(file)) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so a shorter value fully replaces the old one.
            out = new FileOutputStream(file);
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            Logger.e(TAG, "put " + key + " failed: " + e.getMessage());
        } finally {
            FileUtils.closeIO(out);
        }
    }

    /**
     * @return the stored string, or null when nothing is stored under the key
     */
    public synchronized String getString(String key) {
        File file = getFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends; only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF_8);
        } catch (IOException e) {
            Logger.e(TAG, "get " + key + " failed: " + e.getMessage());
            return null;
        } finally {
            FileUtils.closeIO(in);
        }
    }

    public synchronized void putModel(String key, Object model) {
        put(key, model == null ? null : gson().toJson(model));
    }

    /**
     * @return the stored model, or null when nothing (or something unreadable) is stored
     */
    public synchronized <T> T getModel(String key, Class<T> cls) {
        String json = getString(key);
        // An empty stored string is treated as nothing stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "getModel " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    public synchronized void putModelList(String key, List<?> list) {
        put(key, list == null ? null : gson().toJson(list));
    }

    public synchronized <T> T getModelList(String key, TypeToken<T> typeToken) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The TypeToken carries the generic type, e.g. List<Foo>, which a Class object cannot
            // express after erasure.
            return gson().fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "getModelList " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    public synchronized void remove(String key) {
        File file = getFile(key);
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (file != null && file.exists() && !file.delete()) {
            Logger.e(TAG, "remove " + key + " failed");
        }
    }

    /**
     * Drops the WebView cookies, web storage and HTTP cache, e.g. on logout.
     */
    public synchronized void clearWebViewCache() {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            // No WebView on this device or in this process.
            Logger.e(TAG, "clearWebViewCache: " + e.getMessage());
        }
        // The on-disk WebView databases and cache directories are removed only once initialize has
        // set a context.
        if (mContext != null) {
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
            deleteAll(new File(mContext.getCacheDir(), "org.chromium.android_webview"));
            deleteAll(new File(mContext.getCacheDir(), "WebView"));
        }
    }

    private Gson gson() {
        // The app-wide Gson is preferred so its settings apply here as well; a plain Gson is
        // created lazily only while that one is unset.
        if (JsonUtils.gson != null) {
            return JsonUtils.gson;
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    private File getFile(String key) {
        if (mContext == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Files live at filesDir/cache_manager/<encoded dir>/<encoded key>.
        File dir = new File(new File(mContext.getFilesDir(), ROOT_DIR), mCacheDir);
        return new File(dir, encode(key));
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback is not expected to run.
            return name;
        }
    }

    private static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion; each directory is
        // emptied before it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
