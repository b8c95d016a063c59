/*
 * Serializable holder for one scan's output: the list of recognized questions, a card ID and the
 * elapsed time, kept as a String. The nested classes form a tree. Each Result may carry a
 * VerticalJson, which holds divide_pair rows, a quotient array and a list of VerticalJsonContent
 * steps. Each step holds a method string and Member entries, each wrapping a String array.
 */
package com.valravia.camera.model;

import com.valravia.android.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanResultModel extends BaseModel implements Serializable{

    public static class Member implements Serializable{
        public String[] value;
    }

    public static class VerticalJsonContent implements Serializable{
        public ArrayList<Member> members;
        public String method;
    }

    public static class VerticalJson implements Serializable{
        public ArrayList<ArrayList<String>> divide_pair;
        public String[] quotient;
        /**
         * Ordered steps of the vertical layout; each step pairs a method with its members.
         */
        public ArrayList<VerticalJsonContent> content;
    }

    /**
     * One recognized question; contentJson is only meaningful for the vertical-style types named
     * in its own comment.
     */
    public static class Result implements Serializable {
        /*题目解析内容*/
        public String content;
        /*题目矩阵分布*/
        public int[] shape;
        /*题目类型*/
        public String type;
        /*题目id*/
        public int id;
        /*判断错题*/
        public String errorID;
        /*正确答案*/
        public String correctAnswer;
        /*判断对错*/
        public boolean answer;
        /*解析内容json，依赖type，type为疑似直式类，需要解析此json；type为其余，不需要解析此json*/
        public VerticalJson contentJson;
        /*题目精简内容，去掉一些图片和标签*/
        public String contentSimple;
    }

    /*扫描题目列表*/
    public ArrayList<Result> scanQuestList;
    /*cardID*/
    public String cardID;
    /*用时，单位ms*/
    public String castTime;

}
