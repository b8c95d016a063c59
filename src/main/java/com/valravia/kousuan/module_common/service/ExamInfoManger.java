/*
 * A process-wide singleton that binds DatabaseService and forwards exam records and report
 * settings to it. When the connection completes, it subscribes to EventBus config events, applies
 * the remote report config, uploads the stored backlog and starts the periodic upload timer. Each
 * forwarding method does nothing until the service is connected, so records passed in before then
 * are dropped.
 */
package com.valravia.kousuan.module_common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.valravia.kousuan.module_common.model.ExamInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamInfoManger {

    private static final String TAG = ExamInfoManger.class.getSimpleName();
    private DatabaseService service;
    /**
     * Set true only in onServiceConnected; every forwarding method checks it, so calls made before
     * binding completes are ignored.
     */
    private boolean isBound = false;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
            // Subscribes to config events only while connected; onServiceDisconnected
            // unsubscribes.
            EventBus.getDefault().register(ExamInfoManger.this);
            DatabaseService.DBBinder dbBinder = (DatabaseService.DBBinder) service;
            ExamInfoManger.this.service = dbBinder.getService();
            // Config is applied before the timer starts, so the first tick already uses the
            // configured interval.
            updateConfig();
            ExamInfoManger.this.service.sendDBMessage();
            ExamInfoManger.this.service.startTimerTask();
            Log.i("DemoLog", "ActivityA onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EventBus.getDefault().unregister(ExamInfoManger.this);
            isBound = false;
            Log.i("DemoLog", "ActivityA onServiceDisconnected");
        }
    };

    private void updateConfig(){
        if (isBound) {
            // The interval is read in seconds and converted to milliseconds, so 60 becomes 60000;
            // a missing key keeps the service's current value.
            JsonElement intervalTime = ConfigManager.getInstance().getParam("dataReport", "examReportIntervalTime");
            JsonElement reportLimit = ConfigManager.getInstance().getParam("dataReport", "examReportLimit");
            if (intervalTime != null)
                service.setInterval(intervalTime.getAsInt()*1000);
            if (reportLimit != null)
                service.setDelayCount(reportLimit.getAsInt());
        }
    }
    public void init(Context context) {
        Intent intent = new Intent(context, DatabaseService.class);
        // Binding is asynchronous: the service can be used only after onServiceConnected runs.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void insertExamInfo(ExamInfo exam) {
        if (isBound) {
            service.addMessage(exam);
        }
    }

    public void setInterval(int timeInterval) {
        if (isBound) {
            service.setInterval(timeInterval);
        }
    }

    public void setReportMode(ReportMode reportMode) {
        if (isBound) {
            service.setReportMode(reportMode);
        }
    }

    public void setDelayCount(int delayCount) {
        if (isBound) {
            service.setDelayCount(delayCount);
        }
    }

    /**
     * Holder's static field is created when this method is first called, giving one instance per
     * class loader.
     */
    public static ExamInfoManger getInstance() {
        return Holder.INSTANCE;
    }

    public void sendDBMessage() {
        if (isBound) {
            service.sendDBMessage();
        }
    }

    @Subscribe
    public void configUpdate(BusEvent<JsonObject> event){
        if (event.eventType == BusEvent.EventType.UPDATE_CONFIG){
            updateConfig();
        }
    }
    public void sendCurrentMessage(){
        if (isBound) {
            service.sendCurrentList();
        }
    }

    private static class Holder {
        private static ExamInfoManger INSTANCE = new ExamInfoManger();
    }

}
