/*
 * Holds the details of an app update: version, tip text as one string and as an array, download
 * link, platform code and upgrade option; only the tip text has a setter.
 */
package com.valravia.arithmetic.model;

public class AppUpdate {
    String version;
    String tips;
    String upgradeUrl;
    String[] tipsArr;
    int platform;
    int upgradeOption;

    public int getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public int getUpgradeOption() {
        return upgradeOption;
    }

    public String getTips() {
        return tips;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public String[] getTipsArr() {
        return tipsArr;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
