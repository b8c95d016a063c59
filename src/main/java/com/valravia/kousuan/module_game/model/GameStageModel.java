/*
 * Describes one stage of a unit as returned by GameStageApi.getGamePath. It holds the stage's
 * knowledge point, best star and score, lock status and the score thresholds in starLevel, and it
 * can be parcelled between components. getStarCount turns a score into 0 to 3 stars using the
 * first three thresholds, and getTrackStatus turns status into a label for logging. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.valravia.kousuan.module_game.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameStageModel implements Parcelable {

    /**
     * seqId : 180
     * knowledgeId : 7025
     * knowledgeName : 行程挑战
     * knowledgeExample : 三位数加几位数——行程挑战
     * review : 0
     * bestStar : 0
     * status : 0
     * starLevel : [0,0,0,0,0]
     */

    private long seqId;
    private long knowledgeId;
    private String knowledgeName;
    private String knowledgeExample;
    private int review;
    private int bestStar;
    private int bestScore;
    private int status;
    /**
     * These are score thresholds that getStarCount reads as ascending. Only the first three
     * entries are used, so a shorter array throws ArrayIndexOutOfBoundsException and a null array
     * throws NullPointerException.
     */
    private int[] starLevel;
    private int countDown;
    private boolean starChange;
    private boolean lockStatusChange;

    public GameStageModel() {
    }

    protected GameStageModel(Parcel in) {
        seqId = in.readLong();
        knowledgeId = in.readLong();
        knowledgeName = in.readString();
        knowledgeExample = in.readString();
        review = in.readInt();
        bestStar = in.readInt();
        bestScore = in.readInt();
        status = in.readInt();
        // createIntArray returns null when a null array was written, so starLevel can be null
        // after unparcelling.
        starLevel = in.createIntArray();
        countDown = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        starChange = in.readByte() != 0;
        lockStatusChange = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seqId);
        dest.writeLong(knowledgeId);
        dest.writeString(knowledgeName);
        dest.writeString(knowledgeExample);
        dest.writeInt(review);
        dest.writeInt(bestStar);
        dest.writeInt(bestScore);
        dest.writeInt(status);
        dest.writeIntArray(starLevel);
        dest.writeInt(countDown);
        dest.writeByte((byte) (starChange ? 1 : 0));
        dest.writeByte((byte) (lockStatusChange ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameStageModel> CREATOR = new Creator<GameStageModel>() {
        @Override
        public GameStageModel createFromParcel(Parcel in) {
            return new GameStageModel(in);
        }

        @Override
        public GameStageModel[] newArray(int size) {
            return new GameStageModel[size];
        }
    };

    /**
     * 关卡挑战结果(星数)
     * @return {@link GameStageModel#bestStar}
     */
    public int getStarCount(int bestScore) {
        // The parameter shadows the bestScore field, and the field is not read. A score equal to a
        // threshold earns that star. With starLevel [60,80,100,0,0], a score of 59 gives 0, 60
        // gives 1, 85 gives 2, and 100 or more gives 3.
        if (bestScore < this.starLevel[0]) {
            return 0;
        } else if (bestScore < this.starLevel[1]) {
            return 1;
        } else if (bestScore < this.starLevel[2]) {
            return 2;
        } else
            return 3;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getKnowledgeExample() {
        return knowledgeExample;
    }

    public void setKnowledgeExample(String knowledgeExample) {
        this.knowledgeExample = knowledgeExample;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getBestStar() {
        return bestStar;
    }

    public void setBestStar(int bestStar) {
        this.bestStar = bestStar;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes this model's
     * thresholds.
     */
    public int[] getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int[] starLevel) {
        this.starLevel = starLevel;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public boolean isStarChange() {
        return starChange;
    }

    public void setStarChange(boolean starChange) {
        this.starChange = starChange;
    }

    public boolean isLockStatusChange() {
        return lockStatusChange;
    }

    public void setLockStatusChange(boolean lockStatusChange) {
        this.lockStatusChange = lockStatusChange;
    }

    /**
     * 获取状态，用于记录日志
     */
    public String getTrackStatus() {
        // Status 0 maps to "locked" and 1 to "unlocked, no stars". Every other value, including
        // negatives, falls through to "unlocked, with stars".
        if (this.status == 0) {
            return "锁定";
        }
        if (this.status == 1) {
            return "解锁-无星星";
        }
        return "解锁-有星星";
    }

}
