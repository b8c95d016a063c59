/*
 * Share payload carrying common text, link, price and image fields, plus an optional nested
 * ShareModel for each target platform. It travels between Android components as a Parcelable. Its
 * interface getters expose the fields, the nested per-platform models, the platform list and the
 * grid column count. Nested models are written and read recursively through the same writeToParcel
 * and Parcel constructor, so any field added here must be added at the same position in both.
 */
package com.valravia.plugins.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valravia.plugins.share.interfac.PlatformContentModel;
import com.valravia.plugins.share.interfac.PlatformModel;

import java.util.ArrayList;
import java.util.List;

public class ShareModel implements Parcelable, PlatformContentModel, PlatformModel {
    public String img_url;
    public String text;
    public String url;
    public String title;
    public String content;
    public String img;
    public String price;
    public String brief;
    public ShareModel share_weibo;
    public ShareModel share_weixin;
    public ShareModel share_pyq;
    public ShareModel share_qq;
    public ShareModel share_qzone;
    public ShareModel share_sms;
    public ShareModel share_reward;
    /**
     * Platform identifiers as strings; the long constructor leaves this null, while the Parcel
     * constructor always creates a list.
     */
    public List<String> platform;
    /**
     * Defaults to 4; only the Parcel constructor replaces it, and the long constructor keeps the
     * default.
     */
    public int num_columns = 4;
    /**
     * Local image file path, set only by direct field access or by unparcelling.
     */
    public String imgPath;

    public ShareModel() {
    }

    /**
     * Sets the common fields and the seven per-platform models; platform, num_columns and imgPath
     * keep their defaults (null, 4, null).
     */
    public ShareModel(String img_url, String text, String url, String title, String content,
                      String img, String price, String brief, ShareModel share_weibo, ShareModel share_weixin,
                      ShareModel share_pyq, ShareModel share_qq, ShareModel share_qzone, ShareModel share_sms,
                      ShareModel share_reward) {
        this.img_url = img_url;
        this.text = text;
        this.url = url;
        this.title = title;
        this.content = content;
        this.img = img;
        this.share_weibo = share_weibo;
        this.share_weixin = share_weixin;
        this.share_pyq = share_pyq;
        this.share_qq = share_qq;
        this.share_qzone = share_qzone;
        this.share_sms = share_sms;
        this.price = price;
        this.brief = brief;
        this.share_reward = share_reward;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: eight strings, seven nested
     * models, the platform list, the column count, then imgPath. Reading out of order would shift
     * every later value, for example putting a nested model's bytes where a string is expected.
     */
    protected ShareModel(Parcel in) {
        img_url = in.readString();
        text = in.readString();
        url = in.readString();
        title = in.readString();
        content = in.readString();
        img = in.readString();
        price = in.readString();
        brief = in.readString();
        // Each nested model is rebuilt through CREATOR using this class's loader; a null written
        // by writeParcelable comes back as null.
        share_weibo = in.readParcelable(ShareModel.class.getClassLoader());
        share_weixin = in.readParcelable(ShareModel.class.getClassLoader());
        share_pyq = in.readParcelable(ShareModel.class.getClassLoader());
        share_qq = in.readParcelable(ShareModel.class.getClassLoader());
        share_qzone = in.readParcelable(ShareModel.class.getClassLoader());
        share_sms = in.readParcelable(ShareModel.class.getClassLoader());
        share_reward = in.readParcelable(ShareModel.class.getClassLoader());
        // A fresh list is created because readStringList fills an existing list rather than
        // returning one.
        platform = new ArrayList<String>();
        in.readStringList(platform);
        num_columns = in.readInt();
        imgPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(brief);
        // writeParcelable records the nested class name before its fields, which is what
        // readParcelable uses to find CREATOR.
        dest.writeParcelable(share_weibo, 0);
        dest.writeParcelable(share_weixin, 0);
        dest.writeParcelable(share_pyq, 0);
        dest.writeParcelable(share_qq, 0);
        dest.writeParcelable(share_qzone, 0);
        dest.writeParcelable(share_sms, 0);
        dest.writeParcelable(share_reward, 0);
        dest.writeStringList(platform);
        dest.writeInt(num_columns);
        dest.writeString(imgPath);
    }

    @Override
    public String toString() {
        // Only the string fields and nested models are printed; platform, num_columns and imgPath
        // are left out.
        return "ShareModel{" +
                "brief='" + brief + '\'' +
                ", img_url='" + img_url + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", img='" + img + '\'' +
                ", price='" + price + '\'' +
                ", share_weibo=" + share_weibo +
                ", share_weixin=" + share_weixin +
                ", share_pyq=" + share_pyq +
                ", share_qq=" + share_qq +
                ", share_qzone=" + share_qzone +
                ", share_sms=" + share_sms +
                ", share_reward=" + share_reward +
                '}';
    }

    /**
     * Required by the Parcelable contract; Parcel reads use it to rebuild both the top-level model
     * and every nested one.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public String getImgUrl() {
        return img_url;
    }

    @Override
    public String getImgPath() {
        return imgPath;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getBrief() {
        return brief;
    }

    @Override
    public PlatformContentModel getEmailModel() {
        return share_sms;
    }

    @Override
    public PlatformContentModel getQQModel() {
        return share_qq;
    }

    @Override
    public PlatformContentModel getQzoneModel() {
        return share_qzone;
    }

    @Override
    public PlatformContentModel getWeChatModel() {
        return share_weixin;
    }

    @Override
    public PlatformContentModel getWeChatMomentsModel() {
        return share_pyq;
    }

    @Override
    public PlatformContentModel getWeiboModel() {
        return share_weibo;
    }

    @Override
    public PlatformContentModel getSmsModel() {
        return share_sms;
    }

    @Override
    public PlatformContentModel getCopyModel() {
        return share_pyq;
    }

    @Override
    public PlatformContentModel getRewardModel() {
        return share_reward;
    }

    /**
     * Column count handed to callers; it is 4 unless unparcelled with another value.
     */
    @Override
    public int getNumColumns() {
        return num_columns;
    }

    @Override
    public List<String> getPlatform() {
        return platform;
    }
}
