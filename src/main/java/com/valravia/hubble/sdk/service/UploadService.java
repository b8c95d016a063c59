package com.valravia.hubble.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallbackV2;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.IMessageManager;
import com.valravia.hubble.sdk.api.RequestManager;
import com.valravia.hubble.sdk.api.UrlConstants;
import com.valravia.hubble.sdk.callback.IOaidCallBack;
import com.valravia.hubble.sdk.greendao.gen.DaoMaster;
import com.valravia.hubble.sdk.greendao.gen.DaoSession;
import com.valravia.hubble.sdk.greendao.helper.HubbleDatabaseOpenHelper;
import com.valravia.hubble.sdk.mananger.FingerPrintManager;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DeviceInfoSendConfigModel;
import com.valravia.hubble.sdk.model.EventType;
import com.valravia.hubble.sdk.model.InstalledSendConfigModel;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.OaidSdkConfigModel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.model.SystemInfo;
import com.valravia.hubble.sdk.model.TsModel;
import com.valravia.hubble.sdk.provider.SPHelper;
import com.valravia.hubble.sdk.utils.BuglyUtil;
import com.valravia.hubble.sdk.utils.CommonSpUtil;
import com.valravia.hubble.sdk.utils.DeviceUuidFactory;
import com.valravia.hubble.sdk.utils.FileUtil;
import com.valravia.hubble.sdk.utils.GsonUtil;
import com.valravia.hubble.sdk.utils.HubbleConstants;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.bun.miitmdid.core.JLibrary;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * 实际数据上报到北极星服务
 */
public class UploadService extends Service {

    public final static String BUNDLE_DATA_DEPLOY_MODE = "bundle_data_deploy_mode";

    private static final String TAG = UploadService.class.getSimpleName();

    private final int MESSAGE_TYPE_ADD_MESSAGE = 0;
    private final int MESSAGE_TYPE_SEND_MESSAGE = 1;
    private final int MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE = 2;
    private final int MESSAGE_TYPE_SEND_DATABASE_MESSAGE = 3;
    private final int MESSAGE_TYPE_SEND_SINGLE_MESSAGE = 4;
    private final int MESSAGE_TYPE_FETCH_REMOTE_TIMESTAMP = 5;
    private final int MESSAGE_TYPE_FETCH_DEVICE_INFO_SEND_CONFIG = 6;
    private final int MESSAGE_TYPE_FETCH_INSTALLED_SEND_CONFIG = 7;
    private final int MESSAGE_TYPE_SEND_DEVICE_INFO = 8;
    private final int MESSAGE_TYPE_SEND_INSTALLED_LIST = 9;

    /**
     * 首次启动,消息队列
     */
    private final int MESSAGE_TYPE_GET_IS_OPEN_SDK = 10;

    private final int RETRY_MAX_COUNT = 2;

    //发送重试计数器,超过上限时延时自增
    private int mRetryCount;
    private int mDelay;

    //定时上报间隔
    private int mInterval = 300000;
    //定时器消息
    private Message intervalMsg;
    //是否已经完全释放状态标志
    private boolean isRelease;
    //是否正在等待数据上报服务器
    private boolean isSending;

    //当前服务的特定looper
    private volatile Looper mServiceLooper;
    //当前服务特定handler
    private volatile ServiceHandler mServiceHandler;

    //待发送事件列表
    private List<com.valravia.hubble.sdk.model.Message> messageList;
    //上报时的消息列表
    private List<com.valravia.hubble.sdk.model.Message> sendingList;

    private SQLiteDatabase writableDatabase;
    private DaoSession msgDaoSession;

    private int mDelayCount = 5;
    private int mReportCount = 5;

    private ReportMode mReportMode = ReportMode.wifiRealTime;
    private int delayUpperLimit = 2;

    private AtomicBoolean sendAppStartEvent = new AtomicBoolean(true);
    private AtomicBoolean enableCollectUserData = new AtomicBoolean(false);
    private CommonSpUtil commonSp;

    private long remoteTimestamp;
    private long systemDrainTime;

    private Map<Integer, Map<String, String>> realTimeDataMap;

    /**
     * 获取oaid SDK开关
     */
    private boolean isOpenSdk = false;

    /**
     * oaid回调监听列表
     */
    private RemoteCallbackList<IOaidCallBack> mRemoteCallbackList = new RemoteCallbackList<>();

    public UploadService(){}

