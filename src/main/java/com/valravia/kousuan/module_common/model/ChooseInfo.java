/*
 * Holds one multiple-choice question: its body, options, correct answer, explanation and knowledge
 * points, plus answer data sent by the server. The local pick lives in userChoose as an index into
 * qSelection. getUserAnswer, isSkip, isRight and isDetail all derive from that index. isAnswer and
 * isRight judge an option by comparing its letter with the first qAnswer entry. writeToParcel and
 * the Parcel constructor move every field, including the local pick, in one fixed order.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 选择题类型答题信息
 **/
public class ChooseInfo implements Parcelable {
    private long examId;                    //试卷Id
    private long seqId;                     //题目序号
    private long qId;                       //题目Id
    private long qTypeId;                   //题目类型Id
    private String qTypeName;               //题目类型名称
    private long subjectId;                 //题目学科Id
    private List<MathInfo> qBody;           //题目body
    private List<ChooseOption> qSelection;  //题目选项
    private List<MathInfo> qAnswer;         //答案
    private List<MathInfo> qAnswerInfo;     //答案解析
    private List<KnowledgeListBean> knowledgeList;//考察知识点
    private String userAnswer;               //服务器返回的用户答案
    private int answerState;                //作答情况
    /**
     * The default -2 marks a question not yet touched, so isDetail stays false until setUserChoose
     * is called. Values 0 and up index qSelection; for example, 1 selects the second option.
     */
    private int userChoose = -2;              //用户选择 -2:未更新  -1:skip 0:A 1:B ...

    public ChooseInfo() {

    }


    public int getUserChoose() {
        return userChoose;
    }

    /**
     * Callers pass -1 to skip, or an index into qSelection. getUserAnswer and isRight index
     * qSelection with this value directly.
     */
    public void setUserChoose(int userChoose) {
        this.userChoose = userChoose;
    }

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public long getqId() {
        return qId;
    }

    public void setqId(long qId) {
        this.qId = qId;
    }

    public long getqTypeId() {
        return qTypeId;
    }

    public String getqTypeName() {
        return qTypeName;
    }

