/*
 * Holds the rows of a sectioned history list. Each MineHistoryChapter is either a header row,
 * carrying title, date, counts and selection state, or an item row wrapping one
 * MineHistoryItemModel. The header flag lives in a plain field and is reported through the
 * overridden isHeader, so setHeader(true) must be called before a header entry reaches code that
 * asks for it. MineHistoryModel groups a batch of item models with a finished value and a cursor
 * time, and item rows can be built from those items through the one-argument constructor.
 */
package com.valravia.kousuan.module_common.model;

import com.valravia.library.adapter.base.entity.JSectionEntity;

public class MineHistoryChapter extends JSectionEntity {
    private String mTitleData;
    private int mHeaderCount;
    private boolean isChecked;
    private int headerPosition;
    private int mSelectCount;
    private String mDate;
    private MineHistoryItemModel historyItemModel;
    /**
     * Backs isHeader and defaults to false, so every new entry counts as an item row until
     * setHeader(true) is called.
     */
    private boolean isHeader;

    public MineHistoryChapter() {
    }


    /**
     * Builds an item row; the header flag stays false and the header fields stay null or zero.
     */
    public MineHistoryChapter(MineHistoryItemModel historyItemModel) {
        this.historyItemModel = historyItemModel;
    }

    public String getTitleData() {
        return mTitleData;
    }

    public void setTitleData(String title) {
        this.mTitleData = title;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public void setHeaderCount(int headerCount) {
        this.mHeaderCount = headerCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public MineHistoryItemModel getHistoryModel() {
        return historyItemModel;
    }

    public void setHistoryItemModel(MineHistoryItemModel historyItemModel) {
        this.historyItemModel = historyItemModel;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Answers only from the stored flag, not from which constructor was used or whether
     * historyItemModel is null.
     */
    @Override
    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Its fields have getters only and nothing in this file assigns them, so they keep their
     * defaults unless set from outside this file.
     */
    public static class MineHistoryModel {
        private int finished;
        private long cursorTime;
        private MineHistoryItemModel[] items;

        public int getFinished() {
            return this.finished;
        }

        public long getCursorTime() {
            return this.cursorTime;
        }

        public MineHistoryItemModel[] getItems() {
            return this.items;
        }
    }

    /**
     * Like MineHistoryModel, its fields have no setters in this file.
     */
    public static class MineHistoryItemModel {
        private long examId;
        private int correctCount;
        private int totalCount;
        private String imgUrl;
        private int cost;
        private String title;
        private int type;
        private long createTime;


        public long getExamId() {
            return examId;
        }

        public int getCorrectCount() {
            return this.correctCount;
        }

        public int getTotalCount() {
            return this.totalCount;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        public int getCost() {
            return cost;
        }

        public String getTitle() {
            return this.title;
        }

        public int getType() {
            return this.type;
        }

        public long getCreateTime() {
            return this.createTime;
        }
    }
}
