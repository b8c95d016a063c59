/*
 * Describes one gap-fill section and its questions so they can be shown and passed through a
 * Parcel. GapFillContent carries the section's exam id, name, counts and a list of
 * GapFillQuestionList. Each question carries its correct answer as ContentType elements plus
 * MathStyle entries, and a ContentType nests further ContentType elements in blanklist. Writing
 * the section writes each question in turn, and each question writes its own ContentType and
 * MathStyle lists, so the whole tree goes out depth-first and is read back through the matching
 * CREATOR objects in the same order. MathStyle and ContentType also offer string tests on style,
 * type and size that sort elements into kinds.
 */
package com.valravia.kousuan.module_common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class GapFillContent implements Parcelable {

    /**
     * examId : 1406183
     * sectionName : xxxxxxxxxxx
     * questionNum : 8
     * maxQuestionCount : 10
     * questions : []
     */

    private long examId;
    private String sectionName;
    private int questionNum;
    private int maxQuestionCount;
    private List<GapFillQuestionList> questions;

    /**
     * Reads back the four scalar fields and then the question list, matching the order in
     * writeToParcel. The list is rebuilt through GapFillQuestionList.CREATOR, and a list written
     * as null comes back as null, not as an empty list.
     */
    protected GapFillContent(Parcel in) {
        examId = in.readLong();
        sectionName = in.readString();
        questionNum = in.readInt();
        maxQuestionCount = in.readInt();
        questions = in.createTypedArrayList(GapFillQuestionList.CREATOR);
    }

    public static final Creator<GapFillContent> CREATOR = new Creator<GapFillContent>() {
        @Override
        public GapFillContent createFromParcel(Parcel in) {
            return new GapFillContent(in);
        }

        @Override
        public GapFillContent[] newArray(int size) {
            return new GapFillContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(examId);
        dest.writeString(sectionName);
        dest.writeInt(questionNum);
        dest.writeInt(maxQuestionCount);
        // writeTypedList writes the list size and then calls each question's own writeToParcel, so
        // every nested list inside a question is written here too.
        dest.writeTypedList(questions);
    }

    public long getExamId() {
        return examId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }

    /**
     * Returns the questions field itself, the same object the parcel code reads and writes, so
     * changes made through it change this section.
     */
    public List<GapFillQuestionList> getFoundationQuestions() {
        return questions;
    }

    /**
     * One question in the section: the correct answer as text and as an element list, display and
     * difficulty data, and two Integer-keyed maps for answer results and edit states.
     */
    public static class GapFillQuestionList implements Parcelable {
        private String id;
        private String rightAnswer;
        private List<ContentType> rightAnswerList;
        // 本题的正确率
        private float rightRate;
        // 声音地址
        private String content;
        // 反馈状态 0：未质疑 1：已质疑 2：不可质疑
        private int feedbackStatus;
        // 花费时长
        private long spendTime;
        // 正确答案 ，AB ,多项选择时，用这个判断
        private List<GapFillQuestionItem> items;
        private int displayType;
        private String displayTypeName;
        private String tags;
        private long seqId; //题目唯一id
        private Map<Integer, String> answerMap;//作答情况  answerMap 0错 1对
        private Map<Integer, Boolean> answerStateMap;//可删改状态
        private int answerResultState;//科目三汉字转写专用，0：空 1： 系统判题为对（可删除,可恢复）  2： 系统判题为错（只能保持错误）  3：学生自行修改答案
        private List<MathStyle> mathStyles;
        private int difficulty;


        /**
         * Starts with seqId, not id, because writeToParcel writes seqId first. Every following
         * read must stay in step with the write order, including the two nested typed lists.
         */
        protected GapFillQuestionList(Parcel in) {
            seqId = in.readLong();
            id = in.readString();
            displayType = in.readInt();
            rightAnswer = in.readString();
            // Each ContentType read here also reads its own blanklist, so one call can rebuild a
            // whole nested element tree.
            rightAnswerList = in.createTypedArrayList(ContentType.CREATOR);
            rightRate = in.readFloat();
            content = in.readString();
            feedbackStatus = in.readInt();
            spendTime = in.readLong();
            displayTypeName = in.readString();
            tags = in.readString();
            difficulty = in.readInt();
            mathStyles = in.createTypedArrayList(MathStyle.CREATOR);
            answerResultState = in.readInt();
        }

        public static final Creator<GapFillQuestionList> CREATOR = new Creator<GapFillQuestionList>() {
            @Override
            public GapFillQuestionList createFromParcel(Parcel in) {
                return new GapFillQuestionList(in);
            }

            @Override
            public GapFillQuestionList[] newArray(int size) {
                return new GapFillQuestionList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(seqId);
            dest.writeString(id);
            dest.writeInt(displayType);
            dest.writeString(rightAnswer);
            dest.writeTypedList(rightAnswerList);
            dest.writeFloat(rightRate);
            dest.writeString(content);
            dest.writeInt(feedbackStatus);
            dest.writeLong(spendTime);
            dest.writeString(displayTypeName);
            dest.writeString(tags);
            dest.writeInt(difficulty);
            dest.writeTypedList(mathStyles);
            // answerResultState is written last and read last; a new field added between existing
            // ones must go at the same spot in both methods.
            dest.writeInt(answerResultState);
        }


        public String getId() {
            return id;
        }

        public String getRightAnswer() {
            return rightAnswer;
        }

        public List<ContentType> getRightAnswerList() {
            return rightAnswerList;
        }

        public void setRightAnswerList(List<ContentType> rightAnswerList) {
            this.rightAnswerList = rightAnswerList;
        }

        public long getSeqId() {
            return seqId;
        }

        public float getRightRate() {
            return rightRate;
        }

        public String getContent() {
            return content;
        }

        public List<GapFillQuestionItem> getItems() {
            return items;
        }

        public int getFeedbackStatus() {
            return feedbackStatus;
        }

        public long getSpendTime() {
            return spendTime;
        }

        public int getDisplayType() {
            return displayType;
        }

        public String getDisplayTypeName() {
            return displayTypeName;
        }

        public String getTags() {
            return tags;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setMathStyles(List<MathStyle> mathStyles) {
            this.mathStyles = mathStyles;
        }

        public List<MathStyle> getMathStyles() {
            return mathStyles;
        }

        public int getAnswerResultState() {
            return answerResultState;
        }

        public void setAnswerResultState(int answerResultState) {
            this.answerResultState = answerResultState;
        }

        public Map<Integer, String> getAnswerMap() {
            return answerMap;
        }

        public void setAnswerMap(Map<Integer, String> answerMap) {
            this.answerMap = answerMap;
        }

        public Map<Integer, Boolean> getAnswerStateMap() {
            return answerStateMap;
        }

        public void setAnswerStateMap(Map<Integer, Boolean> answerStateMap) {
            this.answerStateMap = answerStateMap;
        }
    }

    /**
     * Tags a piece of content with a type and a style string; the style test methods classify it
     * by comparing style with fixed names.
     */
    public static class MathStyle implements Parcelable {
        public MathStyle() {
        }

        /**
         * type : math
         * style : math_text
         */

        private String type;        String style;
        List<Object> contentList;

        /**
         * Reads type and then style, the same two fields and order that writeToParcel writes.
         */
        protected MathStyle(Parcel in) {
            type = in.readString();
            style = in.readString();
        }

        public static final Creator<MathStyle> CREATOR = new Creator<MathStyle>() {
            @Override
            public MathStyle createFromParcel(Parcel in) {
                return new MathStyle(in);
            }

            @Override
            public MathStyle[] newArray(int size) {
                return new MathStyle[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getStyle() {
            return style;
        }

        public List<Object> getContentList() {
            return contentList;
        }

        public void setContentList(List<Object> contentList) {
            this.contentList = contentList;
        }

        /**
         * The constant is on the left, so a null style gives false instead of throwing. The test
         * ignores case, so a style of MATH_TEXT counts as text; the audio and picture tests below
         * work the same way.
         */
        public boolean isTextStyle() {
            return "math_text".equalsIgnoreCase(style);
        }

        public boolean isAudioStyle() {
            return "math_audio".equalsIgnoreCase(style);
        }

        public boolean isPictureStyle() {
            return "math_picture".equalsIgnoreCase(style);
        }

        /**
         * Builds a readable dump that includes contentList, whose elements print through their own
         * toString.
         */
        @Override
        public String toString() {
            return "MathStyle{" +
                    "type='" + type + '\'' +
                    ", style='" + style + '\'' +
                    ", contentList=" + contentList +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(style);
        }
    }

    /**
     * Plain holder for one answer option with its code, text and an optional MathStyle; unlike the
     * other nested types, it does not implement Parcelable.
     */
    public static class GapFillQuestionItem {


        private String itemCode;
        private String questionItem;
        private long id;
        private int right;
        private MathStyle mathStyle;


        public String getItemCode() {
            return itemCode;
        }


        public void setMathStyle(MathStyle mathStyle) {
            this.mathStyle = mathStyle;
        }

        public MathStyle getMathStyle() {
            return mathStyle;
        }

        public String getQuestionItem() {
            return questionItem;
        }
    }

    /**
     * One element of question content. type decides whether it is a blank, LaTeX, an image or a p
     * element, size refines images, and blanklist can hold further elements, so the structure
     * forms a tree.
     */
    public static class ContentType implements Parcelable {
        String type;
        Integer id;
        String clazz;
        String size;
        String content;
        String src;
        String width;
        String height;
        Integer blank_id;
        String choice;
        String combine;
        float x_pos;
        float y_pos;
        List<ContentType> blanklist;

        /**
         * Reads in the order writeToParcel writes. id and blank_id are nullable Integers, and each
         * is preceded by a marker byte.
         */
        protected ContentType(Parcel in) {
            type = in.readString();
            // Marker byte 0 means the id was null and no int follows; otherwise the next int is
            // the id, so an id of 0 and a missing id stay distinct.
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
            clazz = in.readString();
            size = in.readString();
            content = in.readString();
            src = in.readString();
            width = in.readString();
            height = in.readString();
            if (in.readByte() == 0) {
                blank_id = null;
            } else {
                blank_id = in.readInt();
            }
            choice = in.readString();
            combine = in.readString();
            x_pos = in.readFloat();
            y_pos = in.readFloat();
            // Recurses through ContentType.CREATOR, so a blank holding two sub-elements rebuilds
            // those two and any elements nested under them.
            blanklist = in.createTypedArrayList(ContentType.CREATOR);
        }


        public static final Creator<ContentType> CREATOR = new Creator<ContentType>() {
            @Override
            public ContentType createFromParcel(Parcel in) {
                return new ContentType(in);
            }

            @Override
            public ContentType[] newArray(int size) {
                return new ContentType[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Unboxes id into an int, so it needs id to be set; getBlankId instead returns the Integer
         * and can hand back null.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClazz() {
            return clazz;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public String getSize() {
            return size;
        }

        public String getContent() {
            return content;
        }

        public String getHeight() {
            return height;
        }

        public String getSrc() {
            return src;
        }

        public String getWidth() {
            return width;
        }

        public void setSize(String size) {
            this.size = size;
        }

        /**
         * Matches only the exact lowercase text blank, because it uses equals. The other type and
         * size tests ignore case, so IMG passes isImageType but Blank fails here.
         */
        public boolean isBlack() {
            return "blank".equals(type);
        }

        public boolean isLatex() {
            return "latex".equalsIgnoreCase(type);
        }

        public boolean isImageType() {
            return "img".equalsIgnoreCase(type);
        }

        public boolean isFullImageType() {
            return "fill_img".equalsIgnoreCase(type);
        }

        /**
         * The size tests look at size, not type. An element can, for example, have type img and
         * size big_image at once, passing both isImageType and isBigImage.
         */
        public boolean isImageBlackSize() {
            return "img_blank".equalsIgnoreCase(size);
        }

        public boolean isBigImage() {
            return "big_image".equalsIgnoreCase(size);
        }

        public boolean isSmallImage() {
            return "small_image".equalsIgnoreCase(size);
        }

        public boolean isPType() {
            return "p".equalsIgnoreCase(type);
        }

        public Integer getBlankId() {
            return blank_id;
        }

        public String getChoice() {
            return choice;
        }

        public String getCombine() {
            return combine;
        }

        public float getX_pos() {
            return x_pos;
        }

        public float getY_pos() {
            return y_pos;
        }

        public List<ContentType> getBlanklist() {
            return blanklist;
        }

        /**
         * Prints blanklist through each child's own toString, so nested elements appear inside
         * their parent's text.
         */
        @Override
        public String toString() {
            return "ContentType{" +
                    "type='" + type + '\'' +
                    ", id=" + id +
                    ", clazz='" + clazz + '\'' +
                    ", size='" + size + '\'' +
                    ", content='" + content + '\'' +
                    ", src='" + src + '\'' +
                    ", width='" + width + '\'' +
                    ", height='" + height + '\'' +
                    ", blank_id=" + blank_id +
                    ", choice='" + choice + '\'' +
                    ", combine='" + combine + '\'' +
                    ", x_pos=" + x_pos +
                    ", y_pos=" + y_pos +
                    ", blanklist=" + blanklist +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            // A null id writes only byte 0. An id of 4 writes byte 1 and then 4, which the
            // constructor's marker check decodes back.
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
            dest.writeString(clazz);
            dest.writeString(size);
            dest.writeString(content);
            dest.writeString(src);
            dest.writeString(width);
            dest.writeString(height);
            if (blank_id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(blank_id);
            }
            dest.writeString(choice);
            dest.writeString(combine);
            dest.writeFloat(x_pos);
            dest.writeFloat(y_pos);
            // Written last and read last; each child writes its own blanklist in turn, so the tree
            // is stored depth-first.
            dest.writeTypedList(blanklist);
        }
    }
}
