/*
 * Holds the unit data returned by GameModelApi.getGameUnit: the book id, the current unit id, that
 * unit's sequence number and an array of all GameUnit entries. It is Parcelable so it can be
 * passed between Android components. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, so any new field must be added to both at the same position.
 */
package com.valravia.kousuan.module_game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameModel implements Parcelable {

    /**
     * 教材id
     */
    private long bookId;
    /**
     * 单元id
     */
    private long unitId;
    /**
     * 单元序号
     */
    private Integer unitSeqId;

    /**
     * 所有单元
     */
    private GameUnit[] unitList;

    public GameModel() {
    }

    protected GameModel(Parcel in) {
        bookId = in.readLong();
        unitId = in.readLong();
        // A marker byte records whether unitSeqId was null. A 0 means null with no int following,
        // and any other value means an int follows.
        if (in.readByte() == 0) {
            unitSeqId = null;
        } else {
            unitSeqId = in.readInt();
        }
        // Each element is built through GameUnit.CREATOR. A null array written by writeTypedArray
        // reads back as null.
        unitList = in.createTypedArray(GameUnit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeLong(unitId);
        if (unitSeqId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(unitSeqId);
        }
        dest.writeTypedArray(unitList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel in) {
            return new GameModel(in);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public Integer getUnitSeqId() {
        return unitSeqId;
    }

    public void setUnitSeqId(Integer unitSeqId) {
        this.unitSeqId = unitSeqId;
    }

    public GameUnit[] getUnitList() {
        return unitList;
    }

    public void setUnitList(GameUnit[] unitList) {
        this.unitList = unitList;
    }

}
