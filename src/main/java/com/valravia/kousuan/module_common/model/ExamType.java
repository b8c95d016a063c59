/*
 * Models one practice type as an expandable tree node for the adapter library. Its own fields hold
 * practice settings, its knowledge items become the node's children, and a footer node is added
 * beneath them. KnowledgeListBean is the leaf type: it reports no children and can be sent through
 * a Parcel, with its constructor reading fields in exactly the order writeToParcel writes them.
 * The tree reads children and footer through getChildNode and getFooterNode, so knowledgeList
 * needs to be set before the node is expanded.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valravia.android.base.model.BaseItem;
import com.valravia.library.adapter.base.entity.node.BaseExpandNode;
import com.valravia.library.adapter.base.entity.node.BaseNode;
import com.valravia.library.adapter.base.entity.node.NodeFooterImp;

import java.util.ArrayList;
import java.util.List;

public class ExamType extends BaseExpandNode implements BaseItem, NodeFooterImp {
    private int practiceType;
    private String practiceName;
    private boolean isSupportPrint;
    private boolean isSupportCountSelect;//是否支持选题数目
    private int practiceCount;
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

    public void setIsSupportPrint(boolean supportPrint) {
        isSupportPrint = supportPrint;
    }

    public ArrayList<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(ArrayList<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public int getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(int practiceCount) {
        this.practiceCount = practiceCount;
    }

    public boolean isSupportCountSelect() {
        return isSupportCountSelect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Copies every entry of knowledgeList, in order, into a new list typed as BaseNode, because
     * the node API expects List<BaseNode> and an ArrayList<KnowledgeListBean> cannot be returned
     * as that type directly. Each call builds a new list, so edits to the returned list leave
     * knowledgeList unchanged. The loop reads knowledgeList directly, so it must be non-null here.
     */
    @Override
    public List<BaseNode> getChildNode() {
        List<BaseNode> maps = new ArrayList<>();
        for (KnowledgeListBean knowledgeListBean : knowledgeList) {
            maps.add(knowledgeListBean);
        }
        return maps;
    }

    /**
     * Creates a new ExamFooterNode on each call instead of keeping one, so two calls never return
     * the same object.
     */
    @Override
    public BaseNode getFooterNode() {
        return new ExamFooterNode("dj");
    }

    /**
     * Leaf node for one knowledge point inside an ExamType; it holds no children and implements
     * Parcelable so it can be written into and rebuilt from a Parcel.
     */
    public static class KnowledgeListBean extends BaseNode implements Parcelable {
        private long knowledgeID;
        private String knowledgeName;
        private String knowledgeExample;
        private int knowledgeType;
        private long lableId;
        private String unitName;
        private String unitReview;
        private int rank;
        private Integer currentPosition;
        private int lastPosition;
        private int selectPosition;

        private int times;//设置题数


        public KnowledgeListBean() {
        }

        /**
         * Rebuilds an item from a Parcel by reading fields in the same sequence writeToParcel
         * writes them. Adding, removing or reordering a field in one method without the other
         * shifts every later read onto the wrong bytes.
         */
        protected KnowledgeListBean(Parcel in) {
            knowledgeID = in.readLong();
            knowledgeName = in.readString();
            knowledgeExample = in.readString();
            knowledgeType = in.readInt();
            lableId = in.readLong();
            unitName = in.readString();
            unitReview = in.readString();
            // A zero marker byte means currentPosition was null and no int follows; any other byte
            // means the next int is its value, so null and 0 stay distinct.
            if (in.readByte() == 0) {
                currentPosition = null;
            } else {
                currentPosition = in.readInt();
            }
            lastPosition = in.readInt();
            selectPosition = in.readInt();
            times = in.readInt();
            rank = in.readInt();
        }

        public static final Creator<KnowledgeListBean> CREATOR = new Creator<KnowledgeListBean>() {
            @Override
            public KnowledgeListBean createFromParcel(Parcel in) {
                return new KnowledgeListBean(in);
            }

            @Override
            public KnowledgeListBean[] newArray(int size) {
                return new KnowledgeListBean[size];
            }
        };

        public long getKnowledgeID() {
            return knowledgeID;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setKnowledgeID(long knowledgeID) {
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
         * Treats 0 as the no-label value: a lableId of 0 gives false, and any other id, such as
         * 12, gives true.
         */
        public boolean hasLabel() {
            return lableId != 0L;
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

        public long getLableId() {
            return lableId;
        }

        public void setLableId(long lableId) {
            this.lableId = lableId;
        }

        public Integer getCurrentPosition() {
            return currentPosition;
        }

        public int getLastPosition() {
            return lastPosition;
        }

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(knowledgeID);
            dest.writeString(knowledgeName);
            dest.writeString(knowledgeExample);
            dest.writeInt(knowledgeType);
            dest.writeLong(lableId);
            dest.writeString(unitName);
            dest.writeString(unitReview);
            // currentPosition is a nullable Integer, so a flag byte is written first. Null writes
            // just byte 0, while a value of 3 writes byte 1 followed by the int 3.
            if (currentPosition == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(currentPosition);
            }
            dest.writeInt(lastPosition);
            dest.writeInt(selectPosition);
            dest.writeInt(times);
            dest.writeInt(rank);
        }

        /**
         * Returns null rather than an empty list, marking this as a leaf with no child nodes.
         */
        @Override
        public ArrayList<BaseNode> getChildNode() {
            return null;
        }
    }

}
