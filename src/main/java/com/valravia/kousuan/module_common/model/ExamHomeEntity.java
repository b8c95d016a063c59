/*
 * Holds the exam home data, a book id and a list of ExamType modules, and lets it pass between
 * Android components as a Parcelable. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads back exactly what writeToParcel wrote.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @describe:考试首页数据实体
 */
public class ExamHomeEntity implements Parcelable {
    public final static Creator<ExamHomeEntity> CREATOR = new Creator<ExamHomeEntity>() {
        @Override
        public ExamHomeEntity createFromParcel(Parcel source) {
            return new ExamHomeEntity(source);
        }

        @Override
        public ExamHomeEntity[] newArray(int size) {
            return new ExamHomeEntity[size];
        }
    };

    private long bookId;
    private ArrayList<ExamType> moduleList;

    /**
     * Reads only bookId, the one value writeToParcel writes. moduleList is not parcelled, so a
     * rebuilt copy has moduleList null.
     */
    protected ExamHomeEntity(Parcel in) {
        bookId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
    }

    public long getBookId() {
        return bookId;
    }

    public ArrayList<ExamType> getModuleList() {
        return moduleList;
    }
}
