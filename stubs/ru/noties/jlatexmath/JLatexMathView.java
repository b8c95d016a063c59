/* Stand-in for ru.noties.jlatexmath.JLatexMathView (the served jlatexmath-android 0.2.0 view lacks members this project calls): a plain view over the served JLatexMathDrawable. */
package ru.noties.jlatexmath;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows one LaTeX formula, drawn by {@link JLatexMathDrawable}. The view is as large as the
 * formula plus padding; given less room, the formula is scaled down to fit, vertically centred.
 * A formula that does not parse is shown as plain text; an empty one shows nothing.
 */
public class JLatexMathView extends View {
    private String mLatex;
    private boolean mTextMode;
    private float mTextSize;
    private int mTextColor = Color.BLACK;
    private JLatexMathDrawable mDrawable;

    public JLatexMathView(Context context) {
        this(context, null);
    }

    public JLatexMathView(Context context, AttributeSet attrs) {
        // This stub reads no XML attributes; the library's view can take its formula and text size
        // from them.
        super(context, attrs);
        if (!isInEditMode()) {
            // the fonts are read from the library's assets through the application context
            JLatexMathAndroid.init(context);
        }
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
    }

    /** Text size in pixels. */
    public void setTextSize(float textSize) {
        if (mTextSize != textSize) {
            mTextSize = textSize;
            rebuild();
        }
    }

    public JLatexMathView textColor(int color) {
        if (mTextColor != color) {
            mTextColor = color;
            rebuild();
        }
        return this;
    }

    /** A formula in math mode. */
    public void setLatex(String latex) {
        setLatex(latex, false);
    }

    /**
     * With textMode the source is read as text: characters and spaces stay as written and
     * formulas go between $ signs, e.g. "3 $\gt$ 2". Without it the whole source is one formula.
     */
    public void setLatex(String latex, boolean textMode) {
        mLatex = latex;
        mTextMode = textMode;
        rebuild();
    }

    /** The drawable of the current formula; null while there is none. */
    public JLatexMathDrawable getDrawable() {
        return mDrawable;
    }

    private void rebuild() {
        mDrawable = null;
        if (mLatex != null && mLatex.trim().length() > 0) {
            String source = mTextMode ? textModeSource(mLatex) : mLatex;
            mDrawable = build(source);
            if (mDrawable == null) {
                mDrawable = build("\\text{" + escape(mLatex) + "}");
            }
        }
        requestLayout();
        invalidate();
    }

    private JLatexMathDrawable build(String source) {
        try {
            return JLatexMathDrawable.builder(source)
                    .textSize(mTextSize)
                    .color(mTextColor)
                    .align(JLatexMathDrawable.ALIGN_LEFT)
                    .build();
        } catch (RuntimeException | LinkageError e) {
            // a formula that does not parse, or the renderer's fonts not loading (its classes
            // then fail to initialise): nothing is drawn
            return null;
        }
    }

    /** Text between $ signs becomes a formula, the rest \text{...}: "3 $\gt$ 2". */
    private static String textModeSource(String latex) {
        StringBuilder sb = new StringBuilder(latex.length() + 16);
        StringBuilder part = new StringBuilder();
        boolean math = false;
        for (int i = 0; i <= latex.length(); i++) {
            boolean end = i == latex.length();
            char c = end ? '$' : latex.charAt(i);
            if (end || (c == '$' && (i == 0 || latex.charAt(i - 1) != '\\'))) {
                if (part.length() > 0) {
                    if (math) {
                        sb.append('{').append(part).append('}');
                    } else {
                        sb.append("\\text{").append(part).append('}');
                    }
                    part.setLength(0);
                }
                math = !math;
            } else {
                part.append(c);
            }
        }
        return sb.toString();
    }

    /** Shows TeX's special characters as themselves. */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\backslash ");
                    break;
                case '{':
                case '}':
                case '$':
                case '%':
                case '&':
                case '#':
                case '_':
                    sb.append('\\').append(c);
                    break;
                case '^':
                    sb.append("\\wedge ");
                    break;
                case '~':
                    sb.append("\\sim ");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = mDrawable == null ? 0 : mDrawable.getIntrinsicWidth();
        int contentHeight = mDrawable == null ? 0 : mDrawable.getIntrinsicHeight();
        int width = Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // the drawable fits and places the formula inside its bounds, measured from the canvas origin
        mDrawable.setBounds(0, 0, width, height);
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
