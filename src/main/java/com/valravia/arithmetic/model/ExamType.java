/*
 * Describes one kind of exam paper (type code, name, print support, a count and its knowledge
 * points) and nests KnowledgeListBean, the knowledge-point record. Only the nested bean is
 * Parcelable, so it alone can be passed between Android components inside intents or bundles.
 */
package com.valravia.arithmetic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valravia.android.base.model.BaseItem;

import java.util.ArrayList;

/**
 * 试卷类型
 */
public class ExamType implements BaseItem {

    private int practiceType;
    private String practiceName;
    private boolean isSupportPrint;
    private int count;
    private ArrayList<KnowledgeListBean> knowledgeList;

    public int getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public boolean isIsSupportPrint() {
        return isSupportPrint;
    }

    public void setIsSupportPrint(boolean isSupportPrint) {
        this.isSupportPrint = isSupportPrint;
    }

    public ArrayList<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(ArrayList<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Knowledge-point record that is filled through setters and also written to and read from a
     * Parcel; writeToParcel and the Parcel constructor must list fields in the same order and
     * types, or values shift on read.
     */
    public static class KnowledgeListBean implements Parcelable {
        private int knowledgeID;
        private String knowledgeName;
        private String knowledgeExample;
        private int knowledgeType;
        private int lableId;
        private String unitReview;
        private String unitName;

        public int getKnowledgeID() {
            return knowledgeID;
        }

        public void setKnowledgeID(int knowledgeID) {
            this.knowledgeID = knowledgeID;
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

        /**
         * True for any non-zero lableId, so a bean with lableId 4 reports true and one never given
         * a label keeps the default 0 and reports false.
         */
        public boolean hasLabel() {
            return lableId != 0;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitReview() {
            return unitReview;
        }

        public void setUnitReview(String unitReview) {
            this.unitReview = unitReview;
        }

        public int getKnowledgeType() {
            return knowledgeType;
        }

        public void setKnowledgeType(int knowledgeType) {
            this.knowledgeType = knowledgeType;
        }

        public int getLableId() {
            return lableId;
        }

        public void setLableId(int lableId) {
            this.lableId = lableId;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is ID, name, example, type, label id, and the Parcel constructor reads
            // in exactly this order; a new field must go in at the same position in both.
            dest.writeInt(this.knowledgeID);
            dest.writeString(this.knowledgeName);
            dest.writeString(this.knowledgeExample);
            dest.writeInt(this.knowledgeType);
            dest.writeInt(this.lableId);
        }

        /**
         * For beans built field by field through setters; ints start at 0 and strings at null.
         */
        public KnowledgeListBean() {
        }

        /**
         * Protected, so outside the package and subclasses beans are rebuilt through CREATOR.
         */
        protected KnowledgeListBean(Parcel in) {
            this.knowledgeID = in.readInt();
            this.knowledgeName = in.readString();
            this.knowledgeExample = in.readString();
            this.knowledgeType = in.readInt();
            this.lableId = in.readInt();
        }

        /**
         * Android looks up this static field by name to rebuild single beans and arrays of beans
         * from a Parcel.
         */
        public static final Parcelable.Creator<KnowledgeListBean> CREATOR = new Parcelable.Creator<KnowledgeListBean>() {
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
}
