/*
 * Lays out a gap-fill question as a wrapping row of child views. setData clears the view and
 * passes each math style to getView, which turns plain text into one TextView per character,
 * blanks into EditTexts, LaTeX into a stacked fraction or a JLatexMathView, and images into sized
 * ImageViews, some with EditTexts placed over them. Every EditText comes from getEditTextView,
 * which records it in mEditTextList and reports focus gains to the listener. Text watchers send
 * each edit through editTextChange, which reports the blank as filled or empty. Sizes are capped
 * by mScreenWidth when views are built, so setScale must run before setData to affect them.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.android.base.utils.EditTextCursor;
import com.valravia.android.base.utils.JsonUtils;
import com.valravia.android.base.utils.Logger;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.GapFillContent;
import com.valravia.kousuan.module_common.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import ru.noties.jlatexmath.JLatexMathView;

public class GapMathBodyView extends FlowLayout {

    private static final String TAG = "GapMathBodyView";
    /**
     * Every EditText built by getEditTextView, in creation order, including fraction parts and
     * blanks placed over images; it stays null until the first blank is built, and setData clears
     * it rather than nulling it.
     */
    private List<EditText> mEditTextList;
    /**
     * Pixel width of "123" measured with the shared 18sp paint; a fraction column is never resized
     * narrower than this.
     */
    private int mEditTextDefaultWidth;
    /**
     * 26dp in pixels, used as both the height and the minimum width of each inline blank.
     */
    private int mEditTextDefaultHeight;
    /**
     * Display density, used to turn a big image's declared width into pixels.
     */
    private float mScreenDensity;
    private TextPaint mTextPaint;
    /**
     * Width available to content, in pixels; the constructor replaces the 1080 with the screen
     * width minus 32dp, and setScale may scale it. It caps the widths of blanks, fractions and
     * images.
     */
    private float mScreenWidth = 1080;
    /**
     * Receives focus, filled and empty events for blanks; while it is null those events are
     * dropped.
     */
    private EditTextStateListener mEditListener;

    private int textWidthPadding;

    public GapMathBodyView(Context context) {
        this(context, null);
    }

    public GapMathBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, a 1080px screen at density 3 gives 1080 - 96 = 984.
        mScreenWidth = ScreenUtil.getScreenSize(context).width - (int) (ScreenUtil.getDensity(context) * 32);
        // The container takes no focus itself, so focus goes to the EditTexts inside it.
        setFocusableInTouchMode(false);
        setFocusable(false);
        // This first call to getTextWidth also creates mTextPaint.
        mEditTextDefaultWidth = getTextWidth("123");
        mEditTextDefaultHeight = ScreenUtil.dip2px(getContext(), 26);

        // 7sp in pixels: extra slack added to a measured text width so the text does not touch
        // the box edge.
        textWidthPadding = ScreenUtil.sp2px(getContext(),7);
        mScreenDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * The base width is recomputed from the screen before multiplying, so repeated calls do not
     * compound: scale 0.5 on a 984px base gives 492. Views already built keep their sizes, but the
     * fraction watchers read the new value on their next change.
     */
    public void setScale(float scale) {
        mScreenWidth = ScreenUtil.getScreenSize(getContext()).width - (int) (ScreenUtil.getDensity(getContext()) * 32);
        mScreenWidth *= scale;
    }

    /**
     * A null list leaves the current views untouched; otherwise all children are removed and
     * rebuilt. mEditTextList is cleared too, so it holds only the blanks of this call.
     */
    public void setData(GapFillContent.GapFillQuestionList questionList) {
        if (questionList == null) {
            return;
        }
        this.removeAllViews();
        if (mEditTextList != null) {
            mEditTextList.clear();
        }
        // Each math style appends its children after the previous one's.
        for (GapFillContent.MathStyle mathStyle : questionList.getMathStyles()) {
            getView(mathStyle);
        }
    }

    /**
     * Appends children for one math style without clearing anything first. Entries that are
     * neither a String nor a ContentType add nothing, and neither do ContentTypes that match none
     * of the branches.
     */
    public void getView(GapFillContent.MathStyle mathStyle) {
        for (Object o : mathStyle.getContentList()) {
            if (o instanceof String) {
                // Each character becomes its own TextView, so the flow layout can wrap the text
                // between any two characters.
                char[] charArray = ((String) o).toCharArray();
                int length = charArray.length;
                for (int i = 0; i < length; i++) {
                    this.addView(getTextView(String.valueOf(charArray[i])));
                }
                continue;
            }

            if (o instanceof GapFillContent.ContentType) {
                GapFillContent.ContentType contentType = ((GapFillContent.ContentType) o);
                // The checks run in order (blank, LaTeX, image, P type, then blank list), and only
                // the first match is built.
                if (contentType.isBlack()) {
                    EditText contentTypeTextView = getEditTextView(contentType.getId());
                    Logger.d(TAG, "isBlack content" + contentType.getContent() + " id = " + contentType.getId());
                    // After each edit, the blank reports through editTextChange whether it is now
                    // empty or filled.
                    contentTypeTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            editTextChange(contentTypeTextView, s);
                        }
                    });
                    this.addView(contentTypeTextView);
                } else if (contentType.isLatex()) {
                    String source = contentType.getContent();
                    Logger.d(TAG, " source = " + source);
                    // A source containing "type" embeds blank JSON and is built as a stacked
                    // fraction. splitSource must return at least two parts, because indexes 0 and
                    // 1 are read.
                    if (source.contains("type")) {
                        List<String> strings = StringUtils.splitSource(source);
                        // The column stacks the numerator, a 1dp black bar and the denominator,
                        // each centred horizontally.
                        final LinearLayout linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                        View view = new View(getContext());
                        final EditText frac1;
                        EditText frac2 = null;
                        // A part containing "type" is parsed as a blank ContentType and becomes an
                        // EditText; any other part is shown as text with the leading "\frac{"
                        // removed.
                        if (strings.get(0).contains("type")) {
                            GapFillContent.ContentType contentType1 = JsonUtils.parseString(strings.get(0), GapFillContent.ContentType.class);
                            Logger.d(TAG, "frac1 content" + contentType1.getContent() + " id = " + contentType1.getId());
                            frac1 = getEditTextView(contentType1.getId());
                            linearLayout.addView(frac1);
                        } else {
                            frac1 = null;
                            linearLayout.addView(getTextView(strings.get(0).replace("\\frac{", "")));
                        }

                        view.setBackgroundColor(getResources().getColor(R.color.color_black));
                        linearLayout.addView(view);
                        // The bar's LayoutParams exist only once it has been added to the
                        // LinearLayout, so this cast and the 1dp height must follow addView. Its
                        // width stays the vertical LinearLayout's default, which fills the column.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.height = ScreenUtil.dip2px(getContext(), 1);
                        if (strings.get(1).contains("type")) {
                            GapFillContent.ContentType contentType2 = JsonUtils.parseString(strings.get(1), GapFillContent.ContentType.class);
                            Logger.d(TAG, "frac2 content" + contentType2.getContent() + " id = " + contentType2.getId());
                            frac2 = getEditTextView(contentType2.getId());
                            linearLayout.addView(frac2);
                        } else {
                            // A bottom part shown as text has its trailing "}\"}" stripped.
                            linearLayout.addView(getTextView(strings.get(1).replace("}\"}", "")));
                        }

                        this.addView(linearLayout);
                        // This is set after this.addView because the FlowLayout supplies the
                        // params there. Once a blank changes, the watchers replace this width with
                        // an explicit pixel value.
                        linearLayout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

                        // The fraction parts are copied into final locals so the anonymous
                        // watchers can capture them.
                        final EditText finalFrac2 = frac2;
                        if (frac1 != null) {
                            frac1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // The column width is the largest of four values, capped at
                                    // mScreenWidth: the "123" width, the other blank's width plus
                                    // 10, the other blank's text width plus padding, and this
                                    // text's width plus padding. With 21px padding, this text at
                                    // 120px and an empty other blank 100px wide, that is
                                    // max(default, 110, 21, 141) = 141.
                                    int maxWidth = mEditTextDefaultWidth;
                                    if (finalFrac2 != null) {
                                        maxWidth = Math.max(finalFrac2.getWidth() + 10, maxWidth);
                                        maxWidth = Math.max(getTextWidth(finalFrac2.getText().toString()) + textWidthPadding, maxWidth);

                                    }

                                    maxWidth = Math.max(getTextWidth(editable.toString()) + textWidthPadding, maxWidth);
                                    maxWidth = Math.min(maxWidth, (int) mScreenWidth);

                                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                                    Logger.d(TAG, " afterTextChanged width 1 = " + maxWidth);
                                    layoutParams.width = maxWidth;

                                    // setLayoutParams makes the new width trigger a relayout, not
                                    // just change a field.
                                    linearLayout.setLayoutParams(layoutParams);
                                    editTextChange(frac1, editable);
                                }
                            });
                        }

                        if (frac2 != null) {
                            final EditText finalFrac1 = frac1;
                            frac2.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // The same sizing as the numerator's watcher with the roles
                                    // swapped, so the column fits both blanks whichever one
                                    // changes.
                                    int maxWidth = mEditTextDefaultWidth;
                                    if (finalFrac1 != null) {
                                        maxWidth = Math.max(finalFrac1.getWidth() + 10, maxWidth);
                                        maxWidth = Math.max(getTextWidth(finalFrac1.getText().toString()) + textWidthPadding, maxWidth);
                                    }

                                    maxWidth = Math.max(getTextWidth(editable.toString()) + textWidthPadding, maxWidth);
                                    maxWidth = Math.min(maxWidth, (int) mScreenWidth);

                                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                                    Logger.d(TAG, " afterTextChanged width 2 = " + maxWidth);
                                    layoutParams.width = maxWidth;
                                    linearLayout.setLayoutParams(layoutParams);
                                    editTextChange(finalFrac2, editable);

                                }
                            });
                        }
                    } else {
                        JLatexMathView jLatexMathView = new JLatexMathView(getContext());
                        // The text size passed is 18dp converted to pixels.
                        jLatexMathView.setTextSize(ScreenUtil.dip2px(getContext(), 18));
                        jLatexMathView.textColor(getResources().getColor(R.color.color_black));
                        // In a Java literal "\f" is a form-feed character, so this turns a form
                        // feed followed by "rac" into the LaTeX command \frac before rendering.
                        if (source.contains("\frac")) {
                            source = source.replace("\frac", "\\frac");
                        }
                        jLatexMathView.setLatex(source, true);
                        this.addView(jLatexMathView);
                    }
                } else if (contentType.isImageType()) {
                    // getImageView first gives the declared size, clamped to mScreenWidth; the
                    // branches below may replace those params.
                    ImageView imageView = getImageView(contentType);
                    // A "px" suffix is stripped before parsing; a value that still is not a number
                    // throws NumberFormatException.
                    float width = Float.valueOf(contentType.getWidth().replace("px", ""));
                    float height = Float.valueOf(contentType.getHeight().replace("px", ""));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (contentType.isBigImage()) {
                        // A big image's width is its declared width times density, capped at
                        // mScreenWidth, and its height keeps the proportion. For example, 300x150
                        // at density 3 is 900px wide (under a 984px cap) and 900 / 300 * 150 =
                        // 450px high.
                        int maxScreenWidth = (int) (width * mScreenDensity);
                        int imageWidth = maxScreenWidth;
                        imageWidth = Math.min(imageWidth, (int) mScreenWidth);
                        int imageHeight = (int) (imageWidth / width * height);

                        LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
                        Logger.d(TAG, "contentType = " + contentType + "  imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
                        imageView.setLayoutParams(layoutParams);
                    } else if (contentType.isSmallImage()){
                        // A small image narrower than 80 is widened to 80px with proportional
                        // height, so 40x20 becomes 80x40. Wider small images keep getImageView's
                        // sizing.
                        if (width < 80 ){
                            int minWidth = 80;
                            int minHeight = (int) (minWidth / width * height);
                            LayoutParams layoutParams = new LayoutParams(minWidth, minHeight);
                            Logger.d(TAG, "contentType = " + contentType + "  minWidth = " + minWidth + " minHeight = " + minHeight);
                            imageView.setLayoutParams(layoutParams);
                        }
                    }
                    Logger.d(TAG, "contentType = " + contentType);
                    // A solid colour placeholder shows until the image from getSrc loads.
                    Glide.with(this).load(contentType.getSrc()).placeholder(R.color.color_e2e2e2).into(imageView);
                    this.addView(imageView);
                } else if (contentType.isPType()) {
                    ImageView imageView = new ImageView(getContext());
                    LayoutParams layoutParams = new LayoutParams(0, 0);
                    imageView.setLayoutParams(layoutParams);
                    this.addView(imageView);
                } else if (contentType.getBlanklist() != null) {
                    // These sizes go through Integer.valueOf, so they must be whole numbers once
                    // "px" is removed; a decimal value throws NumberFormatException.
                    int imageWidth = Integer.valueOf(contentType.getWidth().replace("px", ""));
                    int imageHeight = Integer.valueOf(contentType.getHeight().replace("px", ""));
                    FrameLayout frameLayout = new FrameLayout(getContext());

                    // A full-image type is stretched to mScreenWidth, and everything on it, blanks
                    // included, is scaled by the same ratio; other types use ratio 1. The
                    // imageWidth > 0 test avoids dividing by zero.
                    float widthRatio = contentType.isFullImageType() && imageWidth > 0 ? (mScreenWidth / imageWidth) : 1f;

                    ImageView imageView = new ImageView(getContext());
                    // The image and its FrameLayout share one params object, so both take the
                    // scaled size.
                    LayoutParams layoutParams = new LayoutParams((int) (imageWidth * widthRatio), (int) (imageHeight * widthRatio));
                    imageView.setLayoutParams(layoutParams);
                    frameLayout.setLayoutParams(layoutParams);
                    frameLayout.addView(imageView);
                    Glide.with(this).load(contentType.getSrc()).placeholder(R.color.color_e2e2e2).into(imageView);
                    for (GapFillContent.ContentType type : contentType.getBlanklist()) {
                        final EditText editText = getEditTextView(type.getId());
                        frameLayout.addView(editText);
                        // x_pos and y_pos are percentages of the scaled image. With a 600px image,
                        // ratio 984 / 600 = 1.64 and x_pos 50, the left margin is (int)(50 * 600 *
                        // 1.64) / 100 = 492.
                        int leftMargin = (int) (type.getX_pos() * (float) imageWidth * widthRatio) / 100;
                        int topMargin = (int) (type.getY_pos() * (float) imageHeight * widthRatio) / 100;
                        // The size given here is overwritten below by the scaled one, for example
                        // 213x98 at ratio 1.64. The margins set the blank's top-left corner.
                        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(130, 60);
                        editLayoutParams.leftMargin = leftMargin;
                        editLayoutParams.topMargin = topMargin;
                        // default 130 * 60
                        editLayoutParams.width = (int) (130 * widthRatio);
                        editLayoutParams.height = (int) (60 * widthRatio);
                        editText.setLayoutParams(editLayoutParams);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                editTextChange(editText, s);

                            }
                        });
                    }
                    this.addView(frameLayout);
                }
            }
        }
        // Each call ends by appending a zero-width ImageView 5px high after the style's content.
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.height = 5;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
    }

    /**
     * Measures with one lazily created 18sp paint, the same size as the blanks and text views, so
     * results follow what those views draw. scaledDensity includes the user's font scale, as sp
     * units do. The result is in pixels, truncated.
     */
    public int getTextWidth(String sourceString) {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            float density = getResources().getDisplayMetrics().scaledDensity;
            mTextPaint.setTextSize(18 * density);
        }
        return (int) mTextPaint.measureText(sourceString);
    }

    /**
     * Builds one inline blank, appends it to mEditTextList (creating the list on first use) and
     * stores the content id as its tag. The caller must still add it to a parent and attach any
     * text watcher.
     */
    private EditText getEditTextView(int contentTypeId) {
        if (mEditTextList == null) {
            mEditTextList = new ArrayList<>();
        }
        // These margins give 5px on every side; the blank-list branch later replaces them with
        // FrameLayout params.
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        layoutParams.height = mEditTextDefaultHeight;
        EditText editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.select_gap_fill_edit_bg);
        editText.setLines(1);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setSingleLine(true);
        // The cap is mScreenWidth as it stood when this blank was built.
        editText.setMaxWidth((int) mScreenWidth);
        editText.setMinimumWidth(mEditTextDefaultHeight);
        editText.setTag(contentTypeId);
        // Focusing the blank does not raise the soft keyboard.
        editText.setShowSoftInputOnFocus(false);
        EditTextCursor.setCursorDrawableColor(editText, R.drawable.gap_shape_cursor_green);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The VdsAgent call runs on every focus change, but the listener hears only gains
                // of focus.
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus && mEditListener != null) {
                    mEditListener.onFocusView(v);
                }
            }
        });
        editText.setLayoutParams(layoutParams);
        mEditTextList.add(editText);
        return editText;
    }

    private ImageView getImageView(GapFillContent.ContentType contentType) {
        ImageView imageView = new ImageView(getContext());
        int imageWidth = (int) Float.parseFloat(contentType.getWidth().replace("px", ""));
        int imageHeight = (int) Float.parseFloat(contentType.getHeight().replace("px", ""));
        if (imageWidth > mScreenWidth) {
            // scale the height by the original width before clamping the width
            imageHeight = (int) (imageHeight * (mScreenWidth / imageWidth));
            imageWidth = (int) mScreenWidth;
        }
        LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Builds one 18sp black text view with 2px vertical padding and 5px vertical margins. It is
     * used for each character and for fraction parts given as text.
     */
    private TextView getTextView(String c) {
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;

        TextView textView = new TextView(getContext());
        textView.setPadding(0, 2, 0, 2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(getResources().getColor(R.color.color_black));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(c);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Called after each text change of a blank. Empty or null text fires onTextEmpty and anything
     * else fires onTextFill; without a listener nothing happens.
     */
    private void editTextChange(EditText editText, Editable s) {
        if (TextUtils.isEmpty(s)) {
            if (mEditListener != null) {
                mEditListener.onTextEmpty(editText);
            }
        } else {
            if (mEditListener != null) {
                mEditListener.onTextFill(editText);
            }
        }
    }

    private View getFracView(String source) {
        final List<String> strings = StringUtils.splitSourceList(source);
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (String s : strings) {
            if (s.contains("type")) {
                GapFillContent.ContentType contentType = JsonUtils.parseString(s, GapFillContent.ContentType.class);
                linearLayout.addView(getEditTextView(contentType.getId()));
            } else if (s.contains("time")) {
                JLatexMathView jLatexMathView = new JLatexMathView(getContext());
                jLatexMathView.setTextSize(ScreenUtil.dip2px(getContext(), 18));
                jLatexMathView.textColor(getResources().getColor(R.color.color_black));
                jLatexMathView.setLatex("\\" + s);
                linearLayout.addView(jLatexMathView);
            } else {
                JLatexMathView jLatexMathView = new JLatexMathView(getContext());
                jLatexMathView.setLatex(StringUtils.getNumber(s));
                linearLayout.addView(jLatexMathView);
            }
        }
        return linearLayout;
    }

    /**
     * Returns the same list the view keeps adding to and setData clears, or null if no blank has
     * been built yet.
     */
    public List<EditText> getEditTextList() {
        return mEditTextList;
    }

    /**
     * A listener set after setData still receives events, because the watchers read this field
     * only when an event fires.
     */
    public void setOnEditTextStateListener(EditTextStateListener listener) {
        mEditListener = listener;
    }

    /**
     * 当前View有填空时需要对边框，光标状态做操作时关联调用
     */
    public interface EditTextStateListener {
        // 传入当前点击的填空选框
        void onFocusView(View view);

        // 当前填空插入
        void onTextFill(EditText view);

        // 当前填空删除
        void onTextEmpty(EditText view);
    }
}
