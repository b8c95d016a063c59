/*
 * Builds a wrapping row of child views from a list of MathInfo parts. Text becomes one TextView
 * per character, so the FlowLayout parent can wrap anywhere inside it. Pictures load through Glide
 * at a size capped to mScreenWidth, and LaTeX renders through JLatexMathView. Gap parts become
 * single-line EditTexts whose touches go to the listener set through setOnEditTextTouchListener.
 * setScale must run before setData to affect picture sizes, because the cap is read only while the
 * views are built.
 */
package com.valravia.kousuan.module_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.kousuan.module_common.R;
import com.valravia.kousuan.module_common.model.MathInfo;
import com.bumptech.glide.Glide;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

import ru.noties.jlatexmath.JLatexMathView;

public class MathBodyView extends FlowLayout {
    private static final String TAG = MathBodyView.class.getSimpleName();
    /**
     * Pixel width that picture parts may not exceed; both constructors overwrite the 1080 default
     * with the screen width minus 32dp of side margins.
     */
    private float mScreenWidth = 1080;

    public MathBodyView(Context context) {
        this(context, null);
    }

    public MathBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densityScale = ScreenUtil.getDensity(context);
        //减去2边的marigin
        mScreenWidth = ScreenUtil.getScreenSize(context).width - (int) (32 * densityScale);
    }

    /**
     * 设置可用宽度比例
     *
     * @param scale 可用宽度占屏幕宽度（减去两侧边距）的比例
     */
    public void setScale(float scale) {
        float densityScale = ScreenUtil.getDensity(getContext());
        //减去2边的marigin
        mScreenWidth = ScreenUtil.getScreenSize(getContext()).width - (int) (32 * densityScale);
        // The base is recomputed before scaling, so repeated calls don't compound: with a 984px
        // base, setScale(0.5) then setScale(0.8) leaves about 787, not 393.
        mScreenWidth = mScreenWidth * scale;
    }

    public void setData(List<MathInfo> bodys) {
        // A null or empty list returns before removeAllViews, so the children shown before stay on
        // screen.
        if (bodys == null || bodys.size() == 0) {
            return;
        }
        removeAllViews();
        for (MathInfo info : bodys) {
            View view = null;
            if (info.isText()) {
                // Text parts add their own views here and leave view null, so the shared addView
                // at the end skips them; outer whitespace is trimmed, but each inner space still
                // gets its own TextView.
                String contents = info.getContent().trim();
                char[] chars = contents.toCharArray();
                for (char c : chars) {
                    TextView child = new TextView(getContext());
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    child.setTextColor(getResources().getColor(R.color.color_black));
                    child.setText(String.valueOf(c));
                    addView(child);
                }
            } else if (info.isPic()) {
                float densityScale = ScreenUtil.getDensity(getContext());
                ImageView iView = new ImageView(getContext());
                int width = (int) (densityScale * info.getStyle().getWidth());
                int height = (int) (densityScale * info.getStyle().getHeight());
                // Style sizes are in dp, and when the pixel width passes the cap the height
                // shrinks by the same ratio: 400x200dp at density 3 is 1200x600px, which with a
                // 984px cap becomes 984x492.
                if (width > mScreenWidth) {
                    //  对应高度改变
                    int newWidth = (int) mScreenWidth;
                    height = (int) (height * (newWidth / (float) width));
                    width = newWidth;
                }
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
                iView.setLayoutParams(lp);
                Glide.with(this)
                        .load(info.getContent())
                        .placeholder(R.color.color_e2e2e2)
                        .into(iView);
                view = iView;
            } else if (info.isBr()) {
                // Line-break parts become a zero-size view that takes a slot in the flow without
                // drawing anything.
                ImageView brView = new ImageView(getContext());
                view = brView;
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
                brView.setLayoutParams(lp);
            } else if (info.isLatex()) {
                JLatexMathView jLatexMathView = new JLatexMathView(getContext());
                jLatexMathView.setTextSize(ScreenUtil.dip2px(getContext(), 18));
                jLatexMathView.textColor(getResources().getColor(R.color.color_black));
                String source = info.getSource();
                if (source.contains("&gt;")) {
                    source = source.replace("&gt;", "$\\gt$");
                } else if (source.contains("&lt;")) {
                    source = source.replace("&lt;", "$\\lt$");
                }
                jLatexMathView.setLatex(source, true);
                view = jLatexMathView;
            } else if (info.isGap()) {
                EditText editText = new EditText(getContext());
                editText.setLines(1);
                editText.setSingleLine(true);
                editText.setMinimumWidth((int) mScreenWidth);
                editText.setMinimumWidth(50);
                // Returning true consumes the touch, so the EditText's own touch handling (focus,
                // cursor, keyboard) never runs; the listener is read at touch time, so it may be
                // set after setData.
                editText.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mEditListener != null) {
                            mEditListener.onTouch(v, event);
                        }
                        return true;
                    }
                });
                view = editText;
            }
            if (view != null) {
                addView(view);
            }
        }
    }

    private EditTextTouchListener mEditListener;

    public void setOnEditTextTouchListener(EditTextTouchListener editListener) {
        this.mEditListener = editListener;
    }

    public interface EditTextTouchListener {
        void onTouch(View v, MotionEvent event);
    }
}
