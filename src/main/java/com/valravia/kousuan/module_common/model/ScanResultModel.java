/*
 * Carries a scan result as public Serializable fields: top-level values plus a list of
 * per-question Result entries. A Result may nest a VerticalJson with quotient strings, divide_pair
 * string pairs and VerticalJsonContent steps, each holding a method and Member string arrays.
 * Every nested type implements Serializable, which Java serialization of the outer object
 * requires.
 */
package com.valravia.kousuan.module_common.model;

import com.valravia.android.base.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanResultModel extends BaseModel implements Serializable {

    public int needPrompt;
    public String castTime;
    public String cardID;
    public ArrayList<Result> scanQuestList;

    public static class Result implements Serializable {
        public int id;
        public String type;
        public int[] shape;
        public String content;
        public String contentSimple;
        public VerticalJson contentJson;
        public String correctAnswer;
        public boolean answer;
        public String errorID;
    }

    public static class VerticalJson implements Serializable {
        public String[] quotient;
        public ArrayList<ArrayList<String>> divide_pair;
        public ArrayList<VerticalJsonContent> content;
    }

    public static class VerticalJsonContent implements Serializable {
        public String method;
        public ArrayList<Member> members;
    }

    public static class Member implements Serializable {
        public String[] value;
    }
}
