/*
 * Queues exam records for upload and runs all the work on one background HandlerThread. Each
 * public entry method posts a Message, and ServiceHandler dispatches it to synchronized methods. A
 * record is first inserted into the exam_db table and then prepended to messageList.
 * sendMessageToServer checks the report mode, the network and the count threshold before calling
 * batchSend, which posts up to mReportCount of the oldest records. mCallback then deletes the sent
 * rows and queues another check, or onFailed retries or raises the threshold. A repeating timer
 * message forces an upload every mInterval ms.
 */
package com.valravia.kousuan.module_common.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallbackV2;
import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.hubble.sdk.api.RequestManager;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.valravia.kousuan.module_common.api.ExerciseDoListApi;
import com.valravia.kousuan.module_common.model.DaoMaster;
import com.valravia.kousuan.module_common.model.DaoSession;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能说明：数据库、网络服务
 */
public class DatabaseService extends Service {
    private static final String TAG = DatabaseService.class.getSimpleName();
    public static final String BUNDLE_DATA_DEPLOY_MODE = "bundle_data_deploy_mode";
    private volatile Looper mServiceLooper;//会创建一个独立的线程用来管理队列
    private volatile ServiceHandler mServiceHandler;//管理 looper 中的的消息

    /**
     * Message.what codes dispatched by ServiceHandler.handleMessage; each public entry method
     * posts one of them.
     */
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
    private final int MESSAGE_TYPE_GET_IS_OPEN_SDK = 10;

    private Message intervalMsg;
    /**
     * Timer period in milliseconds between forced uploads; the default 300000 is five minutes.
     */
    private int mInterval = 300000;
    private DaoMaster daoMaster;
    private DaoSession msgDaoSession;
    private SQLiteDatabase writableDatabase;

    private List messageList;//原始数据队列
    private List sendingList;//执行的上传队列
    private boolean isSending;//是否正在上传
    private boolean isRelease;//是否正在释放内存
    private int mRetryCount;//服务器错误重试次数
    private final int RETRY_MAX_COUNT = 2;//服务器错误重试最大次数
    /**
     * Extra records added to mDelayCount after retries run out; set in onFailed and reset to 0 on
     * success.
     */
    private int mDelay;//服务器错误时的延迟
    private int mDelayCount = 20;//达到条数后上传
    private int mReportCount = 20;//每次上传的最大条数
    private int delayUpperLimit = 2;//重试失败后额外增加的延迟条数
    /**
     * Payloads of single sends, keyed by the hash code of the network call that carried them.
     */
    private ConcurrentHashMap realTimeDataMap;//实时数据Map
    private ReportMode mReportMode = ReportMode.delay;//上报模式
    private long remoteTimestamp;//服务端返回的最新时
    private long systemDrainTime;//用以计算与相对时间的差异
    private AtomicBoolean enableCollectUserData = new AtomicBoolean(false);

    private NetworkUtil.OnNetworkStateChange onNetworkStateChange;
    private BJNetCallbackV2 fetchTsCallBack;
    private BJNetCallbackV2 fetchDeviceInfoSendConfigCB;
    private BJNetCallbackV2 fetchInstalledSendConfigCB;
    private BJNetCallbackV2 singleCallBack;

