package com.valravia.kousuan.module_game.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity(nameInDb = "game_unit")
public class GameUnit implements Parcelable {

    @Id(autoincrement = true)
    Long id;
    private String identityId;
    /**
     * 单元序号
     */
    private long seqId;
    /**
     * 单元ID
     */
    private long unitId;
    /**
     * 单元名称
     */
    private String unitName;
    /**
     * 已得星数
     */
    private int ownStar;
    /**
     * 总星数
     */
    private int totalStar;

    /**
     * 是否通关
     */
    private int completed;

    @Generated(hash = 813736101)
    public GameUnit(Long id, String identityId, long seqId, long unitId,
                    String unitName, int ownStar, int totalStar, int completed) {
        this.id = id;
        this.identityId = identityId;
        this.seqId = seqId;
        this.unitId = unitId;
        this.unitName = unitName;
        this.ownStar = ownStar;
        this.totalStar = totalStar;
        this.completed = completed;
    }

    @Generated(hash = 1631940235)
    public GameUnit() {
    }

    protected GameUnit(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        identityId = in.readString();
        seqId = in.readLong();
        unitId = in.readLong();
        unitName = in.readString();
        ownStar = in.readInt();
        totalStar = in.readInt();
        completed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(identityId);
        dest.writeLong(seqId);
        dest.writeLong(unitId);
        dest.writeString(unitName);
        dest.writeInt(ownStar);
        dest.writeInt(totalStar);
        dest.writeInt(completed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameUnit> CREATOR = new Creator<GameUnit>() {
        @Override
        public GameUnit createFromParcel(Parcel in) {
            return new GameUnit(in);
        }

        @Override
        public GameUnit[] newArray(int size) {
            return new GameUnit[size];
        }
    };

    @Override
    public String toString() {
        return "GameModel{" +
                "seqId='" + seqId + '\'' +
                ", unitName='" + unitName + '\'' +
                ", ownStar='" + ownStar + '\'' +
                ", totalStar='" + totalStar + '\'' +
                ", isCompleted='" + completed + '\'' +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentityId() {
        return this.identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public long getSeqId() {
        return this.seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public long getUnitId() {
        return this.unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getOwnStar() {
        return this.ownStar;
    }

    public void setOwnStar(int ownStar) {
        this.ownStar = ownStar;
    }

    public int getTotalStar() {
        return this.totalStar;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }

    public int getCompleted() {
        return this.completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
