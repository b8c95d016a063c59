/*
 * Holds one practice question inside an exam, together with its answer list, analysis, OCR answer
 * and skip or error flags. ExamInfoDao persists it to the EXAM_INFO table. The DAO builds
 * instances through the full constructor when reading rows and keys them by id. getExamInfo makes
 * an unsaved copy whose exam_seqId is recomputed from examId and seqId.
 */
package com.valravia.kousuan.module_common.model;

/**
 * 考试试题练习记录
 */
public class ExamInfo {
    /**
     * Database row key. It is null until the object is inserted, and the DAO then fills it from
     * the SQLite row id.
     */
    private Long id;

    /**
     * Composite key that getExamInfo builds as examId + "_" + seqId. Its column is UNIQUE, so two
     * rows cannot share one value.
     */
    private String exam_seqId;
    private String examId;
    private String seqId;
    private long qId;
    private String qBody;
    private String qAnswerList;
    private String questAnalysis;
    private String questLable;
    private String pointScript;
    private String qOcrAnswer;
    private int errorState;        // 该道试题是否错题 0—不是，默认  1—是
    private int skip;              // 是否跳过  0—不是，默认  1—是
    private int source; // 题目来源类型，0:服务端数据，1:代码生成的，默认为0

    /**
     * The parameters follow the DAO's column order, with exam_seqId first and id fifth rather than
     * first. ExamInfoDao.readEntity calls this constructor positionally, so the order must not
     * change without updating it.
     */
    public ExamInfo(String exam_seqId, String examId, String seqId, long qId, Long id,
            String qBody, String qAnswerList, String questAnalysis, String questLable,
            String pointScript, String qOcrAnswer, int errorState, int skip, int source) {
        this.exam_seqId = exam_seqId;
        this.examId = examId;
        this.seqId = seqId;
        this.qId = qId;
        this.id = id;
        this.qBody = qBody;
        this.qAnswerList = qAnswerList;
        this.questAnalysis = questAnalysis;
        this.questLable = questLable;
        this.pointScript = pointScript;
        this.qOcrAnswer = qOcrAnswer;
        this.errorState = errorState;
        this.skip = skip;
        this.source = source;
    }

    public ExamInfo() {
    }

    /**
     * Copies every field except id, so the copy counts as a new unsaved row. exam_seqId is not
     * copied but rebuilt, so examId "E1" and seqId "3" give "E1_3". If examId is null, the result
     * is "null_3".
     */
    public ExamInfo getExamInfo() {
        ExamInfo examInfo = new ExamInfo();
        examInfo.exam_seqId = this.examId + "_" + this.seqId;
        examInfo.examId = this.examId;
        examInfo.seqId = this.seqId;
        examInfo.qId = this.qId;
        examInfo.qBody = this.qBody;
        examInfo.qAnswerList = this.qAnswerList;
        examInfo.questAnalysis = this.questAnalysis;
        examInfo.questLable = this.questLable;
        examInfo.pointScript = this.pointScript;
        examInfo.qOcrAnswer = this.qOcrAnswer;
        examInfo.errorState = this.errorState;
        examInfo.skip = this.skip;
        examInfo.source = this.source;
        return examInfo;
    }

    public String getExam_seqId() {
        return this.exam_seqId;
    }

    public void setExam_seqId(String exam_seqId) {
        this.exam_seqId = exam_seqId;
    }

    public String getExamId() {
        return this.examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getSeqId() {
        return this.seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public long getQId() {
        return this.qId;
    }

    public void setQId(long qId) {
        this.qId = qId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQBody() {
        return this.qBody;
    }

    public void setQBody(String qBody) {
        this.qBody = qBody;
    }

    public String getQAnswerList() {
        return this.qAnswerList;
    }

    public void setQAnswerList(String qAnswerList) {
        this.qAnswerList = qAnswerList;
    }

    public String getQuestAnalysis() {
        return this.questAnalysis;
    }

    public void setQuestAnalysis(String questAnalysis) {
        this.questAnalysis = questAnalysis;
    }

    public String getQuestLable() {
        return this.questLable;
    }

    public void setQuestLable(String questLable) {
        this.questLable = questLable;
    }

    public String getPointScript() {
        return this.pointScript;
    }

    public void setPointScript(String pointScript) {
        this.pointScript = pointScript;
    }

    public String getQOcrAnswer() {
        return this.qOcrAnswer;
    }

    public void setQOcrAnswer(String qOcrAnswer) {
        this.qOcrAnswer = qOcrAnswer;
    }

    public int getErrorState() {
        return this.errorState;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public int getSkip() {
        return this.skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

}
