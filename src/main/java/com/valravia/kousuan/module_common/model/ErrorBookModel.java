/*
 * Models one error-book result: counts, a cursorTime value and an array of Error entries. Each
 * entry holds a math check, the question text and answer, choice-question data, stroke points and
 * optional bitmaps that callers attach later. ErrorBookChapter wraps entries for a multi-type list
 * adapter. A header row carries a title and a header count, and an item row carries one Error.
 * getItemType separates them, giving 0 for headers and the entry's source for items. Selection
 * flags, select counts and header positions on the rows are set by callers.
 */
package com.valravia.kousuan.module_common.model;

import android.graphics.Bitmap;

import com.valravia.android.base.utils.Logger;
import com.valravia.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 错题本
 **/

public class ErrorBookModel {
    private long cursorTime;
    private int count;
    private int diffCount;
    private int finished;
    private Error[] errors;

    public static class Error {
        private int id;
        private long examId;
        private int seqId;
        private int source;
        private MathCheck mathCheck;
        private String content;
        private String questAnswer;
        private ChooseInfo mathUsage;
        private long createTime;
        /**
         * Together with bitmap, this is one of only two Error fields with a setter, so a formatted
         * date can be filled in after loading.
         */
        private String dateString; //创建时间
        /**
         * Four levels of lists ending in Float values. ExamEntity keeps a similar shape but with
         * float[] as the innermost level.
         */
        private ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> pointScript;
        /**
         * Only setBitmap assigns this, so it stays null until a caller attaches an image.
         */
        private Bitmap bitmap;

        public long getDate() {
            return id;
        }

        public int getSeqId() {
            return seqId;
        }

        public int getSource() {
            return source;
        }

        public long getExamId() {
            return examId;
        }

        public int getId() {
            return id;
        }

        public MathCheck getMathCheck() {
            return mathCheck;
        }

        public String getContent() {
            return content;
        }

        public String getQuestAnswer() {
            return questAnswer;
        }

        public ChooseInfo getMathUsage() {
            return mathUsage;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }

        public ArrayList<ArrayList<ArrayList<ArrayList<Float>>>> getPointScript() {
            return pointScript;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public static class MathCheck {
        private String imgUrl;
        private int[] shape;
        private String type;
        private String content;
        private String contentSimple;
        private String correctAnswer;
        /**
         * Like Error.bitmap, this is assigned only through setCutBitmap and stays null until then.
         */
        private Bitmap cutBitmap;

        public String getImgUrl() {
            return imgUrl;
        }

        public int[] getShape() {
            return shape;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getContentSimple() {
            return contentSimple;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public Bitmap getCutBitmap() {
            return cutBitmap;
        }

        public void setCutBitmap(Bitmap cutBitmap) {
            this.cutBitmap = cutBitmap;
        }
    }

    public int getCount() {
        return count;
    }

    public int getDiffCount() {
        return diffCount;
    }


    public long getCursorTime() {
        return cursorTime;
    }

    public int getFinished() {
        return finished;
    }

    public Error[] getErrors() {
        return errors;
    }


    /**
     * 章节类
     */
    public static class ErrorBookChapter implements MultiItemEntity {
        private boolean isChecked;
        private String mTitleData;
        private int mHeaderCount;
        /**
         * A plain counter set by callers; it stays 0 until setSelectCount runs.
         */
        private int mSelectCount;
        private String mDate;
        private Error mErrorEntity;
        /**
         * Defaults to 0 until setHeaderPosition assigns a row index.
         */
        private int headerPosition;

        /**
         * 头部
         *
         * @param titleData 标题
         * @param headerCount 头部数量
         */
        public ErrorBookChapter(String titleData, int headerCount) {
            // A header row has no Error, so getItemType returns 0 for it.
            this.mTitleData = titleData;
            this.mHeaderCount = headerCount;
        }

        /**
         *
         * @param titleData title日期
         * @param errorEntity 章节item实体
         */
        public ErrorBookChapter(String titleData, Error errorEntity) {
            // An item row that also carries a date title, so it can be grouped under that heading.
            this.mErrorEntity = errorEntity;
            this.mTitleData = titleData;
        }

        /**
         * @param errorEntity 章节item实体
         */
        public ErrorBookChapter( Error errorEntity) {
            // An item row with no title; getTitleData returns null for it.
            this.mErrorEntity = errorEntity;
        }

        public int getHeaderCount() {
            return mHeaderCount;
        }

        public int getHeaderPosition() {
            return headerPosition;
        }

        public void setHeaderPosition(int headerPosition) {
            this.headerPosition = headerPosition;
        }


        public void setHeaderCount(int headerCount) {
            this.mHeaderCount = headerCount;
        }

        public String getTitleData() {
            return mTitleData;
        }

        public void setSelectCount(int selectCount) {
            this.mSelectCount = selectCount;
        }

        public int getSelectCount() {
            return mSelectCount;
        }

        public void setDate(String date) {
            this.mDate = date;
        }

        public String getDate() {
            return mDate;
        }

        @Override
        public int getItemType() {
            // Headers report 0, and items report their Error's source, so each source value
            // selects a layout; for example, source 2 gives type 2. An item whose source is 0
            // shares the header's type.
            return mErrorEntity == null ? 0 : mErrorEntity.getSource();
        }

        public void setChecked(boolean checked) {
            this.isChecked = checked;
            // Writes a debug log line on every call, whether or not the value changed.
            Logger.d("setChecked", "checked =  " + checked);
        }

        public boolean isChecked() {
            return isChecked;
        }

        public Error getChapterEntity() {
            return mErrorEntity;
        }
    }

}
