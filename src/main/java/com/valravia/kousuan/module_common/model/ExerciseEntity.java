/*
 * Holds one exercise question together with the learner's response and its result, and can travel
 * through a Parcel. The Parcel constructor and writeToParcel move the fields in one fixed order,
 * so both must change together. The no-argument constructor leaves every field at its Java default
 * (0, false or null) for the setters to fill.
 */
package com.valravia.kousuan.module_common.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Description: 练习题单
 */

public class ExerciseEntity implements Parcelable {
    private long questID;
    private String	questBody;
    private String	questAnswer;
    private String	questAnalysis;
    /**
     * questAnswerList goes through writeStringArray and createStringArray, which keep a null array
     * as null.
     */
    private String[]	questAnswerList;
    private long	questLable;
    private Bitmap bitmap;//题目绘制的图
    private int responseType;//0：默认 1：拍照书写 2：手写  3：语音
    private String responseResult;
    //考试需要的id
    private String examId;
    private String seqId;//用来统计练习做过的题目
    private int answerState;//0错，1对
    private ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> pointScript;//错题原轨迹
    private int reduction;//1还原0不还原
    private boolean isRightAnswer;//科目一汉字填空的对错

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from the field
     * declaration order; examId and seqId, for example, come right after questBody.
     */
    protected ExerciseEntity(Parcel in) {
        questID = in.readLong();
        questBody = in.readString();
        examId = in.readString();
        seqId = in.readString();
        questAnswer = in.readString();
        questAnalysis = in.readString();
        questAnswerList = in.createStringArray();
        questLable = in.readLong();
        reduction = in.readInt();
        answerState = in.readInt();
        responseType = in.readInt();
        responseResult = in.readString();
        // The Bitmap is read as a Parcelable with the Bitmap class loader, so a null bitmap
        // written by writeParcelable comes back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // Any non-zero byte reads back as true, matching the 1 or 0 byte written for
        // isRightAnswer.
        isRightAnswer = in.readByte() != 0;
    }

    public static final Creator<ExerciseEntity> CREATOR = new Creator<ExerciseEntity>() {
        @Override
        public ExerciseEntity createFromParcel(Parcel in) {
            return new ExerciseEntity(in);
        }

        @Override
        public ExerciseEntity[] newArray(int size) {
            return new ExerciseEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questID);
        dest.writeString(questBody);
        dest.writeString(examId);
        dest.writeString(seqId);
        dest.writeString(questAnswer);
        dest.writeString(questAnalysis);
        dest.writeStringArray(questAnswerList);
        dest.writeLong(questLable);
        dest.writeInt(reduction);
        dest.writeInt(answerState);
        dest.writeInt(responseType);
        dest.writeString(responseResult);
        dest.writeParcelable(bitmap, flags);
        // Stores the boolean as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (isRightAnswer ? 1 : 0));
    }

    public long getQuestID() {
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

    public String[] getQuestAnswerList() {
        return questAnswerList;
    }

    public long getQuestLable() {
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

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public int getAnswerState() {
        return answerState;
    }

    public void setAnswerState(int answerState) {
        this.answerState = answerState;
    }

    public ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> getPointScript() {
        return pointScript;
    }

    public void setPointScript(ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> pointScript) {
        this.pointScript = pointScript;
    }

    public ExerciseEntity() {
    }

    /**
     * Only a reduction value of exactly 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean isReduction() {
        return reduction == 1;
    }

    public boolean isRightAnswer() {
        return isRightAnswer;
    }

    public void setRightAnswer(boolean rightAnswer) {
        isRightAnswer = rightAnswer;
    }
}
