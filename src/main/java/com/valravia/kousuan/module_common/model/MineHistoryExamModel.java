package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One exercise in a past exam, restored from a Parcel; there is no public constructor, so
 * instances come only from CREATOR.
 */
public class MineHistoryExamModel implements Parcelable {
    private int seqId; //习题序列
    private String body;
    private float[] pointScript;
    private int answerState; //习题正确与否

    /**
     * Read order seqId, body, pointScript, answerState must match writeToParcel exactly.
     */
    protected MineHistoryExamModel(Parcel in) {
        this.seqId = in.readInt();
        this.body = in.readString();
        // createFloatArray returns null when a null array was written, so pointScript may be null.
        this.pointScript = in.createFloatArray();
        this.answerState = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seqId);
        dest.writeString(this.body);
        // Writes the array length before its values; a null array is written as length -1.
        dest.writeFloatArray(this.pointScript);
        dest.writeInt(this.answerState);
    }

    public static final Creator<MineHistoryExamModel> CREATOR = new Creator<MineHistoryExamModel>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose data had previously been written by {@link Parcelable#writeToParcel(Parcel, int)}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public MineHistoryExamModel createFromParcel(Parcel source) {
            return new MineHistoryExamModel(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public MineHistoryExamModel[] newArray(int size) {
            return new MineHistoryExamModel[size];
        }
    };

    public int getSeqId() {
        return seqId;
    }

    public String getBody() {
        return body;
    }

    public float[] getPointScript() {
        return pointScript;
    }

    public int getAnswerState() {
        return answerState;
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


}
