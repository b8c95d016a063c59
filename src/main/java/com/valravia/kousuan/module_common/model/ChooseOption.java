/*
 * One answer option: the letter, held in optionIndex, that ChooseInfo compares with the correct
 * answer, and a body of MathInfo pieces. It parcels the letter first and then the body list, and
 * the Parcel constructor reads them back in that order.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 题目选项
 **/
public class ChooseOption implements Parcelable {
    /**
     * This letter is what ChooseInfo.isAnswer and isRight match against, and what getUserAnswer
     * returns. It must therefore be written in the same form as the answer text.
     */
    private String optionIndex;
    private ArrayList<MathInfo> body;

    public String getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(String optionIndex) {
        this.optionIndex = optionIndex;
    }

    public ArrayList<MathInfo> getBody() {
        return body;
    }

    public void setBody(ArrayList<MathInfo> body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionIndex);
        dest.writeTypedList(this.body);
    }

    public ChooseOption() {
    }

    protected ChooseOption(Parcel in) {
        this.optionIndex = in.readString();
        // Rebuilt with MathInfo.CREATOR, matching the writeTypedList call in writeToParcel.
        this.body = in.createTypedArrayList(MathInfo.CREATOR);
    }

    public static final Creator<ChooseOption> CREATOR = new Creator<ChooseOption>() {
        @Override
        public ChooseOption createFromParcel(Parcel source) {
            return new ChooseOption(source);
        }

        @Override
        public ChooseOption[] newArray(int size) {
            return new ChooseOption[size];
        }
    };
}
