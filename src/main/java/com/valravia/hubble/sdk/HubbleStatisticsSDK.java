/*
 * A process-wide static entry point for an Android event-statistics SDK. initSDK stores each
 * AppInfo under a tag, fills a shared SystemInfo and binds UploadService. The service's
 * IMessageManager proxy then receives every setting and message. Until the binding completes,
 * setters only keep their values in static fields and events queue in initCacheList.
 * onServiceConnected then replays the stored settings, asks the service to send stored database
 * messages, fires the app-start event once and flushes the queue. The same file offers lifecycle
 * hooks that delegate to ActivityStatistics, an update check and APK download over the network
 * library, and device-id getters.
 */
package com.valravia.hubble.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallbackV2;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.api.RequestManager;
import com.valravia.hubble.sdk.api.ServerAPI;
import com.valravia.hubble.sdk.api.UrlConstants;
import com.valravia.hubble.sdk.callback.IOaidCallBack;
import com.valravia.hubble.sdk.greendao.gen.DaoMaster;
import com.valravia.hubble.sdk.greendao.gen.DaoSession;
import com.valravia.hubble.sdk.greendao.helper.HubbleDatabaseOpenHelper;
import com.valravia.hubble.sdk.listener.OaidCallBackListener;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.EventType;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.Message;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.model.SystemInfo;
import com.valravia.hubble.sdk.service.UploadService;
import com.valravia.hubble.sdk.statistics.ActivityStatistics;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;
import com.valravia.hubble.sdk.upgrade.AppUpdateModel;
import com.valravia.hubble.sdk.utils.AppSizeUtils;
import com.valravia.hubble.sdk.utils.AppUtil;
import com.valravia.hubble.sdk.utils.DarkPhysicsInfo;
import com.valravia.hubble.sdk.utils.DeviceUtil;
import com.valravia.hubble.sdk.utils.DeviceUuidFactory;
import com.valravia.hubble.sdk.utils.HubbleConstants;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.MessageFactory;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 大班统计SDK
 *
 */
public class HubbleStatisticsSDK {

    /**
     * Logging tag shared by every log call in this class and in the service callbacks.
     */
    private static final String TAG = HubbleStatisticsSDK.class.getSimpleName();

    /**
     * Database file name that getDaoSession passes to HubbleDatabaseOpenHelper when it lazily
     * creates the session.
     */
    public static final String DB_NAME = "hubble_db";

    /**
     * Key used when no tag is given, and also the key initSDK uses for a null or empty tag. Its
     * AppInfo is the one pushed to the service as the default and stamped onto queued messages.
     */
    public static final String DEFAULT_TAG = "default_tag";

    /*Private*/
    private static final int DB_VERSION = 2;

    /**
     * Application context saved by initSDK. It stays null until then, so startService and
     * getDaoSession do nothing before initialisation.
     */
    private static Context context;
    /**
     * Maps each tag to its AppInfo. The setters change the stored object in place and then resend
     * that same object, so the map and the service stay in step.
     */
    private static HashMap<String, AppInfo> appInfoMap = new HashMap<>();
    /**
     * Created on first use by getDaoSession and reused afterwards.
     */
    private static DaoSession daoSession;

    /**
     * Kept locally so the value can be replayed to the service in onServiceConnected when it was
     * set before the binding existed.
     */
    private static int delayCount = 5; // 每次发送message的个数
    /**
     * Also replayed on connection. The default of 5 is the immediate-report batch size unless
     * setReportCount changes it.
     */
    private static int reportCount = 5; // 每次发送message的个数
    /**
     * Filled by initSystemInfo and handed to the service on connection. Its app_size field is
     * rewritten later by a background thread.
     */
    private static SystemInfo systemInfo;

    /**
     * Becomes true only inside onServiceConnected, not in initSDK. While it is false, onEvent
     * queues messages instead of sending them, and initSDK is not yet blocked by its early return.
     */
    private static boolean isInit = false; // 是否已初始化
    /**
     * Set from appInfo.environment in initSDK: 0 gives Release and any other value gives Test. The
     * enum name travels to UploadService in the bind Intent.
     */
    public static HubbleConstants.HubbleDeployType hubbleDeployType = HubbleConstants.HubbleDeployType.Release;

    /**
     * Records a timer request made before the service was bound, so onServiceConnected can start
     * the timer later.
     */
    private static boolean needStartTimerTask = false;//是否需要启动定时任务
    /**
     * Interval in milliseconds used when the timer is started on connection; 300000 ms is five
     * minutes. setTimeTaskInterval overwrites it only while disconnected.
     */
    private static int timerTaskInterval = 300000;

    /**
     * Its enum name is sent to the service on connection, and again on every later setReportMode
     * call.
     */
    private static ReportMode reportMode = ReportMode.wifiRealTime;

    /**
     * Limits automatic rebinding after an unexpected disconnect. Each restart decrements it, so
     * with the initial value of 2 at most two restarts happen per process.
     */
    private static int restartCount = 2;//应用启动重新开启服务次数
    //是否已经发送了app_start 事件
    private static boolean sendAppStartEvent;

    //是否允许收集可匹配设备数据
    private static boolean enableCollectUserData;

    /**
     * Remote proxy for the upload service. It is null before the first connection and after a
     * disconnect, and every forwarding method checks it before use.
     */
    private static IMessageManager MSG_MANAGER;
    /**
     * Listener left by getDid(listener) while disconnected. It is called once with the did on
     * connection and then cleared.
     */
    private static DidCallBackListener localListener;
    /**
     * Listener set by getOaid(listener). The OAID callback registered on connection invokes it at
     * most once and then clears it.
     */
    private static OaidCallBackListener localOaidCallBack;
    //初始化时缓存数据
    private static final List<Message> initCacheList = Collections.synchronizedList(new ArrayList<Message>());

