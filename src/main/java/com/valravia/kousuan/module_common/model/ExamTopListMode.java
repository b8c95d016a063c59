/*
 * Models a leaderboard made of a title, the current user's own entry (SelfMode) and an array of
 * ranked entries (RankListMode), all Parcelable so it can be passed between Android components.
 * Each class's Parcel constructor reads fields in exactly the order its writeToParcel writes them.
 * SelfMode extends RankListMode and chains both sides through super, so its shared rank fields
 * come first in the parcel and its own fields follow.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜
 */

public class ExamTopListMode implements Parcelable {
    /**
     * The current user's entry. It is written with writeParcelable, so it may be null and keeps
     * its concrete class.
     */
    private SelfMode me;
    private String rankTitle;
    private RankListMode[] rankList;

    /**
     * The read order rankTitle, me, rankList differs from the field declaration order but must
     * match writeToParcel exactly. Otherwise values are read into the wrong fields.
     */
    protected ExamTopListMode(Parcel in) {
        rankTitle = in.readString();
        // readParcelable needs a class loader to find the CREATOR of the class name stored by
        // writeParcelable.
        me = in.readParcelable(SelfMode.class.getClassLoader());
        // Rebuilds the array element by element with RankListMode.CREATOR, matching
        // writeTypedArray. Elements are always created as plain RankListMode.
        rankList = in.createTypedArray(RankListMode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rankTitle);
        dest.writeParcelable(me, flags);
        dest.writeTypedArray(rankList, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExamTopListMode> CREATOR = new Creator<ExamTopListMode>() {
        @Override
        public ExamTopListMode createFromParcel(Parcel in) {
            return new ExamTopListMode(in);
        }

        @Override
        public ExamTopListMode[] newArray(int size) {
            return new ExamTopListMode[size];
        }
    };

    public SelfMode getMe() {
        return me;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public RankListMode[] getRankList() {
        return rankList;
    }

    /**
     * One leaderboard row: position, user id, nickname, avatar and a record string. The fields are
     * protected so SelfMode can extend the row.
     */
    public static class RankListMode implements Parcelable {
        protected int rank;
        protected long userId;
        protected String nickname;
        protected String avatar;
        protected String record;

        /**
         * Reads rank, userId, nickname, avatar and record in that order, mirroring writeToParcel.
         * SelfMode relies on this to consume its leading fields.
         */
        protected RankListMode(Parcel in) {
            rank = in.readInt();
            userId = in.readLong();
            nickname = in.readString();
            avatar = in.readString();
            record = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rank);
            dest.writeLong(userId);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(record);
        }

        public static final Creator<RankListMode> CREATOR = new Creator<RankListMode>() {
            @Override
            public RankListMode createFromParcel(Parcel in) {
                return new RankListMode(in);
            }

            @Override
            public RankListMode[] newArray(int size) {
                return new RankListMode[size];
            }
        };

        public int getRank() {
            return rank;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRecord() {
            return record;
        }
    }

    /**
     * The current user's row. It adds breakRecord, an improvement text and curRecord to the shared
     * row fields.
     */
    public static class SelfMode extends RankListMode implements Parcelable {
        private int breakRecord;
        private String improvement;// 超越了 71% 的小伙伴
        private String curRecord;

        /**
         * super(in) must run first, because the parent's five fields sit ahead of the subclass
         * fields in the parcel.
         */
        protected SelfMode(Parcel in) {
            super(in);
            breakRecord = in.readInt();
            improvement = in.readString();
            curRecord = in.readString();
        }

        /**
         * Hides the parent's CREATOR so that readParcelable on a SelfMode parcel builds a SelfMode
         * rather than a plain RankListMode.
         */
        public static final Creator<SelfMode> CREATOR = new Creator<SelfMode>() {
            @Override
            public SelfMode createFromParcel(Parcel in) {
                return new SelfMode(in);
            }

            @Override
            public SelfMode[] newArray(int size) {
                return new SelfMode[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writing the parent fields first keeps the layout that the SelfMode parcel
            // constructor reads back.
            super.writeToParcel(dest, flags);
            dest.writeInt(breakRecord);
            dest.writeString(improvement);
            dest.writeString(curRecord);
        }

        public int getBreakRecord() {
            return breakRecord;
        }

        public String getImprovement() {
            return improvement;
        }

        public String getCurRecord() {
            return curRecord;
        }

    }
}
