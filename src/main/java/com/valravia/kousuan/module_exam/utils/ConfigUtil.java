/*
 * Gives handwriting timing values read from the "handwriting" section of ConfigManager. The single
 * instance is created on first request, and creating it stores the ConfigManager in a static
 * field, so the getters rely on getInstance having run. Each getter falls back to 500 when its
 * parameter is absent or not readable as an int.
 */
package com.valravia.kousuan.module_exam.utils;

import com.valravia.kousuan.module_common.manager.ConfigManager;
import com.google.gson.JsonElement;

public class ConfigUtil {
    private static ConfigManager sConfigManager;
    private static ConfigUtil sConfigUtil;

    private ConfigUtil(){
        sConfigManager = ConfigManager.getInstance();
    }

    public static ConfigUtil getInstance(){
        if(sConfigUtil == null){
            sConfigUtil = new ConfigUtil();
        }
        return sConfigUtil;
    }

    private static final int twoStrokesWaitingTimeDefault = 500;
    private static final int singleCharWaitingTimeDefault = 500;

    public int getTwoStrokesDelayTime(){
        JsonElement element = sConfigManager.getParam("handwriting", "twoStrokesWaitingTime");
        if (element == null) {
            return twoStrokesWaitingTimeDefault;
        }
        try {
            // getAsInt throws for elements that are not numeric, such as a JSON object or an
            // unparseable string, and the catch turns that into the default.
            return element.getAsInt();
        } catch (Exception e) {
            return twoStrokesWaitingTimeDefault;
        }
    }

    public int getSingleCharDelayTime(){
        JsonElement element = sConfigManager.getParam("handwriting", "singleCharWaitingTime");
        if (element == null) {
            return singleCharWaitingTimeDefault;
        }
        try {
            return element.getAsInt();
        } catch (Exception e) {
            return singleCharWaitingTimeDefault;
        }
    }
}