    /**
     * Single connection object reused by every bindService call, including rebinds triggered from
     * onServiceDisconnected.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "onServiceConnected");
            // Wraps the binder in the AIDL proxy. All later calls are remote calls and may throw
            // RemoteException.
            MSG_MANAGER = IMessageManager.Stub.asInterface(service);
            try {
                // The flag is set before any remote call. A RemoteException later in this block
                // therefore still leaves the SDK marked as initialised.
                isInit = true;
                // Delivers a did that was requested before the binding existed, then drops the
                // listener so it fires only once.
                if(localListener!=null){
                    localListener.didCallBack(MSG_MANAGER.getDid());
                    localListener = null;
                }
                // The OAID result arrives asynchronously through this stub. The local listener is
                // cleared after the first callback, so later results are not forwarded.
                MSG_MANAGER.registerOaidListener(new IOaidCallBack.Stub() {
                    @Override
                    public void callBack(boolean succ, String oaid) throws RemoteException {
                        if(localOaidCallBack!=null){
                            localOaidCallBack.oaidBack(succ, oaid);
                        }
                        localOaidCallBack = null;
                    }
                });
                //同步设置
                MSG_MANAGER.setDebug(Logger.getDebug().name());
                // Settings changed while disconnected were only stored locally. Replaying them
                // here, before any message is added, means the service applies them to the queued
                // events.
                MSG_MANAGER.setEnableCollectUserData(enableCollectUserData);
                MSG_MANAGER.setRestrictNetwork(NetworkUtil.isRestrictNetwork());
                MSG_MANAGER.setReportNetwork(NetworkUtil.getNetworkType());
                MSG_MANAGER.setReportMode(reportMode.name());
                MSG_MANAGER.setDelayCount(delayCount);
                MSG_MANAGER.setReportCount(reportCount);
                // app_size may still hold its "-1KB" placeholder if the background size thread has
                // not finished yet.
                MSG_MANAGER.setSystemInfo(systemInfo); //设置systemInfo
                // The default AppInfo is sent only if one was registered; setDefaultAppInfo is
                // never called with null.
                if(getAppInfo(DEFAULT_TAG)!=null) {
                    MSG_MANAGER.setDefaultAppInfo(getAppInfo(DEFAULT_TAG));//设置默认的appinfo
                }
                //开启应用时，直接查询数据库发送数据
                MSG_MANAGER.sendDBMessage();
                // The timer starts only if startTimeTask or setTimeTaskInterval ran before
                // connection, and it uses the interval stored at that time.
                if(needStartTimerTask){
                    MSG_MANAGER.setTimeTaskInterval(timerTaskInterval);
                    MSG_MANAGER.startTimerTask();
                }
                //开启先发送app_start
                if(!sendAppStartEvent){
                    // The static flag keeps app-start to once per process, even across the rebinds
                    // that onServiceDisconnected performs.
                    MSG_MANAGER.sendAppStartEvent();
                    sendAppStartEvent = true;
                }
                //发送初始化时缓存的数据
                Logger.e("\u7f13\u5b58\u6570\u636e\u5f00\u59cb\u4e0a\u4f20\uff0c\u6570\u636e\u957f\u5ea6=" + initCacheList.size());
                // Iterating a synchronizedList needs a manual lock on the list, because onEvent
                // may add to it from other threads during the flush.
                synchronized (initCacheList) {
                    for (Message message : initCacheList) {
                        // Null entries are skipped rather than sent.
                        if (message == null) {
                            continue;
                        }
                        // Each queued message gets the default AppInfo, replacing whatever AppInfo
                        // createMessage stored from its own tag. For example, a message queued for
                        // tag "x" goes out with the default_tag AppInfo.
                        if(getAppInfo(DEFAULT_TAG)!=null) {
                            message.setAppInfo(getAppInfo(DEFAULT_TAG));
                        }
                        MSG_MANAGER.addMessage(message);
                    }
                    // 已发送的缓存不再随服务重连重复发送
                    initCacheList.clear();
                }
            } catch (RemoteException e) {
                // A remote failure stops the flush before clear runs. The unsent messages then
                // stay queued and are replayed on the next connection.
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "onServiceDisconnected");
            // Clearing the proxy makes every setter fall back to local storage and makes onEvent
            // drop messages with a log.
            MSG_MANAGER = null;
            // A rebind happens only after a successful initSDK with a default AppInfo and while
            // retries remain. With restartCount at 2, the first and second disconnects rebind and
            // the third does not.
            if (context != null
                    && appInfoMap != null
                    && appInfoMap.containsKey(DEFAULT_TAG)
                    && restartCount > 0) {
                Logger.i(TAG, "Restart UploadService");
                // The service is gone at this point, so the restart notice is sent straight over
                // HTTP through RequestManager rather than through MSG_MANAGER.
                sendRestartEvent();
                startService();
                restartCount--;
            }
        }
    };

    /**
     * Callback used by getDid(listener) to deliver the did, either at once or when the service
     * connects.
     */
    public interface DidCallBackListener{
        void didCallBack(String did) ;
    }

    /**
     * 初始化大班统计SDK (默认tag 为default_tag)
     *
     * @param context Application级别的Context
     * @param appInfo APP 信息
     */
    public static void initSDK(Context context, AppInfo appInfo, ReportMode mode) {
        // Registers the AppInfo under DEFAULT_TAG.
        initSDK(context, DEFAULT_TAG, appInfo, mode);
    }

