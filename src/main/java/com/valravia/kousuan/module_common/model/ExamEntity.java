/*
 * Builds an in-memory question from a stored ExamInfo row. Plain fields are copied directly. The
 * three JSON text columns (answer list, point script and OCR answer) are each parsed with the
 * shared Gson instance inside their own try block. If one parse throws JsonSyntaxException, that
 * field is left null and the other fields are still filled.
 */
package com.valravia.kousuan.module_common.model;

import com.valravia.android.base.utils.JsonUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 试题实体，由ExamInfo解析而来
 **/
public class ExamEntity {

    private String examId;
    private long questID;
    private String questBody;
    private String seqId;
    /**
     * Final, and set once from the ExamInfo row.
     */
    private final int source;
    private String[] questAnswerList;
    private String questAnalysis;
    private String questLable;
    private ArrayList<ArrayList<ArrayList<float[]>>> pointScript;
    private ArrayList<ArrayList<String>> ocrAnswer;
    private int errorState;
    private int skip;


    public ExamEntity(ExamInfo info) {
        this.examId = info.getExamId();
        this.seqId = info.getSeqId();
        this.questID = info.getQId();
        this.questBody = info.getQBody();
        this.source = info.getSource();
        try {
            // Text that is not a JSON array leaves questAnswerList null, and Gson also returns
            // null for null input.
            this.questAnswerList = JsonUtils.gson.fromJson(info.getQAnswerList(), String[].class);
        } catch (JsonSyntaxException ignored) {
        }
        this.questAnalysis = info.getQuestAnalysis();
        this.questLable = info.getQuestLable();
        try {
            // The TypeToken carries the full generic type, so Gson builds nested lists down to
            // float arrays; a plain class argument would lose the element types.
            Type type = new TypeToken<ArrayList<ArrayList<ArrayList<float[]>>>>() {
            }.getType();
            this.pointScript = JsonUtils.gson.fromJson(info.getPointScript(), type);
        } catch (JsonSyntaxException ignored) {

        }
        try {
            Type type = new TypeToken<ArrayList<ArrayList<String>>>() {
            }.getType();
            // Parsed as a list of string lists; a syntax error leaves ocrAnswer null, like the
            // fields above.
            this.ocrAnswer = JsonUtils.gson.fromJson(info.getQOcrAnswer(), type);
        } catch (JsonSyntaxException ignored) {

        }
        this.errorState = info.getErrorState();
        this.skip = info.getSkip();
    }

}
