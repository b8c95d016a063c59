package com.valravia.hubble.sdk.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.greendao.gen.DaoSession;
import com.valravia.hubble.sdk.greendao.gen.MessageDao;
import com.valravia.hubble.sdk.utils.AESUtil;
import com.valravia.hubble.sdk.utils.GsonUtil;
import com.valravia.hubble.sdk.utils.Logger;
import com.valravia.hubble.sdk.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

/**
 * 消息实体类
 *
 */
@Entity(nameInDb = "new_message", generateConstructors = false, createInDb = true)
public class Message implements Parcelable {

    private static Gson gson = new Gson();

    //事件主键
    @Id(autoincrement = true)
    private Long id;

    // 事件时间戳(WARNING:毫秒)
    @Property(nameInDb = "M_TIME")
    private long mTime;

    // 感知时间(服务器时间戳)
    @Property(nameInDb = "M_HABO_TIME")
    private long mHaboTime;
    // 事件类型
    @NotNull
    @Property(nameInDb = "M_EVENT_TYPE")
    private String mEventType;
    // 事件属性
    @Property(nameInDb = "M_CUSTOM_PARAM")
    private String mCustomParam;
    // 应用版本
    @NotNull
    @Property(nameInDb = "M_APP_VERSION")
    private String mAppVersion;
    // 应用渠道
    @NotNull
    @Property(nameInDb = "M_APP_CHANNEL")
    private String mAppChannel;
    // 用户ID
    @Property(nameInDb = "M_USER_ID")
    private String mUseerId;
    // 用户城市
    @Property(nameInDb = "M_USER_CITY_ID")
    private String mUserCityId;
    // 用户当前经度
    @Property(nameInDb = "M_USER_LONGITUDE")
    private String mUserLongitude;
    // 用户当前纬度
    @Property(nameInDb = "M_USER_LATITUDE")
    private String mUserLatitude;
    // 用户角色
    @Property(nameInDb = "M_USER_ROLE")
    private String mUserRole;
    // app类型
    @Property(nameInDb = "M_APP_TYPE")
    private String mAppType;

    //app所处平台
    @Property(nameInDb = "M_DEVICE_PLATFORM")
    private String mDevicePlatform;