    /**
     * 初始化大班统计SDK (多个appinfo对应多个table)
     *
     * @param context Application级别的Context
     * @param tag     标志，多个appinfo对应多个table，对应一个appinfo
     * @param appInfo APP 信息
     */
    public static void initSDK(Context context, String tag, AppInfo appInfo, ReportMode mode) {
        // Any exception is logged and sent to the crash reporter rather than rethrown, so a failed
        // init leaves the SDK uninitialised without the caller knowing.
        try {
            //防止在其它进程进行初始化
            if (isInit) {
                // Returns early once the service has connected.
                return;
            }
            // Only the process whose name equals the package name initialises; other processes of
            // the same app return silently.
            if (context == null || !context.getPackageName().equals(AppUtil.getCurrProcessName(context))) {
                return;
            }
            Logger.i(TAG, "Hubble initialization!");
            // Keeps the application context, not the caller's, so the static field does not hold
            // an Activity.
            HubbleStatisticsSDK.context = context.getApplicationContext();
            // appInfo must be non-null; a null value throws here and ends up in the catch block.
            if (appInfo.environment == 0) {
                hubbleDeployType = HubbleConstants.HubbleDeployType.Release;
            } else {
                hubbleDeployType = HubbleConstants.HubbleDeployType.Test;
            }

            // A null or empty tag falls back to DEFAULT_TAG, unlike setAppInfo, which stores the
            // tag exactly as given.
            appInfoMap.put(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag, appInfo);
            reportMode = mode;

            // Runs after hubbleDeployType has been chosen.
            UrlConstants.initApiHost();
            // Always reads the DEFAULT_TAG AppInfo, so a deviceId supplied only under another tag
            // is not used.
            initSystemInfo(DEFAULT_TAG); //只需要初始化一次

            // 注册网络状态变化
            NetworkUtil.registerNetworkReceiver(context, null);

            // Binding is asynchronous, so isInit turns true later, inside onServiceConnected.
            startService();
        } catch (Exception e) {
            Logger.e(TAG, "Hubble initialization failed!");
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 启动服务
     */
    private static void startService() {
        // Returns without binding if initSDK never stored a context.
        if (context == null) {
            Logger.e(TAG, "Hubble start service, but context is null!");
            return;
        }

        Intent accIntent = new Intent(context, UploadService.class);
        Bundle bundle = new Bundle();
        // The deploy type is passed as its enum name under a fixed key that the service reads from
        // the extras.
        bundle.putString("bundle_data_deploy_mode", hubbleDeployType.name());
        accIntent.putExtras(bundle);
        // BIND_AUTO_CREATE creates the service if it is not running. The result comes back later
        // through the shared connection callbacks.
        context.bindService(accIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 重启UploadService事件
     */
    private static void sendRestartEvent() {
        // Builds one CLICK message for the default AppInfo with an empty reason parameter. The
        // response is ignored and any exception is only printed.
        List<Message> messages = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("reason", "");
        messages.add(MessageFactory.createMessage(getAppInfo(DEFAULT_TAG), EventType.CLICK, "4721132146747392", params));

        try {
            RequestManager.sendStatisticsData(messages, new BJNetCallbackV2() {

                @Override
                public void onFailure(Call call, HttpException e) {
                }

                @Override
                public void onResponse(Call call, BJResponse response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only after the service has connected at least once, even if it has since disconnected.
     */
    public static boolean isInited() {
        return isInit;
    }

    /**
     * 启动定时任务
     */
    public static void startTimeTask() {
        // Starts the timer at once when connected; otherwise it only marks the request for
        // onServiceConnected.
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.startTimerTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            // The interval used later is the default or whatever setTimeTaskInterval stored.
            needStartTimerTask = true;
        }
    }

    /**
     * 定时任务
     */
    public static void stopTimeTask(){
        // Has no effect while disconnected and does not reset needStartTimerTask. A timer
        // requested earlier therefore still starts on connection.
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.stopTimerTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置定时任务的间隔 /ms
     * @param interval
     */
    public static void setTimeTaskInterval(int interval){
        // When connected this only changes the interval. While disconnected it also arranges a
        // timer start, so setTimeTaskInterval(60000) before binding starts a 60000 ms timer on
        // connection.
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setTimeTaskInterval(interval);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            needStartTimerTask = true;
            timerTaskInterval = interval;
        }
    }

    /**
     * 设置UserId (默认tag)
     *
     * @param uid 用户Id
     */
    public static void setUserId(String uid) {
        // Targets the AppInfo stored under DEFAULT_TAG.
        setUserId(uid, DEFAULT_TAG);
    }

    /**
     * 设置UserId  (多个appinfo对应多个table)
     *
     * @param uid 用户
     * @param tag 标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *            若没有单独设置appinfo，则为默认appinfo
     */
    public static void setUserId(String uid, String tag) {
        // An unknown tag only logs. For a known tag, the updated AppInfo is sent to the service as
        // its default AppInfo, whatever the tag.
        AppInfo appInfo = appInfoMap.get(tag);
        if (null != appInfo) {
            appInfo.userId = uid;
            if(MSG_MANAGER!=null){
                try {
                    MSG_MANAGER.setDefaultAppInfo(appInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.e("appInfo is null! [" + tag + "]");
        }
    }

    /**
     * 设置CityId (默认tag)
     *
     * @param cityId 城市Id
     */
    public static void setCityId(String cityId) {
        // Targets the AppInfo stored under DEFAULT_TAG.
        setCityId(cityId, DEFAULT_TAG);
    }

    /**
     * 设置CityId (多个appinfo对应多个table)
     *
     * @param cityId 城市Id
     * @param tag    标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *               若没有单独设置appinfo，则为默认appinfo
     */
    public static void setCityId(String cityId, String tag) {
        // Same lookup, in-place update and resend as setUserId, applied to cityId.
        AppInfo appInfo = appInfoMap.get(tag);
        if (null != appInfo) {
            appInfo.cityId = cityId;
            if(MSG_MANAGER!=null){
                try {
                    MSG_MANAGER.setDefaultAppInfo(appInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.e("appInfo is null! [" + tag + "]");
        }
    }

    /**
     * Null until initSDK has run in the main process.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Returns null for an unknown tag.
     */
    public static AppInfo getAppInfo(String tag) {
        return appInfoMap == null ? null : appInfoMap.get(tag);
    }

    /**
     * Replaces the shared object locally only. The service receives it on the next connection.
     */
    public static void setSystemInfo(SystemInfo info) {
        systemInfo = info;
    }

    public static SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * Double-checked lazy creation. It returns null when no context has been stored yet.
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (HubbleStatisticsSDK.class) {
                if (context != null
                        && daoSession == null) {
                    HubbleDatabaseOpenHelper helper = new HubbleDatabaseOpenHelper(
                            context, DB_NAME, null);
                    // Opening a writable database lets the helper create or upgrade the schema
                    // before the session is built.
                    DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }

    /**
     * Null before connection and after a disconnect.
     */
    public static IMessageManager getMsgManager(){
        return MSG_MANAGER;
    }

    /**
     * 设置调试模式【开启打印随应用进程】
     *
     * @param logLevel {@link LogLevel}
     */
    public static void setDebug(LogLevel logLevel) {
        // The local logger level is always updated. The service gets the level name now if
        // connected, otherwise from Logger.getDebug() on connection.
        Logger.setDebug(logLevel);
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setDebug(logLevel.name());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  设置是否允许只收集可匹配的设备数据
     *
     * @param enable
     */
    public static void setEnableCollectUserData(boolean enable){
        // Stored first so the value can be replayed on connection.
        enableCollectUserData = enable;
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setEnableCollectUserData(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     *  是否允许只收集可匹配的设备数据
     *
     * @return
     */
    public static boolean getEnableCollectUserData(){
        return enableCollectUserData;
    }

    /**
     * Activity 生命周期统计是否支持多Activity
     *
     * @param isMultipleActivity
     */
    public static void setMultipleActivity(boolean isMultipleActivity) {
        // Only affects local ActivityStatistics; nothing is sent to the service.
        ActivityStatistics.setMultipleActivity(isMultipleActivity);
    }

    /**
     * 设置是否受限于网络状态[开启进程]
     *
     * @param isRestrict
     */
    public static void setRestrictNetwork(boolean isRestrict) {
        // Kept in NetworkUtil, which onServiceConnected reads back when replaying settings.
        NetworkUtil.setRestrictNetwork(isRestrict);
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setRestrictNetwork(isRestrict);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置可以上报的网络
     * @param networkType 假设2g 3g上报(Network.REPORT_2G|Network.REPORT_3G)
     */
    public static void setReportNetwork(int networkType){
        // Expects a bitmask built from the Network constants. For example, REPORT_2G|REPORT_3G is
        // 1|2, which is 3.
        NetworkUtil.setNetworkType(networkType);
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setReportNetwork(networkType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置上报模式
     *
     * @param reportMode
     */
    public static void setReportMode(ReportMode reportMode) {
        // Stored first so it survives until the next connection.
        HubbleStatisticsSDK.reportMode = reportMode;
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setReportMode(reportMode.name());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置延迟上报条数
     *
     * @param delayCount
     */
    public static void setDelayCount(int delayCount) {
        // The local copy is what getDelayCount returns and what is replayed on connection.
        HubbleStatisticsSDK.delayCount = delayCount;
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setDelayCount(delayCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取延迟上报条数
     *
     * @return
     */
    public static int getDelayCount() {
        // Returns the locally stored value, not a value read back from the service.
        return delayCount;
    }

    //=============================================================
    // set location
    //=============================================================

    /**
     * 设置经度 (默认tag)
     *
     * @param longitude
     */
    public static void setLongitude(String longitude) {
        // Targets the AppInfo stored under DEFAULT_TAG.
        setLongitude(longitude, DEFAULT_TAG);
    }

    /**
     * 设置经度 (多个appinfo对应多个table)
     *
     * @param longitude
     * @param tag       标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                  若没有单独设置appinfo，则为默认appinfo
     */
    public static void setLongitude(String longitude, String tag) {
        // Same lookup and resend pattern as setUserId, applied to longitude.
        AppInfo appInfo = appInfoMap.get(tag);
        if (null != appInfo) {
            appInfo.longitude = longitude;
            if(MSG_MANAGER!=null){
                try {
                    MSG_MANAGER.setDefaultAppInfo(appInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.e("appInfo is null! [" + tag + "]");
        }
    }

    /**
     * 设置纬度 (默认tag)
     *
     * @param latitude
     */
    public static void setLatitude(String latitude) {
        // Targets the AppInfo stored under DEFAULT_TAG.
        setLatitude(latitude, DEFAULT_TAG);
    }

    /**
     * 设置纬度 (多个appinfo对应多个table)
     *
     * @param latitude
     * @param tag      标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                 若没有单独设置appinfo，则为默认appinfo
     */
    public static void setLatitude(String latitude, String tag) {
        // Same lookup and resend pattern as setUserId, applied to latitude.
        AppInfo appInfo = appInfoMap.get(tag);
        if (null != appInfo) {
            appInfo.latitude = latitude;
            if(MSG_MANAGER!=null){
                try {
                    MSG_MANAGER.setDefaultAppInfo(appInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.e("appInfo is null! [" + tag + "]");
        }
    }

    /**
     * 设置实时上报时，立即上报的条数， 默认5条
     *
     * @param reportCount
     */
    public static void setReportCount(int reportCount) {
        // Stored locally and forwarded at once when connected.
        HubbleStatisticsSDK.reportCount = reportCount;
        if(MSG_MANAGER!=null){
            try {
                MSG_MANAGER.setReportCount(reportCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @return
     */
    public static int getReportCount() {
        // Returns the locally stored value.
        return reportCount;
    }

    //=============================================================
    // activity,fragment直接生命周期等
    //=============================================================

    public static void onCreate(Context context, String page, boolean close) {
        // Each screen instance is keyed by its simple class name plus its hashCode in hex; a
        // hashCode of 255 becomes "ff". Two instances of one Activity class therefore stay apart.
        if (context != null) {
            ActivityStatistics.onCreate(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()), page, close);
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Same keying as the Context variant, using the Fragment's class and hash.
     */
    public static void onCreate(Fragment fragment, String page, boolean close) {
        if (fragment != null) {
            ActivityStatistics.onCreate(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()), page, close);
        } else {
            Logger.e("fragment is null!");
        }
    }


    /**
     * Uses the same class-name and hex-hash key as onCreate, so ActivityStatistics can match the
     * calls.
     */
    public static void onNewIntent(Context context, String page, boolean close) {
        if (context != null) {
            ActivityStatistics.onNewIntent(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()), page, close);
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * The key must match the one given to onCreate for the same instance.
     */
    public static void onResume(Context context) {

        if (context != null) {
            ActivityStatistics.onResume(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Fragment variant with the same key scheme.
     */
    public static void onResume(Fragment fragment) {
        if (fragment != null) {
            ActivityStatistics.onResume(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * Same key scheme as onResume.
     */
    public static void onPause(Context context) {
        if (context != null) {
            ActivityStatistics.onPause(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Fragment variant with the same key scheme.
     */
    public static void onPause(Fragment fragment) {
        if (fragment != null) {
            ActivityStatistics.onPause(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * Same key scheme as onResume.
     */
    public static void onStop(Context context) {
        if (context != null) {
            ActivityStatistics.onStop(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Fragment variant with the same key scheme.
     */
    public static void onStop(Fragment fragment) {
        if (fragment != null) {
            ActivityStatistics.onStop(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * Same key scheme as onCreate.
     */
    public static void onDestroy(Context context) {
        if (context != null) {
            ActivityStatistics.onDestroy(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()));
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Fragment variant with the same key scheme.
     */
    public static void onDestroy(Fragment fragment) {
        if (fragment != null) {
            ActivityStatistics.onDestroy(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()));
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * Reports a jump from sourcePage to targetPage for this instance key, passing cancelCode
     * through unchanged.
     */
    public static void initiativeReportJumpStatistics(Context context, String sourcePage, String targetPage, String cancelCode) {
        if (context != null) {
            ActivityStatistics.initiativeReport(context.getClass().getSimpleName(), Integer.toHexString(context.hashCode()), sourcePage, targetPage, cancelCode);
        } else {
            Logger.e("context is null!");
        }
    }

    /**
     * Fragment variant of the jump report.
     */
    public static void initiativeReportJumpStatistics(Fragment fragment, String sourcePage, String targetPage, String cancelCode) {
        if (fragment != null) {
            ActivityStatistics.initiativeReport(fragment.getClass().getSimpleName(), Integer.toHexString(fragment.hashCode()), sourcePage, targetPage, cancelCode);
        } else {
            Logger.e("fragment is null!");
        }
    }

    /**
     * Uses DEFAULT_TAG and no extra parameters.
     */
    public static void onEvent(Context context, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params) {
        onEvent(context, DEFAULT_TAG, eventTag, eventId, objectName, params);
    }

    /**
     * 事件统计
     *
     * @param context
     * @param eventTag    分组标签 PV\VV\CLICK
     * @param eventId     事件ID
     * @param objectName  对象名
     * @param params      扩展字段
     * @param extraParams 固定字段
     */
    public static void onEvent(Context context, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params,
                               HashMap<String, String> extraParams) {
        // Uses DEFAULT_TAG.
        onEvent(context, DEFAULT_TAG, eventTag, eventId, objectName, params, extraParams);
    }

    /**
     * Sends an empty index.
     */
    public static void onEventV2(Context context, String eventTag, String eventId, String logId) {
        onEventV2(context, eventTag, eventId, logId, "");
    }

    /**
     * Puts log_id and index into a fresh map and passes an empty object name, so event_tag ends up
     * as "".
     */
    public static void onEventV2(Context context, String eventTag, String eventId, String logId, String index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("log_id", logId);
        params.put("index", index);
        onEvent(context, DEFAULT_TAG, eventTag, eventId, "", params);
    }

    /**
     * 事件统计
     *
     * @param context
     * @param tag        标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                   若没有单独设置appinfo，则为默认appinfo
     * @param eventTag   分组标签 PV\VV\CLICK
     * @param eventId    事件ID
     * @param objectName 对象名
     * @param params     扩展字段
     */
    public static void onEvent(Context context, String tag, String eventTag, String eventId, String objectName,
                               HashMap<String, String> params) {
        // Passes null extra parameters.
        onEvent(context, tag, eventTag, eventId, objectName, params, null);
    }

    /**
     * 事件统计
     *
     * @param context
     * @param tag         标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                    若没有单独设置appinfo，则为默认appinfo
     * @param eventTag    分组标签 PV\VV\CLICK
     * @param eventId     事件ID
     * @param objectName  对象名
     * @param params      扩展字段
     * @param extraParams 固定字段
     */
    public static void onEvent(Context context, String tag, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params,
                               HashMap<String, String> extraParams) {

        // The only error thrown to the caller: both eventTag and eventId must be non-empty.
        if (TextUtils.isEmpty(eventTag) || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("eventType or eventId is null!");
        }
        // Before connection, the message is built now, so its time is the call time, and queued.
        // Its AppInfo is replaced with the default one when the queue is flushed.
        if (!isInited()) {
            Logger.e(TAG, "HubbleSDK no initialization\uff0cmessage\u52a0\u5165\u7f13\u5b58\u961f\u5217");
            Message message = createMessage(context, tag, eventTag, eventId, objectName, params, extraParams);
            initCacheList.add(message);
            return;
        }
        // A non-null caller map is changed in place: class, event_id and event_tag are written
        // into it.
        if (params == null) {
            params = new HashMap<>();
        }
        if (context != null) {
            params.put("class", context.getClass().getSimpleName());
        } else {
            params.put("class", "");
            Logger.e("context\u4e3a\u7a7a");
        }

        params.put("event_id", eventId);
        // The event_tag parameter carries objectName, while eventTag becomes the message's
        // eventType. onEvent(ctx,"CLICK","e1","btn",null) gives type CLICK with event_id "e1" and
        // event_tag "btn".
        params.put("event_tag", TextUtils.isEmpty(objectName) ? "" : objectName);

        Message message = new Message();
        // The AppInfo is null if the tag was never registered.
        message.setAppInfo(getAppInfo(tag));
        message.setMTime(System.currentTimeMillis());
        message.setEventType(eventTag);
        message.setParam(params);
        message.setExtraParam(extraParams);

        // After a disconnect isInit stays true but the proxy is null. The message is then neither
        // sent nor queued, only logged.
        if (MSG_MANAGER != null) {
            try {
                MSG_MANAGER.addMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "\u672a\u6ce8\u518cUploadService");
        }
    }

    /**
     * 生成message
     *
     * @param context
     * @param tag        标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                   若没有单独设置appinfo，则为默认appinfo
     * @param eventTag   分组标签 PV\VV\CLICK
     * @param eventId    事件ID
     * @param objectName 对象名
     * @param params     扩展字段
     */
    private static Message createMessage(Context context, String tag, String eventTag, String eventId,
                                         String objectName, HashMap<String, String> params, HashMap<String, String> extraParams) {

        // Builds the same fields as the connected path of onEvent, without the null-context log,
        // for use in the pre-connection queue.
        if (params == null) {
            params = new HashMap<>();
        }
        if (context != null) {
            params.put("class", context.getClass().getSimpleName());
        } else {
            params.put("class", "");
        }

        params.put("event_id", eventId);
        params.put("event_tag", TextUtils.isEmpty(objectName) ? "" : objectName);

        Message message = new Message();
        message.setAppInfo(getAppInfo(tag));
        message.setMTime(System.currentTimeMillis());
        message.setEventType(eventTag);
        message.setParam(params);
        message.setExtraParam(extraParams);

        return message;
    }

    /**
     * 生成message
     *
     * @param fragment
     * @param tag        标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                   若没有单独设置appinfo，则为默认appinfo
     * @param eventTag   分组标签 PV\VV\CLICK
     * @param eventId    事件ID
     * @param objectName 对象名
     * @param params     扩展字段
     */
    private static Message createMessage(Fragment fragment, String tag, String eventTag, String eventId,
                                         String objectName, HashMap<String, String> params, HashMap<String, String> extraParams) {

        // Fragment counterpart of createMessage, taking the class name from the Fragment.
        if (params == null) {
            params = new HashMap<>();
        }
        if (fragment != null) {
            params.put("class", fragment.getClass().getSimpleName());
        } else {
            params.put("class", "");
        }

        params.put("event_id", eventId);
        params.put("event_tag", TextUtils.isEmpty(objectName) ? "" : objectName);

        Message message = new Message();
        message.setAppInfo(getAppInfo(tag));
        message.setMTime(System.currentTimeMillis());
        message.setEventType(eventTag);
        message.setParam(params);
        message.setExtraParam(extraParams);

        return message;
    }

    /**
     * 事件统计
     *
     * @param params
     */
    public static void onEvent(HashMap<String, String> params) {
        // Sends a raw parameter map through singleSend with no AppInfo or timestamp added. A null
        // or empty map is ignored, and nothing is queued before connection.
        if (params == null || params.size() == 0) {
            Logger.e(TAG, "\u53c2\u6570\u4e3a\u7a7a");
            return;
        }
        if (MSG_MANAGER != null) {
            try {
                MSG_MANAGER.singleSend(params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "\u672a\u6ce8\u518cUploadService");
        }
    }

    /**
     * Uses DEFAULT_TAG and no extra parameters.
     */
    public static void onEvent(Fragment fragment, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params) {
        onEvent(fragment, DEFAULT_TAG, eventTag, eventId, objectName, params);
    }

    /**
     * 事件统计
     *
     * @param fragment
     * @param eventTag
     * @param eventId
     * @param objectName
     * @param params
     * @param extraParams
     */
    public static void onEvent(Fragment fragment, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params, HashMap<String, String> extraParams) {
        // Uses DEFAULT_TAG.
        onEvent(fragment, DEFAULT_TAG, eventTag, eventId, objectName, params, extraParams);
    }

    /**
     * Sends an empty index.
     */
    public static void onEventV2(Fragment fragment, String eventTag, String eventId, String logId) {
        onEventV2(fragment, eventTag, eventId, logId, "");
    }

    /**
     * Puts log_id and index into a fresh map and passes an empty object name.
     */
    public static void onEventV2(Fragment fragment, String eventTag, String eventId, String logId, String index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("log_id", logId);
        params.put("index", index);
        onEvent(fragment, DEFAULT_TAG, eventTag, eventId, "", params);
    }

    /**
     * 事件统计
     *
     * @param fragment
     * @param tag        标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                   若没有单独设置appinfo，则为默认appinfo
     * @param eventTag   分组标签 PV\VV\CLICK
     * @param eventId    事件ID
     * @param objectName 对象名
     * @param params     扩展字段
     */
    public static void onEvent(Fragment fragment, String tag, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params) {
        // Passes null extra parameters.
        onEvent(fragment, tag, eventTag, eventId, objectName, params, null);
    }

    /**
     * 事件统计
     *
     * @param fragment
     * @param tag         标志，多个appinfo对应多个table，对应一个appinfo的唯一标志
     *                    若没有单独设置appinfo，则为默认appinfo
     * @param eventTag    分组标签 PV\VV\CLICK
     * @param eventId     事件ID
     * @param objectName  对象名
     * @param params      扩展字段
     * @param extraParams 固定字段
     */
    public static void onEvent(Fragment fragment, String tag, String eventTag, String eventId,
                               String objectName, HashMap<String, String> params,
                               HashMap<String, String> extraParams) {

        // Both eventTag and eventId must be non-empty, otherwise an IllegalArgumentException is
        // thrown.
        if (TextUtils.isEmpty(eventTag) || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("eventType or eventId is null!");
        }
        // Queues a Fragment-based message before connection, as the Context path does.
        if (!isInited()) {
            Logger.e(TAG, "HubbleSDK no initialization\uff0cmessage\u52a0\u5165\u7f13\u5b58\u961f\u5217");
            Message message = createMessage(fragment, tag, eventTag, eventId, objectName, params, extraParams);
            initCacheList.add(message);
            return;
        }
        // A non-null caller map is changed in place.
        if (params == null) {
            params = new HashMap<>();
        }
        if (fragment != null) {
            params.put("class", fragment.getClass().getSimpleName());
        } else {
            params.put("class", "");
            Logger.e("fragment\u4e3a\u7a7a");
        }

        params.put("event_id", eventId);
        params.put("event_tag", TextUtils.isEmpty(objectName) ? "" : objectName);

        Message message = new Message();
        message.setAppInfo(getAppInfo(tag));
        message.setMTime(System.currentTimeMillis());
        message.setEventType(eventTag);
        message.setParam(params);
        message.setExtraParam(extraParams);

        // With no proxy the message is only logged and dropped.
        if (MSG_MANAGER != null) {
            try {
                MSG_MANAGER.addMessage(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "\u672a\u6ce8\u518cUploadService");
        }
    }

    /**
     * Stores the tag exactly as given, with no fallback to DEFAULT_TAG. Nothing is sent to the
     * service, so the AppInfo reaches it only through later messages or setters.
     */
    public static void setAppInfo(String tag, AppInfo appInfo) {
        if (appInfoMap == null) {
            appInfoMap = new HashMap<>();
        }
        appInfoMap.put(tag, appInfo);
    }

    /**
     * Bit flags for setReportNetwork. WIFI is 1<<3 = 8 and 5G is 1<<4 = 16, so REPORT_ALL is
     * 1+2+4+16+8 = 31.
     */
    public static class Network{
        public static final int REPORT_2G = 1;
        public static final int REPORT_3G = 1<<1;
        public static final int REPORT_4G = 1<<2;
        public static final int REPORT_5G = 1<<4;
        public static final int REPORT_WIFI = 1<<3;
        public static final int REPORT_ALL = Network.REPORT_2G|Network.REPORT_3G
                                            |Network.REPORT_4G |Network.REPORT_5G|Network.REPORT_WIFI;
    }

    /**
     * 初始化系统信息及Device信息
     *
     */
    private static void initSystemInfo(String tag) {
        // Failures are sent to the crash reporter, and the fields filled before the failure are
        // kept.
        try {
            // Reuses an object given through setSystemInfo, overwriting the fields set here.
            if (systemInfo == null) {
                systemInfo = new SystemInfo();
            }
            //版本
            systemInfo.version = android.os.Build.VERSION.RELEASE;
            //屏幕尺寸

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Metrics come from the default display; resolution is written as width*height, such
            // as "1080*1920".
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            systemInfo.deviceWidth = String.valueOf(dm.widthPixels);
            systemInfo.deviceHeight = String.valueOf(dm.heightPixels);
            systemInfo.resolution = String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
            systemInfo.density = dm.density;


            //设备唯一标识
            //1,业务线设置
            AppInfo appInfo = getAppInfo(tag);
            // The device id is chosen in this order: the AppInfo's own deviceId, then the IMEI
            // when allowed, then a generated id from DeviceUuidFactory.
            if (appInfo != null) {
                if (!TextUtils.isEmpty(appInfo.deviceId)) {//业务线设置
                    systemInfo.deviceId = appInfo.deviceId;
                } else {//是否启动获取IMEI
                    // The IMEI is read only below API 23, where permissions are granted at install
                    // time. A missing phone-state permission throws, and the catch block handles
                    // it.
                    if (appInfo.enableCollectIMEI && android.os.Build.VERSION.SDK_INT < 23) {//需要权限
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        systemInfo.Operator = tm.getNetworkOperatorName();
                        systemInfo.deviceId = tm.getDeviceId();
                    }
                }

            }

            //2，SDK自己生成deviceId
            if (TextUtils.isEmpty(systemInfo.deviceId)) {
                // Any empty result from the earlier steps falls back to the SDK-generated id.
                systemInfo.deviceId = DeviceUuidFactory.getDeviceId(context);
            }

            //判断是否root
            systemInfo.root = DeviceUtil.isRoot();
            //设备Cpu 情况。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The first supported ABI is the device's preferred one; an empty array leaves
                // cpu_abi unset.
                String[] abis = Build.SUPPORTED_ABIS;
                if (abis != null && abis.length > 0) {
                    systemInfo.cpu_abi = abis[0];
                }
            } else {
                systemInfo.cpu_abi = Build.CPU_ABI;
            }
            // cpu_abi2 is filled with the hardware name.
            systemInfo.cpu_abi2 = Build.HARDWARE;
            // LocaleList exists from API 24; older devices read the single configuration locale
            // instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                LocaleList locales = context.getResources().getConfiguration().getLocales();
                if (locales!=null&&locales.size()>0) {
                    systemInfo.language = locales.get(0).getLanguage();
                }
            }else{
                systemInfo.language = context.getResources().getConfiguration().locale.getLanguage();
            }
            //应用包总大小
            systemInfo.app_size = "-1KB";
            // The size is computed off the calling thread. Until the callback fires, app_size
            // stays at the placeholder. For example, cache 512000 + data 1048576 + code 2097152
            // bytes = 3657728 bytes, which is 3572KB.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppSizeUtils.getInstance().setDataListener(new AppSizeUtils.OnBackListener() {
                        @Override
                        public void backData(long cacheSize, long dataSize, long codeSize) {
                            Logger.d(TAG, "cacheSize" + cacheSize + ", dataSize" + dataSize + ", codeSize" + codeSize);
                            systemInfo.app_size = String.valueOf((cacheSize + dataSize + codeSize) / 1024) + "KB";
                        }
                    }).init(context);
                }
            }).start();

            // Logs the fields collected so far; app_size may still be the placeholder.
            Logger.d("systemInfo=" + systemInfo);
        } catch (Exception Ex) {
            CrashReport.postCatchedException(Ex);
        }
    }

    /**
     * 查询升级信息
     *
     * @param context  context
     * @param app_type 业务线 ID
     * @param version  当前版本
     * @param channel  渠道
     * @param callback 请求回调
     */
    public static void checkUpdate(Context context, int app_type, String version, String channel, final AppCheckUpdateCallback callback) {
        // Builds form-encoded POST fields for the update check; version is sent as its string
        // form.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_type", String.valueOf(app_type));
        hashMap.put("version", String.valueOf(version));
        // A channel saved by an earlier successful check overrides the argument. Once "a" is
        // stored, a later call with "b" still sends "a".
        final SharePreferenceUtil sp = new SharePreferenceUtil(context, "hubble");
        String spChannel = sp.getStringValue("channel", "");
        if (!TextUtils.isEmpty(spChannel)) {
            channel = spChannel;
        }
        hashMap.put("channel", String.valueOf(channel));
        hashMap.put("platform", "Android");

        try {
            // Errors from building the body or the call are caught by the outer block and reported
            // straight to the callback.
            BJRequestBody body = BJRequestBody.createWithFormEncode(hashMap);
            BJNetCall call = ServerAPI.getNetRequestManager().newPostCall(UrlConstants.getAppUpgradeUrl(), body);
            // The Handler binds to the calling thread's Looper, so result callbacks are posted
            // back to the thread that called checkUpdate. A thread without a Looper throws here.
            final Handler handler = new Handler();
            final String finalChannel = channel;
            // The response and failure handlers run off the caller's thread, so every callback
            // invocation is posted through the handler.
            call.executeAsync(null, new BJNetCallbackV2() {

                @Override
                public void onFailure(Call call, final HttpException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, BJResponse response) {
                    // Non-success HTTP statuses go through the same failure path as network
                    // errors.
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response.code(), response.message()));
                        return;
                    }
                    try {
                        String respStr = response.getResponseString();

                        JsonParser jsonParser = new JsonParser();
                        JsonElement jsonElement = jsonParser.parse(respStr);
                        if (jsonElement.isJsonObject()) {
                            JsonObject jsonObject = (JsonObject) jsonElement;
                            // The body must be a JSON object whose code is 0. A missing code field
                            // throws and is turned into a failure by the catch below.
                            int code = jsonObject.get("code").getAsInt();
                            if (code != 0) {
                                onFailure(call, new HttpException(code, "Server is error."));
                                return;
                            }
                            // Registering BooleanSerializer lets numeric 1/0 fields in the data
                            // object map to Java booleans.
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                                    .registerTypeAdapter(boolean.class, new BooleanSerializer())
                                    .create();
                            final AppUpdateModel appUpdateModel = gson.fromJson(jsonObject.get("data").getAsJsonObject(), AppUpdateModel.class);
                            // The channel is saved only after a successful parse, so failed checks
                            // never change the stored override.
                            sp.putString("channel", finalChannel);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(appUpdateModel);
                                }
                            });
                        } else {
                            // A non-object JSON body counts as a failure with code -1.
                            onFailure(call, new HttpException(-1, "response is error."));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse and mapping exceptions are wrapped and sent through the same
                        // posted failure path.
                        onFailure(call, new HttpException(e));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures raised synchronously before the request was queued; the callback
            // then runs on the calling thread.
            if (callback != null) {
                callback.onFailure(new HttpException(-1, e.getMessage()));
            }
        }
    }

    /**
     * APP下载.
     *
     * @param url     链接.
     * @param saveTo  文件保存地址.
     * @param updater 进度回调.
     */
    public static void downloadApk(String url, File saveTo, BJDownloadCallback updater) {
        // Progress and completion are reported only through the supplied download callback.
        ServerAPI.getNetRequestManager().newDownloadCall(url, saveTo).executeAsync(null, updater);
    }

    /**
     * Returns "" when not connected or when the remote call fails.
     */
    public static String getAid(){
        if(MSG_MANAGER!=null){
            try {
                return MSG_MANAGER.getAid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns "" when not connected or when the remote call fails.
     */
    public static String getOaid(){
        if(MSG_MANAGER!=null){
            try {
                return MSG_MANAGER.getOaid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The listener is stored whether or not the service is connected. It is called only through
     * the OAID callback registered on connection, while the current value is returned at once (""
     * if not connected).
     */
    public static String getOaid(OaidCallBackListener listener){
        localOaidCallBack = listener;
        if(MSG_MANAGER!=null){
            try {
                return MSG_MANAGER.getOaid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns "" when not connected or when the remote call fails.
     */
    public static String getDid(){
        if(MSG_MANAGER!=null){
            try {
                return MSG_MANAGER.getDid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * When connected, the listener is called at once and the did is fetched again for the return
     * value. Otherwise the listener is stored, replacing any earlier one, and called on
     * connection, and "" is returned.
     */
    public static String getDid(DidCallBackListener listener){
        if(MSG_MANAGER!=null){
            try {
                listener.didCallBack(MSG_MANAGER.getDid());
                return MSG_MANAGER.getDid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            localListener = listener;
        }
        return "";
    }

    /**
     * Returns the deviceId from systemInfo when systemInfo exists. Otherwise it asks
     * DeviceUuidFactory directly and returns "" for an empty result.
     */
    public static String getDeviceId() {

        if(systemInfo!=null){
            Logger.e("\u4e1a\u52a1\u7ebf\u4f20\u503c\uff1a" + systemInfo);
            return systemInfo.deviceId;
        }else{
            String deviceId = DeviceUuidFactory.getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            return "";
        }
    }

    /**
     * Concatenating with "" turns the numeric hash into its decimal string.
     */
    public static String getPyhicsId() {
        return DarkPhysicsInfo.getDarkPhysicsInfoHash(context) + "";
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public static void release(){
    }

    /**
     * Maps booleans to 1 and 0 when writing JSON. When reading, a numeric value counts as true
     * only if it is exactly 1; 2 or 0 both become false.
     */
    public static class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            // true becomes 1 and false becomes 0.
            return new JsonPrimitive(src ? 1 : 0);
        }

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Compares the integer value with 1, so the JSON element must be readable as an int.
            return json.getAsInt() == 1;
        }
    }
}
