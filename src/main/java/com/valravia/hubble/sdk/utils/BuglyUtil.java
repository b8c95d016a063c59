/*
 * Starts crash reporting only when the app holds READ_PHONE_STATE, letting reports upload from a
 * process whose name contains hubble; also reads manifest meta-data strings.
 */
package com.valravia.hubble.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BuglyUtil {

    public static void init(Context context, boolean isDebuggable) {
        // 如果没有通过检验，直接返回，不开启bugly
        if(!PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) return;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion("1.8.9");

        String processName = getProcessName(android.os.Process.myPid());
        // An unreadable process name also counts as the hubble process.
        boolean isHubbleProcess = processName == null || processName.contains("hubble");
        strategy.setUploadProcess(isHubbleProcess);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isDebuggable, strategy);
    }

    public static String getMeteData(Context context, String key) {
        String ret = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Stays empty only when the package lookup fails; a missing key yields null from
            // Bundle.getString.
            ret = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    private static String getProcessName(int pid){
        BufferedReader reader = null;
        try {
            // cmdline is NUL-separated with no newline, so readLine returns it whole; trim drops
            // leading and trailing NULs because it strips every character up to space.
            reader = new BufferedReader(new FileReader("/proc/"+pid+"/cmdline"));
            String processName = reader.readLine();
            if(!TextUtils.isEmpty(processName)){
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, including a missing file, returns null after closing the reader.
            throwable.printStackTrace();
        }finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