    //环境信息
    @Property(nameInDb = "M_ENVIRONMENT")
    private String mEnvironment;
    //额外参数，以JSON形式保存
    @Property(nameInDb = "M_EXTRA_PARAM")
    private String mExtraParam;
    //重试标识
    @Property(nameInDb = "M_RETRY")
    private int mRetry;

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 107084199)
    private transient MessageDao myDao;

    protected Message(Parcel in) {
        mTime = in.readLong();
        mHaboTime = in.readLong();
        mEventType = in.readString();
        mCustomParam = in.readString();
        mAppVersion = in.readString();
        mAppChannel = in.readString();
        mUseerId = in.readString();
        mUserCityId = in.readString();
        mUserLongitude = in.readString();
        mUserLatitude = in.readString();
        mUserRole = in.readString();
        mAppType = in.readString();
        mDevicePlatform = in.readString();
        mEnvironment = in.readString();
        mRetry = in.readInt();
        mExtraParam = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public void setAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            this.mAppVersion = appInfo.version;
            this.mAppChannel = appInfo.channel;
            this.mUseerId = appInfo.userId;
            this.mUserCityId = appInfo.cityId;
            this.mUserLongitude = appInfo.longitude;
            this.mUserLatitude = appInfo.latitude;
            this.mUserRole = appInfo.userRole;
            this.mAppType = appInfo.type;
            this.mEnvironment = String.valueOf(appInfo.environment);
            mDevicePlatform = appInfo.devicePlatform != null ? appInfo.devicePlatform.getValue() : null;
        }
    }


    @Generated(hash = 130546924)
    public Message(Long id, long mTime, long mHaboTime, @NotNull String mEventType,
                   String mCustomParam, @NotNull String mAppVersion, @NotNull String mAppChannel,
                   String mUseerId, String mUserCityId, String mUserLongitude,
                   String mUserLatitude, String mUserRole, String mAppType, String mDevicePlatform,
                   String mEnvironment, int mRetry, String mExtraParam) {
        this.id = id;
        this.mTime = mTime;
        this.mHaboTime = mHaboTime;
        this.mEventType = mEventType;
        this.mCustomParam = mCustomParam;
        this.mAppVersion = mAppVersion;
        this.mAppChannel = mAppChannel;
        this.mUseerId = mUseerId;
        this.mUserCityId = mUserCityId;
        this.mUserLongitude = mUserLongitude;
        this.mUserLatitude = mUserLatitude;
        this.mUserRole = mUserRole;
        this.mAppType = mAppType;
        this.mDevicePlatform = mDevicePlatform;
        this.mEnvironment = mEnvironment;
        this.mRetry = mRetry;
        this.mExtraParam = mExtraParam;
    }


    @Generated(hash = 1749151143)
    public Message() {
    }


    public void setParam(HashMap<String, String> params) {
        StringBuilder json = new StringBuilder();
        if (params != null) {
            json.append("{");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                append(entry.getKey(), entry.getValue(), json);
            }
            if (!params.isEmpty()) {
                json.deleteCharAt(json.length() - 1);
            }
            json.append("}");
        }
        mCustomParam = json.toString();
    }

    public void setExtraParam(HashMap<String, String> extraParams) {
        if (extraParams != null) {
            mExtraParam = gson.toJson(extraParams);
        }
    }

    public void setEventType(String type) {
        mEventType = type;
    }

    /**
     * 消息生成加密字符串
     */
    public String aesString() throws Exception {
        SystemInfo info = HubbleStatisticsSDK.getSystemInfo();
        StringBuilder json = new StringBuilder();
        json.append("{");
        append("event_type", mEventType, json);
        append("event_time", String.valueOf(mTime), json);
        append("habo_time", String.valueOf(mHaboTime), json);
        append("event_attr", mCustomParam, json);
        append("device_id", null == info ? "" : info.deviceId, json);
        append("device_os", "Android" + (null == info ? "" : info.version), json);
        append("device_platform", mDevicePlatform, json);
        append("device_model", Build.BRAND + "#" + Build.MODEL, json);
        append("resolution", null == info ? "" : info.resolution, json);
        append("density", String.valueOf(null == info ? "0" : info.density), json);
        append("root", String.valueOf(null == info ? "false" : info.root), json);
        append("cpu_abi", null == info ? "" : info.cpu_abi, json);
        append("cpu_abi2", null == info ? "" : info.cpu_abi2, json);
        append("language", null == info ? "" : info.language, json);
        append("app_size", null == info ? "" : info.app_size, json);
        append("net_status", NetworkUtil.getCurrentNetwork(), json);
        append("app_type", mAppType, json);
        append("app_terminal", "Android", json);
        append("app_version", mAppVersion, json);
        append("app_channel", mAppChannel, json);
        append("app_test", mEnvironment, json);
        append("user_role", mUserRole, json);
        append("user_id", mUseerId, json);
        append("user_city_id", mUserCityId, json);
        append("user_longitude", mUserLongitude, json);
        append("user_latitude", mUserLatitude, json);
        append("retry", String.valueOf(mRetry), json);
        append("aid", null == info ? "" : info.aid, json);
        append("did", null == info ? "" : info.did, json);
        append("oaid", null == info ? "" : info.oaid, json);
        append("imei", null == info ? "" : info.imei, json);
        //除此之外再加上应用层传进来的额外参数
        if (mExtraParam != null) {
            HashMap<String, String> entryMap = gson.fromJson(mExtraParam, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (entryMap != null && entryMap.size() > 0) {
                for (Map.Entry<String, String> entry : entryMap.entrySet()) {
                    append(entry.getKey(), entry.getValue(), json);
                }
            }
        }
        json.deleteCharAt(json.length() - 1);
        json.append("}");
        Logger.i(Message.class.getSimpleName(), json.toString());
        return AESUtil.encode("REPLACE_WITH_KEY", json.toString());
    }

    /**
     * 追加json字段串
     *
     * @param property 字段名称
     * @param content  字段内容
     * @param json     要添加进前面的构造json数据
     */
    private void append(String property, String content, StringBuilder json) {
        json.append("\"" + escape(property) + "\"");
        json.append(":");
        if (!TextUtils.isEmpty(content) && (GsonUtil.isJsonObject(content) || GsonUtil.isJsonArray(content))) {
            json.append(content);
        } else {
            json.append("\"");
            json.append(content == null ? "" : escape(content));
            json.append("\"");
        }
        json.append(",");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public long getMTime() {
        return this.mTime;
    }

    public void setMTime(long mTime) {
        this.mTime = mTime;
    }

    public long getMHaboTime() {
        return this.mHaboTime;
    }

    public void setMHaboTime(long mHaboTime) {
        this.mHaboTime = mHaboTime;
    }

    public String getMEventType() {
        return this.mEventType;
    }

    public void setMEventType(String mEventType) {
        this.mEventType = mEventType;
    }

    public String getMCustomParam() {
        return this.mCustomParam;
    }

    public void setMCustomParam(String mCustomParam) {
        this.mCustomParam = mCustomParam;
    }

    public String getMAppVersion() {
        return this.mAppVersion;
    }

    public void setMAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getMAppChannel() {
        return this.mAppChannel;
    }

    public void setMAppChannel(String mAppChannel) {
        this.mAppChannel = mAppChannel;
    }

    public String getMUseerId() {
        return this.mUseerId;
    }

    public void setMUseerId(String mUseerId) {
        this.mUseerId = mUseerId;
    }

    public String getMUserCityId() {
        return this.mUserCityId;
    }

    public void setMUserCityId(String mUserCityId) {
        this.mUserCityId = mUserCityId;
    }

    public String getMUserLongitude() {
        return this.mUserLongitude;
    }

    public void setMUserLongitude(String mUserLongitude) {
        this.mUserLongitude = mUserLongitude;
    }

    public String getMUserLatitude() {
        return this.mUserLatitude;
    }

    public void setMUserLatitude(String mUserLatitude) {
        this.mUserLatitude = mUserLatitude;
    }

    public String getMUserRole() {
        return this.mUserRole;
    }

    public void setMUserRole(String mUserRole) {
        this.mUserRole = mUserRole;
    }

    public String getMAppType() {
        return this.mAppType;
    }

    public void setMAppType(String mAppType) {
        this.mAppType = mAppType;
    }

    public String getMDevicePlatform() {
        return this.mDevicePlatform;
    }

    public void setMDevicePlatform(String mDevicePlatform) {
        this.mDevicePlatform = mDevicePlatform;
    }

    public String getMEnvironment() {
        return this.mEnvironment;
    }

    public void setMEnvironment(String mEnvironment) {
        this.mEnvironment = mEnvironment;
    }

    public String getMExtraParam() {
        return this.mExtraParam;
    }

    public void setMExtraParam(String mExtraParam) {
        this.mExtraParam = mExtraParam;
    }

    public int getMRetry() {
        return this.mRetry;
    }

    public void setMRetry(int mRetry) {
        this.mRetry = mRetry;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 698932906)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        return id != null && id.equals(message.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mTime);
        dest.writeLong(this.mHaboTime);
        dest.writeString(this.mEventType);
        dest.writeString(this.mCustomParam);
        dest.writeString(this.mAppVersion);
        dest.writeString(this.mAppChannel);
        dest.writeString(this.mUseerId);
        dest.writeString(this.mUserCityId);
        dest.writeString(this.mUserLongitude);
        dest.writeString(this.mUserLatitude);
        dest.writeString(this.mUserRole);
        dest.writeString(this.mAppType);
        dest.writeString(this.mDevicePlatform);
        dest.writeString(this.mEnvironment);
        dest.writeInt(this.mRetry);
        dest.writeString(this.mExtraParam);
    }
}