    @Override
    public IBinder onBind(Intent intent) {
        // 在onBind时才初始化北极星Host
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(BUNDLE_DATA_DEPLOY_MODE)) {
            HubbleStatisticsSDK.hubbleDeployType = HubbleConstants.HubbleDeployType.valueOf(bundle.getString(BUNDLE_DATA_DEPLOY_MODE, HubbleConstants.HubbleDeployType.Release.name()));
        }
        UrlConstants.initApiHost();
        BuglyUtil.init(this, HubbleConstants.HubbleDeployType.Release != HubbleStatisticsSDK.hubbleDeployType);
        fetchRemoteTs(false, false, null);
        return new IMessageManager.Stub() {

            @Override
            public void addMessage(com.valravia.hubble.sdk.model.Message msg) throws RemoteException {
                UploadService.this.addMessage(msg);
            }

            @Override
            public void singleSend(Map params) throws RemoteException {
                if (NetworkUtil.isConnected()) {
                    UploadService.this.singleSend((HashMap<String, String>)params);
                }
                else {
                    // When offline, a live event is queued as a persisted PLAY message with the
                    // video_info topic instead of being sent directly.
                    com.valravia.hubble.sdk.model.Message message = paramsConvertMessage(EventType.PLAY.getType(), (HashMap<String, String>)params);
                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("topic", "video_info");
                    message.setExtraParam(extraParams);
                    UploadService.this.addMessage(message);
                }
            }

            @Override
            public void sendDBMessage() throws RemoteException {
                UploadService.this.sendDBMessage();
            }

            @Override
            public void startTimerTask() throws RemoteException {
                UploadService.this.startTimerTask();
            }

            @Override
            public void stopTimerTask() throws RemoteException {
                UploadService.this.stopTimerTask();
            }

            @Override
            public void setRestrictNetwork(boolean isRestrict) throws RemoteException {
                NetworkUtil.setRestrictNetwork(isRestrict);
            }

            @Override
            public void setReportNetwork(int reportNetwork) throws RemoteException {
                NetworkUtil.setNetworkType(reportNetwork);
            }

            @Override
            public void setTimeTaskInterval(int interval) throws RemoteException {
                UploadService.this.setInterval(interval);
            }

            @Override
            public void setReportMode(String mode) throws RemoteException {
                UploadService.this.setReportMode(mode);
            }

            @Override
            public void setDelayCount(int delayCount) throws RemoteException {
                UploadService.this.mDelayCount = delayCount;
            }

            @Override
            public void setReportCount(int count) throws RemoteException {
                UploadService.this.mReportCount = count;
            }

            @Override
            public void setDebug(String type) throws RemoteException {
                Logger.setDebug(LogLevel.valueOf(type));
            }

            @Override
            public void setEnableCollectUserData(boolean enableCollectUserData) throws RemoteException {
                UploadService.this.enableCollectUserData.set(enableCollectUserData);
                // Turning consent on triggers a timestamp fetch 5 minutes later. Its callback
                // starts the device-info and installed-list schedules.
                if (enableCollectUserData) {
                    UploadService.this.fetchRemoteTs(true, false, null);
                }
            }

            @Override
            public void setSystemInfo(SystemInfo systemInfo) throws RemoteException {
                HubbleStatisticsSDK.setSystemInfo(systemInfo);
                commonSp.saveSystemInfo(systemInfo);
            }

            @Override
            public void setDefaultAppInfo(AppInfo defaultAppInfo) throws RemoteException {
                HubbleStatisticsSDK.setAppInfo("default_tag", defaultAppInfo);
                commonSp.saveAppInfo(defaultAppInfo);
            }

            @Override
            public void sendAppStartEvent() throws RemoteException {
                // The flag is cleared so the start event can go out now, or once the first
                // timestamp reply arrives.
                sendAppStartEvent.set(false);
                UploadService.this.sendAppStartEvent();
            }

            @Override
            public void registerOaidListener(IOaidCallBack callBack) throws RemoteException {
                mRemoteCallbackList.register(callBack);
                // Registering any listener routes the shared oaid notifications to every
                // registered callback.
                DeviceUuidFactory.setOaidDataListener(oaidListener);
            }

            @Override
            public void unregisterOaidListener(IOaidCallBack callBack) throws RemoteException {
            }

            @Override
            public String getOaid() throws RemoteException {
                String oaid = DeviceUuidFactory.getOaid(UploadService.this,isOpenSdk);
                if (HubbleStatisticsSDK.getSystemInfo() != null){
                    HubbleStatisticsSDK.getSystemInfo().oaid = oaid;
                }
                return oaid;
            }

            @Override
            public String getAid() throws RemoteException {
                String aid = DeviceUuidFactory.getAndroidId(UploadService.this);
                if (HubbleStatisticsSDK.getSystemInfo() != null){
                    HubbleStatisticsSDK.getSystemInfo().aid = aid;
                }
                return aid;
            }

            @Override
            public String getDid() throws RemoteException {
                String did = DeviceUuidFactory.getDid(UploadService.this,isOpenSdk);
                if (HubbleStatisticsSDK.getSystemInfo() != null){
                    HubbleStatisticsSDK.getSystemInfo().did = did;
                }
                return did;
            }
        };
    }

    public void setReportMode(String mode) {
        mReportMode = ReportMode.valueOf(mode);
    }

    public void startTimerTask() {
        if (mServiceHandler == null) return;
        mServiceHandler.removeMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE);
        intervalMsg = mServiceHandler.obtainMessage();
        intervalMsg.what = MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE;
        mServiceHandler.sendMessageDelayed(intervalMsg, mInterval);
    }

    public void stopTimerTask() {
        if (mServiceHandler == null) return;
        mServiceHandler.removeMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE);
    }

    private void setInterval(int interval) {
        mInterval = interval;
        // Restarts the timer only when one is pending, so changing the interval never starts a
        // stopped timer.
        if (mServiceHandler != null && mServiceHandler.hasMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE)) {
            startTimerTask();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        commonSp = new CommonSpUtil(this);
        isRelease = false;
        messageList = Collections.synchronizedList(new ArrayList<com.valravia.hubble.sdk.model.Message>());
        sendingList = Collections.synchronizedList(new ArrayList<com.valravia.hubble.sdk.model.Message>());
        realTimeDataMap = new ConcurrentHashMap<>();

        // mDelayCount still holds its default of 5 here because onCreate runs before any binder
        // call can change it. In practice the limit is always 2, and a later setDelayCount does
        // not recompute it.
        if (mDelayCount < 10) {
            delayUpperLimit = 2;
        } else {
            delayUpperLimit = mDelayCount / 5;
        }
        writableDatabase = new HubbleDatabaseOpenHelper(this, "hubble_db", null).getWritableDatabase();
        msgDaoSession = new DaoMaster(writableDatabase).newSession();

        HandlerThread handlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        mServiceLooper = handlerThread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);


        // 监听网络状态的变化
        NetworkUtil.registerNetworkReceiver(this, onNetworkStateChange);

        FingerPrintManager.instance().init(this);

        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_GET_IS_OPEN_SDK;
        mServiceHandler.sendMessage(message);

        //初始化sp
        SPHelper.init(getApplication());
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MESSAGE_TYPE_ADD_MESSAGE: {
                        UploadService.this.addMessageToList((com.valravia.hubble.sdk.model.Message) msg.obj);
                    }
                    break;
                    case MESSAGE_TYPE_SEND_MESSAGE: {
                        UploadService.this.sendMessageToServer(false);
                    }
                    break;
                    case MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE: {
                        UploadService.this.sendMessageToServer(true);
                        intervalMsg = obtainMessage();
                        intervalMsg.what = MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE;
                        // The timer re-arms itself after each forced upload, and stopTimerTask
                        // removes it to end the chain.
                        mServiceHandler.sendMessageDelayed(intervalMsg, mInterval);
                    }
                    break;
                    case MESSAGE_TYPE_SEND_DATABASE_MESSAGE: {
                        UploadService.this.sendMessageByDatabase();
                    }
                    break;
                    case MESSAGE_TYPE_SEND_SINGLE_MESSAGE: {
                        UploadService.this.sendSingleMessage((HashMap<String, String>)msg.obj);
                    }
                    break;
                    case MESSAGE_TYPE_FETCH_REMOTE_TIMESTAMP: {
                        RequestManager.fetchRemoteTimestamp(UploadService.this, fetchTsCallBack);
                    }
                    break;
                    case MESSAGE_TYPE_FETCH_DEVICE_INFO_SEND_CONFIG: {
                        RequestManager.fetchDeviceInfoSendConfig(UploadService.this, fetchDeviceInfoSendConfigCB);
                    }
                    break;
                    case MESSAGE_TYPE_FETCH_INSTALLED_SEND_CONFIG: {
                        RequestManager.fetchInstalledSendConfig(UploadService.this, fetchInstalledSendConfigCB);
                    }
                    break;
                    case MESSAGE_TYPE_SEND_DEVICE_INFO: {
                        UploadService.this.sendDeviceInfo();
                    }
                    break;
                    case MESSAGE_TYPE_SEND_INSTALLED_LIST: {
                        UploadService.this.sendInstalledList();
                        break;
                    }

                    case MESSAGE_TYPE_GET_IS_OPEN_SDK: {
                        String oaidInit = DeviceUuidFactory.getOaidInit(UploadService.this);
                        // The config request is made only when no stored init value exists.
                        // Otherwise the oaid SDK stays off, with isOpenSdk false.
                        if (TextUtils.isEmpty(oaidInit) ) {
                            Logger.e("oaid为空，进行后端接口请求");
                            Log.e("HubbleStatisticsSDKLog", "oaid为空，进行后端接口请求");
                            getTheOaidSdkConfig();
                        } else {
                            Log.e("HubbleStatisticsSDKLog", "oaid不为空，不进行后端接口请求");
                            Logger.e("oaid不为空，不进行后端接口请求");
                        }
                    }
                    break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取SDk的开关
     */
    private void getTheOaidSdkConfig() {
        RequestManager.getTheOaidSdkConfig(this, new BJNetCallbackV2() {
            @Override
            public void onFailure(Call call, HttpException e) {
                Logger.e("获取oaid SDk 开关失败："+e.getMessage());
                Log.e("HubbleStatisticsSDKLog", "获取oaid SDk 开关失败："+e.getMessage());
            }

            @Override
            public void onResponse(Call call, BJResponse response) {
                try {
                    if (response.isSuccessful()) {
                        OaidSdkConfigModel configModel = GsonUtil.getGson()
                                .fromJson(response.getResponseString(), OaidSdkConfigModel.class);
                        Logger.e("oaid SDK控制开关接口报文："+configModel);
                        Log.e("HubbleStatisticsSDKLog", "oaid SDK控制开关接口报文："+configModel);
                        // The SDK is enabled only when code is 0 and allowFlag is 1. Any other
                        // reply leaves it disabled.
                        if (configModel.code == 0) {
                            //1允许使用oaidSdk；0-不允许使用oaidSdk
                            if (1 == configModel.data.allowFlag) {
                                Logger.e("打开oaid SDk");
                                Log.e("HubbleStatisticsSDKLog", "打开oaid SDk");
                                initOaidSdk();
                            } else {
                                Logger.e("关闭oaid SDk");
                                Log.e("HubbleStatisticsSDKLog", "关闭oaid SDk");
                            }
                        }
                    }
                } catch (IOException e) {
                    Logger.e("异常关闭oaid SDk");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 初始化oaidSDK
     */
    private void initOaidSdk() {
        try {
                // Every Throwable is caught so that a failure of the native SDK leaves isOpenSdk
                // false instead of crashing the service.
                JLibrary.InitEntry(getApplicationContext());
                isOpenSdk = true;
                Logger.e("SDk初始化成功");
        } catch (Exception e) {
            isOpenSdk = false;
            Logger.e("SDk初始化失败");
            CrashReport.postCatchedException(e);
        }catch(Error e){
            isOpenSdk = false;
            Logger.e("SDk初始化失败");
            CrashReport.postCatchedException(e);
        }catch(Throwable e){
            isOpenSdk = false;
            Logger.e("SDk初始化失败");
            CrashReport.postCatchedException(e);
        }
        String oaid = DeviceUuidFactory.getOaid(this, isOpenSdk);
        Logger.e("初始化oaid:"+oaid);
    }

    @Override
    public void onDestroy() {
        isRelease = true;
        if (mServiceLooper != null) {
            // Quitting the looper drops pending work, and the handler is nulled so the post
            // helpers become no-ops after destroy.
            mServiceLooper.quit();
        }
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler = null;
        }

        if (messageList != null) {
            messageList.clear();
        }

        // A batch that is still in flight keeps sendingList so the response callback can delete
        // the uploaded rows.
        if (!isSending && sendingList != null) {
            sendingList.clear();
        }

        if (msgDaoSession != null) {
            msgDaoSession = null;
        }
        if (writableDatabase != null) {
            writableDatabase.close();
        }
        NetworkUtil.unregisterNetworkReceiver();
        super.onDestroy();
    }

    private void fetchRemoteTs(boolean delayed, boolean failedSendSysLog, String failedMsg) {
        if (mServiceHandler == null) return;
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_FETCH_REMOTE_TIMESTAMP;
        if (delayed) {
            mServiceHandler.sendMessageDelayed(message, 300000);
        }
        else {
            mServiceHandler.sendMessage(message);
        }

        // 获取失败需要打包上报
        if (failedSendSysLog) {
            com.valravia.hubble.sdk.model.Message logMessage = new com.valravia.hubble.sdk.model.Message();
            logMessage.setMTime(System.currentTimeMillis());
            logMessage.setEventType(EventType.CLICK.getType());
            HashMap<String, String> params = new HashMap<>();
            params.put("event_id", "45932569");
            params.put("msg", failedMsg);
            logMessage.setParam(params);
            addMessage(logMessage);
        }
    }

    /**
     * 发射获取设备信息的获取配置的实践
     */
    private void fetchDeviceInfoSendConfig() {
        if (mServiceHandler == null){
            return;
        }
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_FETCH_DEVICE_INFO_SEND_CONFIG;
        mServiceHandler.sendMessage(message);
    }

    /**
     * 发射获取应用包名列表的的事件
     */
    private void fetchInstalledSendConfig() {
        if (mServiceHandler == null){
            return;
        }
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_FETCH_INSTALLED_SEND_CONFIG;
        mServiceHandler.sendMessage(message);
    }

    public void addMessage(com.valravia.hubble.sdk.model.Message msg) {
        if (mServiceHandler == null) return;
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_ADD_MESSAGE;
        message.obj = msg;
        mServiceHandler.sendMessage(message);
    }

    private synchronized void addMessageToList(com.valravia.hubble.sdk.model.Message message) throws Exception {
        if (message == null) return;

        if (TextUtils.isEmpty(message.getMAppType())) {
            repairAppData(message);
        }
        if (HubbleStatisticsSDK.getSystemInfo() == null || TextUtils.isEmpty(HubbleStatisticsSDK.getSystemInfo().deviceId)) {
            HubbleStatisticsSDK.setSystemInfo(commonSp.getSystemInfo());
        }
        if (remoteTimestamp > 0) {
            // Server time is rebuilt from elapsedRealtime, which ignores changes to the device
            // clock. Example: server sysTime 1000000 taken when elapsedRealtime was 5000, and
            // elapsedRealtime now 8000, gives 1003000. Nothing is stamped while remoteTimestamp is
            // 0 (not fetched) or -1 (fetch failed).
            message.setMHaboTime(remoteTimestamp + (SystemClock.elapsedRealtime() - systemDrainTime));
        }
        // The row is written to the database before it joins the memory list, so a message
        // survives process death until a successful upload deletes it in the response callback.
        msgDaoSession.getMessageDao().insert(message);
        // New messages go in at the head, so the tail holds the oldest. batchSend takes from the
        // tail, which means the oldest messages are uploaded first.
        messageList.add(0, message);
        Logger.i(TAG, "addMessage-> messageList.size=" + messageList.size() + " / table.count=" + msgDaoSession.getMessageDao().count());
        sendMessageToServer(false);
    }

    private void repairAppData(com.valravia.hubble.sdk.model.Message message) {
        //defaultAppInfo为空时通过sp-xml存储的值进行恢复
        if (HubbleStatisticsSDK.getAppInfo("default_tag") == null) {
            HubbleStatisticsSDK.setAppInfo("default_tag", commonSp.getAppInfo());
        }
        message.setAppInfo(HubbleStatisticsSDK.getAppInfo("default_tag"));
    }

    public void sendMessage() {
        if (mServiceHandler == null) return;
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_SEND_MESSAGE;
        mServiceHandler.sendMessage(message);
    }

    private synchronized void sendMessageToServer(boolean isForce) throws Exception {

        // 补偿加入的
        if (HubbleStatisticsSDK.getSystemInfo() != null && TextUtils.isEmpty(HubbleStatisticsSDK.getSystemInfo().aid)) {
            String aid = DeviceUuidFactory.getAndroidId(UploadService.this);
            Logger.e("信息上报之前再次获取aid："+aid);
            HubbleStatisticsSDK.getSystemInfo().aid = aid;
        }
        if (HubbleStatisticsSDK.getSystemInfo() != null && TextUtils.isEmpty(HubbleStatisticsSDK.getSystemInfo().oaid)) {
            String oaid = DeviceUuidFactory.getOaid(UploadService.this, isOpenSdk);
            Logger.e("信息上报之前再次获取oaid："+oaid);
            HubbleStatisticsSDK.getSystemInfo().oaid = oaid;
        }
        if (HubbleStatisticsSDK.getSystemInfo() != null && TextUtils.isEmpty(HubbleStatisticsSDK.getSystemInfo().did)) {
            String did = DeviceUuidFactory.getDid(UploadService.this, isOpenSdk);
            Logger.e("信息上报之前再次获取did:"+did);
            HubbleStatisticsSDK.getSystemInfo().did = did;
        }
        if (HubbleStatisticsSDK.getSystemInfo() != null && TextUtils.isEmpty(HubbleStatisticsSDK.getSystemInfo().imei)) {
            String imei = DeviceUuidFactory.getImei(this);
            Logger.e("信息上报之前再次获取imei:"+imei);
            HubbleStatisticsSDK.getSystemInfo().imei = imei;
        }

        Logger.d(TAG, "sendMessage-> isSending=" + isSending + " / isForce=" + isForce);
        // Only one batch can be in flight at a time. isSending is cleared only on a path that does
        // not send, in the response callback, or in onFailed; any path that sets it and never
        // sends would stop all later uploads.
        if (isSending) return;

        isSending = true;

        // A forced send skips the report-mode and network checks and uploads whatever is queued.
        if (isForce) {
            Logger.i(TAG, "sendMessage-> Forced report!");
            batchSend();
            return;
        }

        // mDelay is raised by onFailed after repeated failures, which pushes up the batch
        // threshold so a failing network is not retried on every new message.
        int countLimit = mDelayCount + mDelay;
        if (messageList == null) return;

        Logger.d(TAG, "sendMessage-> mDelayCount=" + countLimit + " / messageCount=" + messageList.size() + " / mReportMode=" + mReportMode);
        switch (mReportMode) {
            case delay:
                // In delay mode, a send needs both a connection and at least countLimit queued
                // messages.
                if (messageList.size() < countLimit || !NetworkUtil.isConnected()) {
                    isSending = false;
                } else {
                    batchSend();
                }
                break;
            case realTime:
                if (!NetworkUtil.isConnected()) {
                    isSending = false;
                } else {
                    batchSend();
                }
                break;
            case wifiRealTime:
                // On wifi a send happens whatever the count. On another connection the count
                // threshold from delay mode applies.
                if (NetworkUtil.isWifi()) {
                    //wifi时发
                    batchSend();
                } else if (!NetworkUtil.isConnected()) {
                    //无网络时不发
                    isSending = false;
                } else {
                    //4g时看延时配置
                    if (messageList.size() < countLimit) {
                        isSending = false;
                    } else {
                        batchSend();
                    }
                }
                break;
        }
    }

    /**
     * 发送数据库日志
     */
    public void sendDBMessage() {
        if (mServiceHandler == null) return;
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_SEND_DATABASE_MESSAGE;
        mServiceHandler.sendMessage(message);
    }

    /**
     * 发送所有数据库中的日志到服务器
     * <li>务必在主线程之外调用!!!</li>
     */
    private synchronized void sendMessageByDatabase() throws Exception {
        List<com.valravia.hubble.sdk.model.Message> dbList = msgDaoSession.getMessageDao().loadAll();
        if (dbList != null && dbList.size() > 0) {
            // Every queued message is already stored, so the memory list is replaced by the
            // database rows and no message appears in it twice.
            messageList.clear();
            messageList.addAll(dbList);
            sendMessageToServer(true);
            Logger.d(TAG, "sendMessageByDatabase-> size=" + messageList.size());
        }
    }

    private void batchSend() throws Exception {
        sendingList.clear();
        int messageCount = messageList.size();
        int countLimit = mReportCount;
        try{
            if (messageCount > countLimit) {
                //List.subList不负责拷贝! 是在原来的list上面做操作,因此根据后续处理针对单独List单独处理
                sendingList.addAll(messageList.subList(messageCount - countLimit, messageCount));
            } else {
                sendingList.addAll(messageList);
            }
        }catch (Exception e){
            sendingList.clear();
        }

        if (sendingList.size() > 0) {
            Logger.d(TAG, "batchSend-> size=" + messageCount + " / BATCH_TO_SERVER_MAX=" + countLimit);
            RequestManager.sendStatisticsData(sendingList, mCallback);
        } else {
            isSending = false;
        }
    }


    /**
     * 单条数据上报
     */
    public void singleSend(HashMap<String, String> map) {
        if (mServiceHandler == null) return;
        Message message = mServiceHandler.obtainMessage();
        message.what = MESSAGE_TYPE_SEND_SINGLE_MESSAGE;
        message.obj = map;
        mServiceHandler.sendMessage(message);
    }

    private void sendSingleMessage(HashMap<String, String> params) throws Exception{
        BJNetCall call = RequestManager.sendLiveDataMsg(params, singleCallBack);
        // The params are kept under the call's hash so the failure callback can find them and
        // requeue them as a normal message.
        if (call != null)
        realTimeDataMap.put(call.getCall().hashCode(), params);
    }


    private BJNetCallbackV2 singleCallBack = new BJNetCallbackV2() {
        @Override
        public void onFailure(Call call, HttpException e) {
            // The entry is removed before it is converted, so a later callback for the same call
            // finds nothing. mRetry is set to 1 to mark the message as a requeued live event.
            com.valravia.hubble.sdk.model.Message message = paramsConvertMessage(EventType.PLAY.getType(), (HashMap<String, String>) realTimeDataMap.remove(call.hashCode()));
            message.setMRetry(1);
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("topic", "video_info");
            message.setExtraParam(extraParams);
            addMessage(message);
        }

        @Override
        public void onResponse(Call call, BJResponse response) {
            if (response.isSuccessful()){
                realTimeDataMap.remove(call.hashCode());
            }else{
                onFailure(call, new HttpException(response));
            }
        }
    };

    private BJNetCallbackV2 mCallback = new BJNetCallbackV2() {

        @Override
        public void onFailure(Call call, HttpException e) {
            try{
                onFailed();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call call, BJResponse response) {
            try{
                synchronized (UploadService.this) {
                    if (response.isSuccessful()) {
                        // After onDestroy the memory list has already been cleared, so only the
                        // database rows and sendingList are cleaned up. Items in the list that are
                        // null are dropped from sendingList so deleteInTx receives only real rows.
                        if (!isRelease) {
                            for (int index = sendingList.size() - 1; index >= 0; --index) {
                                com.valravia.hubble.sdk.model.Message sendingItem = sendingList.get(index);
                                if (sendingItem != null) {
                                    messageList.remove(sendingItem);
                                } else {
                                    sendingList.remove(index);
                                }
                            }
                            Logger.d(TAG, "onResponse-> message count=" + messageList.size());
                        }

                        // Runs even after release, so the uploaded rows are not sent a second time
                        // by the next sendDBMessage.
                        msgDaoSession.getMessageDao().deleteInTx(sendingList);
                        // onDestroy keeps sendingList alive while a send is in flight, and it is
                        // released here once the reply arrives.
                        if (isRelease && sendingList != null) {
                            sendingList.clear();
                            sendingList = null;
                        }
                        isSending = false;
                        if (messageList != null && messageList.size() > 0) {
                            // Draining continues with the next batch while messages remain, which
                            // covers the case where the backlog is larger than mReportCount.
                            sendMessage();
                        }
                        // A success resets both the retry counter and the raised threshold back to
                        // the normal batch rule.
                        mRetryCount = 0;
                        mDelay = 0;
                        Logger.d(TAG, "onResponse-> success!");
                    } else {
                        onFailed();
                        Logger.e(TAG, "onResponse-> responseCode=" + response.code());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void onFailed() throws Exception {
        isSending = false;
        // Two immediate retries go through sendMessage. The third failure resets the counter and
        // falls back to raising the delay threshold instead.
        if (mRetryCount < RETRY_MAX_COUNT) {
            sendMessage();
            mRetryCount++;
        } else {
            mRetryCount = 0;
            if (messageList.size() >= mDelayCount) {
                //延时自增
                mDelay = messageList.size() - mDelayCount + delayUpperLimit;
            }
        }
        Logger.d(TAG, "onFailed-> retryCount=" + mRetryCount + " / delay=" + mDelay);
    }


    private NetworkUtil.OnNetworkStateChange onNetworkStateChange = new NetworkUtil.OnNetworkStateChange() {
        @Override
        public void onNetworkStateChange() {
            if (NetworkUtil.isConnected()) {
                sendMessage();
            }
        }
    };

    private BJNetCallbackV2 fetchTsCallBack = new BJNetCallbackV2() {
        @Override
        public void onFailure(Call call, HttpException e) {
            remoteTimestamp = -1;
            // A failed fetch is retried after 5 minutes and a log event carrying the error is
            // queued. The start event and the collection schedules still go ahead, without server
            // time.
            fetchRemoteTs(true, true, e != null ? e.getMessage() : "");
            sendAppStartEvent();
            fetchDeviceInfoSendConfig();
            fetchInstalledSendConfig();
        }

        @Override
        public void onResponse(Call call, BJResponse response){
            if (response.isSuccessful()) {
                try{
                    TsModel tsModel = GsonUtil.getGson().fromJson(response.getResponseString(), TsModel.class);
                    if (tsModel.code == 0) {
                        remoteTimestamp = tsModel.data.sysTime;
                        systemDrainTime = SystemClock.elapsedRealtime();
                    }
                    else {
                        fetchRemoteTs(true, true, tsModel.msg);
                    }
                }
                catch (Exception e) {
                    fetchRemoteTs(true, true, e.getMessage());
                }
            }
            else {
                fetchRemoteTs(true, true, response.message());
            }
            // This runs whatever the result, so the collection and start event never wait on a
            // successful timestamp fetch.
            sendAppStartEvent();
            fetchDeviceInfoSendConfig();
            fetchInstalledSendConfig();
        }
    };

    private BJNetCallbackV2 fetchDeviceInfoSendConfigCB = new BJNetCallbackV2() {
        @Override
        public void onFailure(Call call, HttpException e) {
            sendDeviceInfo();
        }

        @Override
        public void onResponse(Call call, BJResponse response){
            if (response.isSuccessful()) {
                try{
                    DeviceInfoSendConfigModel infoSendConfigModel = GsonUtil.getGson().fromJson(response.getResponseString(), DeviceInfoSendConfigModel.class);
                    if (infoSendConfigModel.code == 0) {
                        HubbleConstants.DeviceInfoSendConfig.interval = infoSendConfigModel.data.interval;
                        HubbleConstants.DeviceInfoSendConfig.beginHour = infoSendConfigModel.data.beginHour;
                        HubbleConstants.DeviceInfoSendConfig.endHour = infoSendConfigModel.data.endHour;
                    }
                }
                catch (Exception ignore) {

                }
            }
            sendDeviceInfo();
        }
    };

    private BJNetCallbackV2 fetchInstalledSendConfigCB = new BJNetCallbackV2() {
        @Override
        public void onFailure(Call call, HttpException e) {
            sendInstalledList();
        }

        @Override
        public void onResponse(Call call, BJResponse response){
            if (response.isSuccessful()) {
                try{
                    InstalledSendConfigModel installedSendConfigModel = GsonUtil.getGson().fromJson(response.getResponseString(), InstalledSendConfigModel.class);
                    if (installedSendConfigModel.code == 0) {
                        HubbleConstants.InstalledSendConfig.interval = installedSendConfigModel.data.interval;
                        HubbleConstants.InstalledSendConfig.beginHour = installedSendConfigModel.data.beginHour;
                        HubbleConstants.InstalledSendConfig.endHour = installedSendConfigModel.data.endHour;
                    }
                }
                catch (Exception ignore) {

                }
            }
            sendInstalledList();
        }
    };

    private void sendDeviceInfo() {
        try {
            Calendar calendar = Calendar.getInstance();
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            // No collection happens when the user has not consented, the interval is not positive,
            // the hour is outside [beginHour, endHour), or a send is already scheduled. The last
            // check keeps the timer chain from doubling when the config callback fires again.
            if (!enableCollectUserData.get()
                    || HubbleConstants.DeviceInfoSendConfig.interval <= 0
                    || (mServiceHandler != null && mServiceHandler.hasMessages(MESSAGE_TYPE_SEND_DEVICE_INFO))) {
                return;
            }
            if (curHour < HubbleConstants.DeviceInfoSendConfig.beginHour || curHour >= HubbleConstants.DeviceInfoSendConfig.endHour) {
                if (mServiceHandler != null) {
                    mServiceHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_SEND_DEVICE_INFO, delayUntilHour(HubbleConstants.DeviceInfoSendConfig.beginHour));
                }
                return;
            }

            long cur = System.currentTimeMillis();
            long last = commonSp.getLastDeviceInfoSendTs();
            // The interval is in seconds. The last send time is kept in shared preferences, so the
            // throttle also holds across restarts.
            if (cur - last >= HubbleConstants.DeviceInfoSendConfig.interval * 1000L) {
                Map<String, Object> infoMap = FingerPrintManager.instance().getAllDeviceInfo();

                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                String encodeStr = FileUtil.GzipCompress(builder.create().toJson(infoMap));

                HashMap<String, String> params = new HashMap<>();
                params.put("event_id", "49240363");
                params.put("allDeviceInfo", encodeStr);
                com.valravia.hubble.sdk.model.Message logMessage = new com.valravia.hubble.sdk.model.Message();
                logMessage.setEventType(EventType.CLICK.getType());
                logMessage.setMTime(System.currentTimeMillis());
                logMessage.setMCustomParam(GsonUtil.getGson().toJson(params));
                addMessage(logMessage);

                last = System.currentTimeMillis();
                commonSp.saveLastDeviceInfoSendTs(last);
            }
            if (mServiceHandler == null) return;
            Message message = mServiceHandler.obtainMessage();
            message.what = MESSAGE_TYPE_SEND_DEVICE_INFO;
            // Reschedules for when the interval next expires. Example: an interval of 3600 s with
            // the last send 1000 s ago gives a delay of 2,600,000 ms. If nothing was sent because
            // the interval had not elapsed, this delay is simply the time remaining.
            mServiceHandler.sendMessageDelayed(message, HubbleConstants.DeviceInfoSendConfig.interval * 1000L - (System.currentTimeMillis() - last));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendInstalledList() {
        try {
            Calendar calendar = Calendar.getInstance();
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (!enableCollectUserData.get()
                    || HubbleConstants.InstalledSendConfig.interval <= 0
                    || (mServiceHandler != null && mServiceHandler.hasMessages(MESSAGE_TYPE_SEND_INSTALLED_LIST))) {
                return;
            }
            if (curHour < HubbleConstants.InstalledSendConfig.beginHour || curHour >= HubbleConstants.InstalledSendConfig.endHour) {
                if (mServiceHandler != null) {
                    mServiceHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_SEND_INSTALLED_LIST, delayUntilHour(HubbleConstants.InstalledSendConfig.beginHour));
                }
                return;
            }

            long cur = System.currentTimeMillis();
            long last = commonSp.getLastInstalledListSendTs();
            if (cur - last >= HubbleConstants.InstalledSendConfig.interval * 1000L) {
                Map<String, Object> infoLists = FingerPrintManager.instance().getInstalledAppList();
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                String encodeStr = FileUtil.GzipCompress(builder.create().toJson(infoLists));

                HashMap<String, String> params = new HashMap<>();
                params.put("event_id", "49252851");
                params.put("installedList", encodeStr);
                com.valravia.hubble.sdk.model.Message logMessage = new com.valravia.hubble.sdk.model.Message();
                logMessage.setEventType(EventType.CLICK.getType());
                logMessage.setMTime(System.currentTimeMillis());
                logMessage.setMCustomParam(GsonUtil.getGson().toJson(params));
                addMessage(logMessage);

                last = System.currentTimeMillis();
                commonSp.saveLastInstalledListSendTs(last);
            }
            if (mServiceHandler == null) return;

            Message message = mServiceHandler.obtainMessage();
            message.what = MESSAGE_TYPE_SEND_INSTALLED_LIST;
            // Same rescheduling as for device info: the interval is in seconds, minus the time
            // already elapsed since the last send.
            mServiceHandler.sendMessageDelayed(message, HubbleConstants.InstalledSendConfig.interval * 1000L - (System.currentTimeMillis() - last));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private long delayUntilHour(int hour) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis() - System.currentTimeMillis();
    }

    private void sendAppStartEvent() {
        // Returns while the flag is still true: onBind starts it true and only the
        // sendAppStartEvent binder call clears it, so the start event waits for that call. It also
        // waits while remoteTimestamp is 0, meaning no timestamp reply has arrived yet; a failed
        // fetch sets it to -1, which lets the event go out without a server time.
        if (sendAppStartEvent.get() || remoteTimestamp == 0) return;
        com.valravia.hubble.sdk.model.Message logMessage = new com.valravia.hubble.sdk.model.Message();
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", "10000001");
        logMessage.setEventType(EventType.CLICK.getType());
        logMessage.setMTime(System.currentTimeMillis());
        logMessage.setParam(params);
        addMessage(logMessage);
        // Set back to true after queuing, so each sendAppStartEvent binder call produces at most
        // one start event, whether it is sent here or from a later timestamp callback.
        sendAppStartEvent.set(true);
    }

    private com.valravia.hubble.sdk.model.Message paramsConvertMessage(String eventType,  HashMap<String, String> map) {
        com.valravia.hubble.sdk.model.Message message = new com.valravia.hubble.sdk.model.Message();
        message.setEventType(eventType);
        message.setMTime(System.currentTimeMillis());
        message.setParam(map);
        return message;
    }



    private DeviceUuidFactory.OaidDataListener oaidListener = new DeviceUuidFactory.OaidDataListener() {

        @Override
        public void onNoticeOaidData(boolean isSupport, String oaid) {
            // isSupport:是否开启了oaid支持 Sdk， oaid:该设备的oaid
            synchronized (UploadService.class){
                try {
                    int count = mRemoteCallbackList.beginBroadcast();
                    // The broadcast is finished on every path, including an early return.
                    try {
                        if (count == 0) return;
                        for (int i = 0; i < count; i++) {
                            IOaidCallBack broadcastItem = mRemoteCallbackList.getBroadcastItem(i);
                            broadcastItem.callBack(isSupport, oaid);
                        }
                    } finally {
                        mRemoteCallbackList.finishBroadcast();
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }

        }
    };

}
