/*
 * Holds app and user context that is passed between components as a Parcelable: environment, user,
 * city, channel, version, platform, location and device id. Message.setAppInfo copies most of
 * these fields into each stored event and turns environment into a string. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.valravia.hubble.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 应用相关信息
 *
 */
public class AppInfo implements Parcelable {
    /**
     * 应用的环境
     */
    public int environment;
    /**
     * 用户ID。需要业务更新
     */
    public String userId;
    /**
     * 用户角色。需要业务更新
     */
    public String userRole;
    /**
     * 用户城市ID。需要业务更新
     */
    public String cityId;
    /**
     * 应用渠道
     */
    public String channel;
    /**
     * 应用版本名称
     */
    public String version;
    /**
     * app所处平台
     */
    public DevicePlatform devicePlatform;
    /**
     * App中的一些用户标签
     */
    public String type;
    /**
     * 用户所处地理位置的经纬度信息。需要业务更新
     */
    public String longitude;
    public String latitude;
    /**
     * 自定义设备id
     */
    public String deviceId;
    /**
     * 是否允许收集设备信息
     */
    public boolean enableCollectIMEI;

    public AppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.environment);
        dest.writeString(this.userId);
        dest.writeString(this.userRole);
        dest.writeString(this.cityId);
        dest.writeString(this.channel);
        dest.writeString(this.version);
        // A null platform is written as a null string, which the reading side turns back into a
        // null field.
        dest.writeString(devicePlatform != null ? devicePlatform.getValue() : null);
        dest.writeString(this.type);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.deviceId);
        // The boolean goes as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.enableCollectIMEI ? (byte) 1 : (byte) 0);
    }

    protected AppInfo(Parcel in) {
        this.environment = in.readInt();
        this.userId = in.readString();
        this.userRole = in.readString();
        this.cityId = in.readString();
        this.channel = in.readString();
        this.version = in.readString();
        String devicePlatformStr = in.readString();
        // TextUtils.isEmpty covers both null and "", so either one leaves devicePlatform null
        // without calling valueOf.
        if (!TextUtils.isEmpty(devicePlatformStr)) {
            this.devicePlatform = DevicePlatform.valueOf(devicePlatformStr);
        }
        this.type = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.deviceId = in.readString();
        this.enableCollectIMEI = in.readByte() != 0;
    }

    /**
     * Android needs this static CREATOR to rebuild AppInfo objects and arrays from a Parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