    /**
     * 批量上传的结果回调
     */
    private NetworkManager.NetworkListener<LinkedTreeMap> mCallback = new NetworkManager.NetworkListener<LinkedTreeMap>() {
        @Override
        public void onFailure(NetworkException e) {
            try {
                onFailed();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onSuccess(LinkedTreeMap res) throws Exception {
            try {
                // Holds the service lock so the bookkeeping below cannot interleave with
                // addMessageToList or sendMessageToServer, whose synchronized instance methods
                // lock the service itself.
                synchronized (DatabaseService.this) {
                    isSending = false;
                    if (!isRelease) {
                        // Walks backwards so that removing a null entry at index i does not shift
                        // entries not yet visited; sent records leave the pending queue through
                        // List.remove, which matches by equals, and null entries are dropped so
                        // deleteInTx receives only records.
                        for (int i = sendingList.size() - 1; i >= 0; i--) {
                            ExamInfo item = (ExamInfo) sendingList.get(i);
                            if (item != null) {
                                messageList.remove(item);
                            } else {
                                sendingList.remove(i);
                            }
                        }
                        Logger.d(TAG, "onResponse-> message count=" + messageList.size());
                    }

                    // Deletes the uploaded rows so that sendMessageByDatabase will not load them
                    // again.
                    msgDaoSession.getExamInfoDao().deleteInTx(sendingList);
                    if (isRelease) {
                        if (sendingList != null) {
                            sendingList.clear();
                            sendingList = null;
                        }
                    }
                    // Records queued while the batch was in flight go through a posted, non-forced
                    // check, so the thresholds and the report mode still apply.
                    if (messageList != null && messageList.size() > 0) {
                        sendMessage();
                    }
                    // A success clears the failure state, dropping any threshold raise made by
                    // onFailed.
                    mRetryCount = 0;
                    mDelay = 0;
                    Logger.d(TAG, "onResponse-> success!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public class DBBinder extends Binder {
        public DatabaseService getService() {
            return DatabaseService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose only job is to hand back this service instance for
        // direct calls.
        return new DBBinder();
    }

    public void setReportMode(ReportMode reportMode){
        this.mReportMode = reportMode;
    }

    /**
     * Removing any pending tick first keeps a single timer chain; the handler reschedules after
     * each tick, so one call starts a forced upload every mInterval ms.
     */
    public void startTimerTask(){
        if (mServiceHandler != null){
            mServiceHandler.removeMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE);
            intervalMsg = mServiceHandler.obtainMessage();
            intervalMsg.what = MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE;
            mServiceHandler.sendMessageDelayed(intervalMsg, mInterval);
        }
    }

    /**
     * Posts a forced upload of the in-memory queue, bypassing the report mode and the count
     * threshold.
     */
    public void sendCurrentList(){
        if (mServiceHandler != null){
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_SEND_INSTALLED_LIST;
            mServiceHandler.sendMessage(msg);
        }
    }
    public void stopTimerTask(){
        if (mServiceHandler != null) {
            mServiceHandler.removeMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE);
        }
    }

    public void setInterval(int interval){
        this.mInterval = interval;
        // Reschedules only when a tick is already pending, so the new period applies at once
        // without restarting a stopped timer; setInterval(60000) replaces a pending five-minute
        // tick with one due in a minute.
        if (mServiceHandler != null && mServiceHandler.hasMessages(MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE)){
            startTimerTask();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRelease = false;
        messageList = Collections.synchronizedList(new ArrayList());
        sendingList = Collections.synchronizedList(new ArrayList());
        realTimeDataMap = new ConcurrentHashMap();
        // Computed once, from the count in effect at creation: the default 20 gives 20 / 5 = 4,
        // and a count below 10 gives 2; a later setDelayCount leaves it unchanged.
        if (mDelayCount < 10){
            delayUpperLimit = 2;
        }else {
            delayUpperLimit = mDelayCount / 5;
        }
        // Opens exam_db through the DAO helper; every DAO call in this class goes through the one
        // session created here.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "exam_db", null);
        writableDatabase = helper.getWritableDatabase();
        daoMaster = new DaoMaster(writableDatabase);
        msgDaoSession = daoMaster.newSession();
        // All queued work runs on this single background thread, so handler messages execute one
        // at a time in the order they were posted.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        NetworkUtil.registerNetworkReceiver(this, onNetworkStateChange);
    }

    @Override
    public void onDestroy() {
        // Set first so that a response arriving during teardown releases sendingList instead of
        // editing the cleared queue.
        isRelease = true;
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }
        if (mServiceHandler != null) {
            // Drops pending messages, including the upload tick, so no queued work runs after
            // teardown.
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler = null;
        }
        if (messageList != null) {
            messageList.clear();
        }
        // While a batch is in flight its list is left to mCallback, which still deletes those rows
        // and then releases the list.
        if (!isSending && sendingList != null) {
            sendingList.clear();
        }
        if(msgDaoSession != null){
            msgDaoSession = null;
        }
        if(writableDatabase != null){
            writableDatabase.close();
        }
        NetworkUtil.unregisterNetworkReceiver();
        super.onDestroy();
    }

    private void fetchInstalledSendConfig(){
        if (mServiceHandler != null){
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_FETCH_INSTALLED_SEND_CONFIG;
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * 写入数据
     *
     */
    public void addMessage(ExamInfo rInfo) {
        // Only posts the record; the insert and the send decision happen on the handler thread.
        // Before onCreate or after onDestroy the handler is null and the record is dropped.
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_ADD_MESSAGE;
            msg.obj = rInfo;
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Writes the row before queueing it, so a record not yet uploaded can be reloaded by
     * sendMessageByDatabase. Prepending keeps the newest record at index 0, so batchSend, which
     * takes the tail, uploads the oldest first. Ends with a non-forced send check.
     */
    private synchronized void addMessageToList(ExamInfo rInfo) throws Exception {
        if (rInfo != null) {
            msgDaoSession.getExamInfoDao().insert(rInfo);
            messageList.add(0, rInfo);
            Logger.i(TAG, "addMessage-> messageList.size=" + messageList.size() + " / table.count=" + msgDaoSession.getExamInfoDao().count());
            sendMessageToServer(false);
        }
    }

    /**
     * 上报队列中的数据
     */
    public void sendMessage() {
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_SEND_MESSAGE;
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * 上传数据，根据参数判断是否为强制上报数据
     *
     */
    private synchronized void sendMessageToServer(boolean isForce) {
        Logger.d(TAG, "sendMessage-> isSending=" + isSending + " / isForce=" + isForce);

        // isSending lets only one batch run at a time: the flag is set before deciding, and every
        // path that does not reach batchSend clears it again, or later calls would all be ignored.
        // Forced sends skip the mode and network checks.
        if (!isSending) {
            isSending = true;
            if (isForce) {
                Logger.i(TAG, "sendMessage-> Forced report!");
                batchSend();
                return;
            }

            // The threshold is the configured count plus any raise from onFailed: with 20 and a
            // raise of 14, the queue must hold 34 records.
            int delayTotal = mDelayCount + mDelay;
            if (messageList == null) {
                return;
            }

            Logger.d(TAG, "sendMessage-> mDelayCount=" + delayTotal + " / messageCount=" + messageList.size() + " / mReportMode=" + mReportMode);
            switch (mReportMode) {
                // On Wi-Fi any count is sent; on another connection the queue must reach
                // delayTotal; with no connection nothing is sent.
                case wifiRealTime:
                    if (NetworkUtil.isWifi()) {
                        batchSend();
                    } else if (NetworkUtil.isConnected()) {
                        if (messageList.size() >= delayTotal) {
                            batchSend();
                        } else {
                            isSending = false;
                        }
                    } else {
                        isSending = false;
                    }
                    break;
                case delay:
                    // For example, 15 queued records against a threshold of 20 wait for more.
                    if (messageList.size() >= delayTotal && NetworkUtil.isConnected()) {
                        batchSend();
                    } else {
                        isSending = false;
                    }
                    break;
                case realTime:
                    if (NetworkUtil.isConnected()) {
                        batchSend();
                    } else {
                        isSending = false;
                    }
                    break;
            }
        }
    }

    /**
     * 上传全部本地数据库中的数据
     */
    public void sendDBMessage() {
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_SEND_DATABASE_MESSAGE;
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Appends every stored row to the tail of the queue and forces an upload, so rows not yet
     * deleted by a successful upload are sent before newer ones; the manager calls this right
     * after binding.
     */
    private synchronized void sendMessageByDatabase() throws Exception {
        List<ExamInfo> list = msgDaoSession.getExamInfoDao().loadAll();
        if (list != null && list.size() > 0) {
            messageList.addAll(list);
            sendMessageToServer(true);
            Logger.d(TAG, "sendMessageByDatabase-> size=" + messageList.size());
        }
    }

    /**
     * 批量上传数据
     */
    private void batchSend() {
        // The batch comes from the tail: with 25 queued and mReportCount 20, subList(5, 25) is
        // copied. Copying into sendingList lets the pending queue keep growing while the request
        // is out.
        sendingList.clear();
        final int size = messageList.size();
        final int batchMaxSize = mReportCount;
        try {
            if (size > batchMaxSize) {
                sendingList.addAll(messageList.subList(size - batchMaxSize, size));
            } else {
                sendingList.addAll(messageList);
            }
        } catch (Exception e) {
            sendingList.clear();
        }

        if (sendingList.size() > 0) {
            Logger.d(TAG, "batchSend-> size=" + size + " / BATCH_TO_SERVER_MAX=" + batchMaxSize);
            new ExerciseDoListApi().sendExerciseInfo(sendingList, mCallback);
        } else {
            isSending = false;
        }
    }

    /**
     * 上传实时数据数据
     * @param liveData
     */
    public void singleSend(HashMap<String, String> liveData) {
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MESSAGE_TYPE_SEND_SINGLE_MESSAGE;
            msg.obj = liveData;
            mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Single records bypass the queue and the database; when the call is null, nothing is
     * recorded.
     */
    private void sendSingleMessage(HashMap<String, String> liveData) throws Exception {
        BJNetCall call = RequestManager.sendLiveDataMsg(liveData, singleCallBack);
        if (call != null ){
            realTimeDataMap.put(call.getCall().hashCode(), liveData);
        }
    }

    private void onFailed() throws Exception {
        // Clears the flag so that a retry can start. The first two failures each post an immediate
        // retry; the third resets the counter and, if the queue holds at least mDelayCount, raises
        // the threshold: 30 queued with count 20 and limit 4 gives mDelay = 30 - 20 + 4 = 14.
        isSending = false;
        if (mRetryCount < RETRY_MAX_COUNT) {
            sendMessage();
            mRetryCount++;
        } else {
            mRetryCount = 0;
            if (messageList.size() >= mDelayCount) {
                mDelay = messageList.size() - mDelayCount + delayUpperLimit;
            }
        }
        Logger.d(TAG, "onFailed-> retryCount=" + mRetryCount + " / delay=" + mDelay);
    }

    /**
     * 设置达到多少条后上传
     *
     * @param delayCount
     */
    public void setDelayCount(int delayCount) {
        mDelayCount = delayCount;
    }

    /**
     * 服务的消息队列，会把所有上传动作放到其他线程中，放置阻塞主线程
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "msg.what = " + msg.what);
            try {
                switch (msg.what) {
                    case MESSAGE_TYPE_ADD_MESSAGE:
                        addMessageToList((ExamInfo) msg.obj);
                        break;
                    case MESSAGE_TYPE_SEND_MESSAGE:
                        sendMessageToServer(false);
                        break;
                    case MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE:
                        // Each tick forces an upload and then schedules the next tick, keeping the
                        // chain alive until stopTimerTask or onDestroy removes it.
                        sendMessageToServer(true);
                        intervalMsg = obtainMessage();
                        intervalMsg.what = MESSAGE_TYPE_TIMING_UPLOAD_MESSAGE;
                        mServiceHandler.sendMessageDelayed(intervalMsg, mInterval);
                        break;
                    case MESSAGE_TYPE_SEND_DATABASE_MESSAGE:
                        sendMessageByDatabase();
                        break;
                    case MESSAGE_TYPE_SEND_SINGLE_MESSAGE:
                        sendSingleMessage((HashMap<String, String>) msg.obj);
                        break;
                    case MESSAGE_TYPE_FETCH_REMOTE_TIMESTAMP:
                        RequestManager.fetchRemoteTimestamp(DatabaseService.this, fetchTsCallBack);
                        break;
                    case MESSAGE_TYPE_FETCH_DEVICE_INFO_SEND_CONFIG:
                        RequestManager.fetchDeviceInfoSendConfig(DatabaseService.this, fetchDeviceInfoSendConfigCB);
                        break;
                    case MESSAGE_TYPE_FETCH_INSTALLED_SEND_CONFIG:
                        RequestManager.fetchInstalledSendConfig(DatabaseService.this, fetchInstalledSendConfigCB);
                        break;
                    case MESSAGE_TYPE_SEND_DEVICE_INFO:

                        break;
                    case MESSAGE_TYPE_SEND_INSTALLED_LIST:
                        sendMessageToServer(true);
                        break;
                    case MESSAGE_TYPE_GET_IS_OPEN_SDK:

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Clears the flag so that an exception on a send path does not leave uploads
                // blocked.
                isSending = false;
                e.printStackTrace();
            }
        }
    }
}
