/*
 * Loads fill-in-the-blank questions and parses their inline markup before the view sees them. Each
 * question's content is cut at paragraph-end markers and then at '#' separators. A paragraph-begin
 * JSON fragment becomes a MathStyle, later JSON fragments become ContentType objects, and plain
 * text stays as String. Fragments that fail to parse are joined with the pieces after them until
 * they parse. Each answer item's text is parsed the same way, but without paragraphs.
 * postResultData posts nothing.
 */
package com.valravia.kousuan.module_exam.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.presenter.IPresenter;
import com.valravia.kousuan.module_exam.api.GapFillApi;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GapFillPresenter extends IPresenter<GapFillView> {

    private GapFillApi mGapFillApi;
    private ExamType.KnowledgeListBean mKnowledgeBean;
    private String mKnowledgeName;
    private long mKnowledgeId, mBookId;
    private int mCount;

    @Override
    public void onCreate(Bundle paramsBundle) {
        mGapFillApi = new GapFillApi();

        mKnowledgeBean = paramsBundle.getParcelable("KEY_PARAM_PARCELABLE");
        // The question count defaults to 10 when the bundle has no "count" entry.
        mCount = paramsBundle.getInt("count", 10);
    }

    @Override
    public void onViewCreated(View view) {
        loadQuestions();
    }

    @Override
    public void onDestroy() {
    }

    public void loadQuestions() {
        getView().showLoading();

        mGapFillApi.getGapQuestions(mKnowledgeBean, mCount, new NetworkManager.NetworkListener<GapFillContent>() {
            @Override
            public void onSuccess(GapFillContent data) throws Exception {
                // Any non-null response counts as success here, even one with no questions.
                if (data != null) {
                    for (GapFillContent.GapFillQuestionList item : data.getFoundationQuestions()) {
                        item.setMathStyles(splitQuestion(item.getContent()));
                        // The right answer is parsed as a ContentType JSON array only when it
                        // contains "[{". Any other answer leaves the list unset and keeps the raw
                        // string.
                        if (!TextUtils.isEmpty(item.getRightAnswer()) && item.getRightAnswer().contains("[{")) {
                            item.setRightAnswerList(Arrays.asList(JsonUtils.parseString(item.getRightAnswer(), GapFillContent.ContentType[].class)));
                        }
                        List<GapFillContent.GapFillQuestionItem> items = item.getItems();
                        if (items != null && items.size() > 0) {
                            for (GapFillContent.GapFillQuestionItem questionItem : items) {
                                questionItem.setMathStyle(splitContent(questionItem.getQuestionItem()));
                            }
                        }
                    }
                    // By this point every question and item in the response has been rewritten in
                    // place with its parsed styles.
                    getView().onSuccess(data);
                    getView().hideLoading();
                } else {
                    getView().hideLoading();
                    getView().onError();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                getView().hideLoading();
                getView().onError();
            }
        });
    }

    /**
     * A regex for the literal text #{"type":"para_end"}#, with the brace escaped so it is not read
     * as a quantifier.
     */
    public static final String MATH_TEXT = "#\\{\"type\":\"para_end\"\\}#";

    public static List<GapFillContent.MathStyle> splitQuestion(String string) {
        // Replaces every occurrence of "class", including any in plain text, so that JSON keys
        // named class reach the parser as clazz.
        String result = string.replaceAll("class", "clazz");
        // String.split drops trailing empty strings, so a content string that ends with the
        // para_end marker yields no empty last segment.
        String[] strings = result.split(MATH_TEXT);
        List<GapFillContent.MathStyle> mathStyles = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            result = strings[i];
            // Drops the first character of each segment, expected to be the '#' before para_begin.
            // For "#{para_begin}#text#{blank}#more" the pieces are the para_begin JSON, "text",
            // the blank JSON and "more".
            String[] results = result.substring(1).split("#");
            GapFillContent.MathStyle mathStyle = null;
            List<Object> contentList = new ArrayList<>();
            for (int j = 0; j < results.length; j++) {
                String head = results[j];
                // A paragraph-begin fragment starts the MathStyle that the rest of this segment's
                // content is attached to.
                if (head.contains("{\"type\":\"para_begin\"")) {
                    boolean parsing = true;
                    // a JSON fragment may itself contain '#', so join following pieces until it parses
                    while (parsing) {
                        try {
                            mathStyle = JsonUtils.parseString(head, GapFillContent.MathStyle.class);
                            parsing = false;
                        } catch (JsonSyntaxException e) {
                            // Appends the next piece and retries. If the pieces run out, parsing
                            // stops without a result.
                            j++;
                            if (j < results.length) head += (results[j]);
                            else parsing = false;
                        }
                    }
                } else if (mathStyle != null) {
                    if (head.contains("{\"type\":")) {
                        boolean parsing = true;
                        while (parsing) {
                            try {
                                GapFillContent.ContentType contentType = JsonUtils.parseString(head, GapFillContent.ContentType.class);
                                contentList.add(contentType);
                                parsing = false;
                            } catch (JsonSyntaxException e) {
                                j++;
                                if (j < results.length) head += (results[j]);
                                else parsing = false;
                            }
                        }
                    } else if (head != null && !head.isEmpty()) {
                        contentList.add(head);
                    }
                }
            }
            // A segment with no parseable paragraph-begin fragment adds nothing to the result.
            if (mathStyle == null) {
                continue;
            }
            mathStyle.setContentList(contentList);
            mathStyles.add(mathStyle);
        }
        return mathStyles;
    }

    /**
     * Item text that is empty or has no '#' becomes a single-entry content list holding the raw
     * text, even when that text is null or empty.
     */
    private GapFillContent.MathStyle splitContent(String questionItem) {
        GapFillContent.MathStyle mathStyle = new GapFillContent.MathStyle();
        if (TextUtils.isEmpty(questionItem) || !questionItem.contains("#")) {
            List<Object> objects = new ArrayList<>();
            objects.add(questionItem);
            mathStyle.setContentList(objects);
            return mathStyle;
        }

        List<Object> contentList = new ArrayList<>();
        // Same fragment joining as splitQuestion, but without the class rename, the
        // first-character strip or a paragraph wrapper.
        String[] results = questionItem.split("#");
        for (int j = 0; j < results.length; j++) {
            String head = results[j];
            if (head.contains("{\"type\":")) {
                boolean parsing = true;
                while (parsing) {
                    try {
                        GapFillContent.ContentType contentType = JsonUtils.parseString(head, GapFillContent.ContentType.class);
                        contentList.add(contentType);
                        parsing = false;
                    } catch (JsonSyntaxException e) {
                        j++;
                        if (j < results.length) head += (results[j]);
                        else parsing = false;
                    }
                }
            } else if (head != null && !head.isEmpty()) {
                contentList.add(head);
            }
        }
        mathStyle.setContentList(contentList);
        return mathStyle;
    }

    public void postResultData(GapFillContent data, int cost) {
    }
}