    public void setqTypeName(String qTypeName) {
        this.qTypeName = qTypeName;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public List<MathInfo> getqBody() {
        return qBody;
    }

    public void setqBody(List<MathInfo> qBody) {
        this.qBody = qBody;
    }

    public List<ChooseOption> getqSelection() {
        return qSelection;
    }

    public void setqSelection(List<ChooseOption> qSelection) {
        this.qSelection = qSelection;
    }

    public List<MathInfo> getqAnswer() {
        return qAnswer;
    }

    public void setqAnswer(List<MathInfo> qAnswer) {
        this.qAnswer = qAnswer;
    }

    public List<MathInfo> getqAnswerInfo() {
        return qAnswerInfo;
    }

    public boolean hasAnswerInfo() {
        // True only when the explanation list is present and has at least one entry.
        return qAnswerInfo != null && qAnswerInfo.size() > 0;
    }

    public boolean isAnswer(ChooseOption option) {
        // Only the first qAnswer entry counts. A text entry must equal the option letter exactly,
        // so content "B" matches only option "B". Otherwise the entry's source must contain the
        // letter, so a source holding "AC" marks both A and C as answers. A missing or empty
        // answer list marks no option.
        if (qAnswer == null || qAnswer.size() == 0) {
            return false;
        }
        MathInfo info = qAnswer.get(0);
        if (info.isText()) {
            return TextUtils.equals(option.getOptionIndex(), info.getContent());
        }
        return !TextUtils.isEmpty(info.getSource()) && info.getSource().contains(option.getOptionIndex());
    }

    public int getAnswerState() {
        return answerState;
    }

    //---------------------------服务器返回----------------------------------

    /**
     * 获取服务器返回的用户答案 ABCDE…
     **/
    public String getResponseAnswer() {
        // This is server-supplied text, separate from the local pick in userChoose; nothing here
        // keeps the two in step.
        return userAnswer;
    }

    /**
     * 用户操作
     **/

    public boolean isSkip() {
        // True only after setUserChoose(-1); the untouched default of -2 does not count as a skip.
        return userChoose == -1;
    }

    public String getUserAnswer() {
        // A non-negative pick maps to that option's letter; for example, 2 gives the third
        // option's optionIndex. Skipped and untouched questions both give an empty string.
        if (userChoose >= 0) {
            return qSelection.get(userChoose).getOptionIndex();
        }
        return "";
    }

    public boolean isRight() {
        // Applies the same matching rule as isAnswer to the chosen option. A skipped or untouched
        // question, or a missing answer list, counts as wrong.
        if (qAnswer != null && qAnswer.size() != 0 && userChoose >= 0) {
            MathInfo info = qAnswer.get(0);
            if (info.isText()) {
                return TextUtils.equals(qSelection.get(userChoose).getOptionIndex(), info.getContent());
            }
            String source = info.getSource();
            return !TextUtils.isEmpty(source) && source.contains(qSelection.get(userChoose).getOptionIndex());
        }
        return false;
    }

    public boolean isDetail() {
        // True once any choice, including a skip, has been recorded, meaning userChoose has left
        // its -2 default.
        return userChoose != -2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly. Lists go through
        // writeTypedList, so each element writes itself with its own writeToParcel.
        dest.writeLong(this.examId);
        dest.writeLong(this.seqId);
        dest.writeLong(this.qId);
        dest.writeLong(this.qTypeId);
        dest.writeString(this.qTypeName);
        dest.writeLong(this.subjectId);
        dest.writeTypedList(this.qBody);
        dest.writeTypedList(this.qSelection);
        dest.writeTypedList(this.qAnswer);
        dest.writeTypedList(this.qAnswerInfo);
        dest.writeTypedList(this.knowledgeList);
        dest.writeString(this.userAnswer);
        dest.writeInt(this.answerState);
        dest.writeInt(this.userChoose);
    }

    protected ChooseInfo(Parcel in) {
        this.examId = in.readLong();
        this.seqId = in.readLong();
        this.qId = in.readLong();
        this.qTypeId = in.readLong();
        this.qTypeName = in.readString();
        this.subjectId = in.readLong();
        // Lists are rebuilt with each element type's CREATOR, and userChoose is restored last, so
        // a parcelled copy keeps its local pick and skip state.
        this.qBody = in.createTypedArrayList(MathInfo.CREATOR);
        this.qSelection = in.createTypedArrayList(ChooseOption.CREATOR);
        this.qAnswer = in.createTypedArrayList(MathInfo.CREATOR);
        this.qAnswerInfo = in.createTypedArrayList(MathInfo.CREATOR);
        this.knowledgeList = in.createTypedArrayList(KnowledgeListBean.CREATOR);
        this.userAnswer = in.readString();
        this.answerState = in.readInt();
        this.userChoose = in.readInt();
    }

    /**
     * Used by Android and by createTypedArrayList callers to rebuild ChooseInfo instances from a
     * Parcel.
     */
    public static final Creator<ChooseInfo> CREATOR = new Creator<ChooseInfo>() {
        @Override
        public ChooseInfo createFromParcel(Parcel source) {
            return new ChooseInfo(source);
        }

        @Override
        public ChooseInfo[] newArray(int size) {
            return new ChooseInfo[size];
        }
    };

    /**
     * One examined knowledge point: importance, label id and label name. It is parcelled as int,
     * long, String, in that order on both sides. This is a different type from
     * ExamType.KnowledgeListBean.
     */
    public static class KnowledgeListBean implements Parcelable {

        private int qImportance;
        private long qLabelId;
        private String qLabelName;

        public int getQImportance() {
            return qImportance;
        }

        public void setQImportance(int qImportance) {
            this.qImportance = qImportance;
        }

        public long getQLabelId() {
            return qLabelId;
        }

        public void setQLabelId(long qLabelId) {
            this.qLabelId = qLabelId;
        }

        public String getQLabelName() {
            return qLabelName;
        }

        public void setQLabelName(String qLabelName) {
            this.qLabelName = qLabelName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.qImportance);
            dest.writeLong(this.qLabelId);
            dest.writeString(this.qLabelName);
        }

        /**
         * Lets the bean be created empty and filled through setters, alongside the Parcel
         * constructor.
         */
        public KnowledgeListBean() {
        }

        protected KnowledgeListBean(Parcel in) {
            this.qImportance = in.readInt();
            this.qLabelId = in.readLong();
            this.qLabelName = in.readString();
        }

        public static final Creator<KnowledgeListBean> CREATOR = new Creator<KnowledgeListBean>() {
            @Override
            public KnowledgeListBean createFromParcel(Parcel source) {
                return new KnowledgeListBean(source);
            }

            @Override
            public KnowledgeListBean[] newArray(int size) {
                return new KnowledgeListBean[size];
            }
        };
    }

    /**
     * Replaces the explanation list that hasAnswerInfo checks.
     */
    public void setqAnswerInfo(List<MathInfo> qAnswerInfo) {
        this.qAnswerInfo = qAnswerInfo;
    }
}
