package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One content fragment of a math item, tagged by a type string, with optional image style; passed
 * between components as a Parcelable.
 */
public class MathInfo implements Parcelable {
    private String typeEnum;
    private String content;
    private String source;
    private ImageStyle style;

    public boolean isText() {
        // TextUtils.equals treats two nulls as equal, so a null typeEnum matches none of these
        // literal checks and every is* method returns false.
        return TextUtils.equals("text", typeEnum);
    }

    public boolean isImage() {
        return TextUtils.equals("image", typeEnum);
    }

    public boolean isPic() {
        // Tables count as pictures here, so callers that branch on isPic handle both image and
        // table fragments the same way.
        return isImage() || isTable();
    }

    public boolean isAudio() {
        return TextUtils.equals("audio", typeEnum);
    }

    public boolean isTable() {
        return TextUtils.equals("table", typeEnum);
    }

    public boolean isBr() {
        return TextUtils.equals("br", typeEnum);
    }

    public boolean isHtml() {
        return TextUtils.equals("html", typeEnum);
    }

    public boolean isLatex() {
        return TextUtils.equals("latex", typeEnum);
    }

    public boolean isIndent() {
        return TextUtils.equals("indent", typeEnum);
    }

    public boolean isBdopoint() {
        return TextUtils.equals("bdopoint", typeEnum);
    }

    public boolean isGap(){
        return TextUtils.equals("gap", typeEnum);
    }

    public String getTypeEnum() {
        return typeEnum;
    }

    public void setTypeEnum(String typeEnum) {
        this.typeEnum = typeEnum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ImageStyle getStyle() {
        return style;
    }

    public void setStyle(ImageStyle style) {
        this.style = style;
    }

    /**
     * Size and address of an image fragment; width and height default to 0 when never set.
     */
    public static class ImageStyle implements Parcelable {
        private String src;
        private int width;
        private int height;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation. For example, if the object will include a file descriptor in the output of {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link #CONTENTS_FILE_DESCRIPTOR} bit.
         *
         * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest  The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written. May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
         */
        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            // Fields are written in src, width, height order; the Parcel constructor must read
            // them in exactly this order or values shift.
            dest.writeString(this.src);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public ImageStyle() {
        }

        /**
         * Reads in the same order writeToParcel writes; keep both in step when adding a field.
         */
        protected ImageStyle(android.os.Parcel in) {
            this.src = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Parcelable.Creator<ImageStyle> CREATOR = new Parcelable.Creator<ImageStyle>() {
            /**
             * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose data had previously been written by {@link Parcelable#writeToParcel(Parcel, int)}.
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            @Override
            public ImageStyle createFromParcel(android.os.Parcel source) {
                return new ImageStyle(source);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry initialized to null.
             */
            @Override
            public ImageStyle[] newArray(int size) {
                return new ImageStyle[size];
            }
        };
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation. For example, if the object will include a file descriptor in the output of {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order typeEnum, content, source, style must match the read order in the Parcel
        // constructor.
        dest.writeString(this.typeEnum);
        dest.writeString(this.content);
        dest.writeString(this.source);
        // A null style is written as a null parcelable and comes back as null, so readers must not
        // assume a style is present.
        dest.writeParcelable(this.style, flags);
    }

    public MathInfo() {
    }

    protected MathInfo(Parcel in) {
        this.typeEnum = in.readString();
        this.content = in.readString();
        this.source = in.readString();
        // The class loader of ImageStyle is passed so the nested Parcelable can be found when
        // unparcelling in another process.
        this.style = in.readParcelable(ImageStyle.class.getClassLoader());
    }

    public static final Creator<MathInfo> CREATOR = new Creator<MathInfo>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose data had previously been written by {@link Parcelable#writeToParcel(Parcel, int)}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public MathInfo createFromParcel(Parcel source) {
            return new MathInfo(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public MathInfo[] newArray(int size) {
            return new MathInfo[size];
        }
    };
}
