/*
 * Holds one exercise question (ID, body, answer, analysis) with the learner's response result,
 * response type, a label and an optional bitmap, and carries it between Android components as a
 * Parcelable. The only constructor reads a Parcel, so instances come from CREATOR, and afterwards
 * only the response fields and the bitmap can change, through setters.
 */
package com.valravia.arithmetic.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试题实体
 */
public class ExerciseEntity implements Parcelable {
    private int questID;
    private String questBody;
    private String questAnswer;
    private String questAnalysis;

    /**
     * Starts as whatever the Parcel held, which may be null, and is replaced through
     * setResponseResult.
     */
    private String responseResult;

    private int responseType;

    private int questLable;

    /**
     * Optional image; when present and not recycled it is written into the Parcel with the text
     * fields.
     */
    private Bitmap bitmap;

    /**
     * Reads in the exact order writeToParcel writes: ID, body, answer, analysis, label, response
     * type, response result, then the bitmap, which comes back null when none was written.
     */
    protected ExerciseEntity(Parcel in) {
        this.questID = in.readInt();
        this.questBody = in.readString();
        this.questAnswer = in.readString();
        this.questAnalysis = in.readString();
        this.questLable = in.readInt();
        this.responseType = in.readInt();
        this.responseResult = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questID);
        dest.writeString(this.questBody);
        dest.writeString(this.questAnswer);
        dest.writeString(this.questAnalysis);
        dest.writeInt(this.questLable);
        dest.writeInt(this.responseType);
        dest.writeString(this.responseResult);
        // A recycled bitmap can no longer be drawn or copied, so it is treated like a missing one.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            dest.writeParcelable(this.bitmap, flags);
        } else {
            // keep the parcel layout in step with the reader
            dest.writeParcelable(null, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExerciseEntity> CREATOR = new Parcelable.Creator<ExerciseEntity>() {
        @Override
        public ExerciseEntity createFromParcel(Parcel source) {
            return new ExerciseEntity(source);
        }

        @Override
        public ExerciseEntity[] newArray(int size) {
            return new ExerciseEntity[size];
        }
    };

    public int getQuestID() {
        return questID;
    }

    public String getQuestBody() {
        return questBody;
    }

    public String getQuestAnswer() {
        return questAnswer;
    }

    public String getQuestAnalysis() {
        return questAnalysis;
    }

    public int getQuestLable() {
        return questLable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(String responseResult) {
        this.responseResult = responseResult;
    }
}
