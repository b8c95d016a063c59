/*
 * Holds the result of an update check: an AppVersion with a version string, upgrade option, tips
 * and upgrade URL, plus a JSON config object. Both classes have getters only. When parcelled,
 * AppUpdate writes its AppVersion as a nested Parcelable. AppVersion writes its four fields in a
 * fixed order, and its Parcel constructor reads them back in that same order.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class AppUpdate implements Parcelable {
    private AppVersion appVersion;
    private JsonObject config;

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public JsonObject getConfig() {
        return config;
    }

    public static class AppVersion implements Parcelable {
        /**
         * 版本号
         **/
        String version;
        /**
         * 升级选择
         **/
        int upgradeOption;
        /**
         * Written with writeStringArray and rebuilt with createStringArray, so a null array comes
         * back null and an empty array comes back empty.
         */
        String[] tips;
        String upgradeUrl;

        public String getVersion() {
            return version;
        }

        public int getUpgradeOption() {
            return upgradeOption;
        }

        public String[] getTips() {
            return tips;
        }

        public String getUpgradeUrl() {
            return upgradeUrl;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: version, upgradeOption,
         * tips, upgradeUrl. Changing one side without the other misaligns every later read.
         */
        protected AppVersion(Parcel in) {
            version = in.readString();
            upgradeOption = in.readInt();
            tips = in.createStringArray();
            upgradeUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(version);
            dest.writeInt(upgradeOption);
            dest.writeStringArray(tips);
            dest.writeString(upgradeUrl);
        }

        /**
         * Lets Android rebuild an AppVersion from a Parcel, including when AppUpdate reads it as a
         * nested parcelable.
         */
        public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
            @Override
            public AppVersion createFromParcel(Parcel in) {
                return new AppVersion(in);
            }

            @Override
            public AppVersion[] newArray(int size) {
                return new AppVersion[size];
            }
        };
    }

    /**
     * Public no-argument constructor that creates an empty instance whose fields all start null.
     */
    public AppUpdate() {
    }

    protected AppUpdate(Parcel in) {
        // Passing AppVersion's class loader lets readParcelable find AppVersion.CREATOR; this
        // mirrors the writeParcelable call in writeToParcel.
        appVersion = in.readParcelable(AppVersion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appVersion, flags);
    }

    /**
     * Used by Android to rebuild an AppUpdate, whose only parcelled content is the nested
     * AppVersion.
     */
    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };
}
