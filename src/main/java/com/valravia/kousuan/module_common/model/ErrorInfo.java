package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analysis of one wrong question from /analysis/multi. feedback holds the user's rating of the
 * analysis: 0 none, 1 unhappy, 2 happy.
 */
public class ErrorInfo implements Parcelable {
    private String id;
    private String analysisContent;
    private String questionType;
    private String reason;
    private int feedback;

    public ErrorInfo() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so both must change together.
     */
    protected ErrorInfo(Parcel in) {
        id = in.readString();
        analysisContent = in.readString();
        questionType = in.readString();
        reason = in.readString();
        feedback = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getAnalysisContent() {
        return analysisContent;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getReason() {
        return reason;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    /**
     * Feedback 0 counts as neither happy nor sad.
     */
    public boolean isHappy() {
        return feedback == 2;
    }

    public boolean isSad() {
        return feedback == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(analysisContent);
        dest.writeString(questionType);
        dest.writeString(reason);
        dest.writeInt(feedback);
    }

    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel in) {
            return new ErrorInfo(in);
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };
}
