/*
 * Carries device and system properties such as OS version, ids, screen, CPU ABIs, language and app
 * size. Message.aesString reads them through HubbleStatisticsSDK.getSystemInfo, puts them into
 * each event payload and substitutes defaults when no instance is available. The object can be
 * sent as a Parcelable, and toString gives a one-line dump for logging. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so a new field has to be added
 * to both.
 */
package com.valravia.hubble.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统信息
 *
 */
public class SystemInfo implements Parcelable {

    /**
     * 操作系统版本
     */
    public String version;
    /**
     * 设备id
     */
    public String deviceId;
    /**
     * 设备宽度
     */
    public String deviceWidth;
    /**
     * 设备高度
     */
    public String deviceHeight;
    /**
     * 运营商
     */
    public String Operator;
    /**
     * 分辨率
     */
    public String resolution;
    /**
     * 像素密度
     */
    public double density;
    /**
     * 是否root
     */
    public boolean root;
    /**
     * cpu参数
     */
    public String cpu_abi;
    /**
     * cpu参数
     */
    public String cpu_abi2;
    /**
     * 系统语言
     */
    public String language;
    /**
     * 应用大小
     */
    public String app_size;

    /**
     * aid为应用在系统唯一标识
     */
    public String aid;
    /**
     * did设备标识
     */
    public String did;
    /**
     * oaid设备唯一标识符
     */
    public String oaid;
    /**
     * imei在一定条件下可获取，被用户关闭则不赋值
     */
    public String imei;

    @Override
    public String toString() {
        // The prefix is the hex of hashCode, which this class does not override, so separate
        // instances can be told apart in logs. Fields are joined with '/'.
        return Integer.toHexString(hashCode()) + "{" +
                "version=" + version +
                "/deviceId=" + deviceId +
                "/deviceWidth=" + deviceWidth +
                "/deviceHeight=" + deviceHeight +
                "/Operator=" + Operator +
                "/resolution=" + resolution +
                "/density=" + density +
                "/root=" + root +
                "/cpu_abi=" + cpu_abi +
                "/cpu_abi2=" + cpu_abi2 +
                "/language=" + language +
                "/app_size=" + app_size +
                "/aid=" + aid +
                "/did=" + did +
                "/oaid=" + oaid +
                "/imei=" + imei +
                "}";
    }

    /**
     * Empty constructor for code that fills the public fields one by one.
     */
    public SystemInfo() {

    }

    protected SystemInfo(Parcel in) {
        this.version = in.readString();
        this.deviceId = in.readString();
        this.deviceWidth = in.readString();
        this.deviceHeight = in.readString();
        this.Operator = in.readString();
        this.resolution = in.readString();
        // density is the only double and root the only boolean, so these two use readDouble and a
        // byte instead of readString.
        this.density = in.readDouble();
        this.root = in.readByte() != 0;
        this.cpu_abi = in.readString();
        this.cpu_abi2 = in.readString();
        this.language = in.readString();
        this.app_size = in.readString();
        this.aid = in.readString();
        this.did = in.readString();
        this.oaid = in.readString();
        this.imei = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceWidth);
        dest.writeString(this.deviceHeight);
        dest.writeString(this.Operator);
        dest.writeString(this.resolution);
        dest.writeDouble(this.density);
        // root travels as a single byte, 1 for true, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.root ? (byte) 1 : (byte) 0);
        dest.writeString(this.cpu_abi);
        dest.writeString(this.cpu_abi2);
        dest.writeString(this.language);
        dest.writeString(this.app_size);
        dest.writeString(this.aid);
        dest.writeString(this.did);
        dest.writeString(this.oaid);
        dest.writeString(this.imei);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this CREATOR to rebuild SystemInfo instances and arrays when unparceling.
     */
    public static final Creator<SystemInfo> CREATOR = new Creator<SystemInfo>() {
        @Override
        public SystemInfo createFromParcel(Parcel source) {
            return new SystemInfo(source);
        }

        @Override
        public SystemInfo[] newArray(int size) {
            return new SystemInfo[size];
        }
    };
}
