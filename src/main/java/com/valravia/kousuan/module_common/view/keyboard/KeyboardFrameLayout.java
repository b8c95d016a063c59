/*
 * A keyboard view that holds seven key panels, shows only the one picked by a KeyBoardViewType,
 * and turns key taps into insert or delete calls on one registered KeyboardTypeView.
 * onFinishInflate stores the panel containers. setKeyboardTypeViewVisible uses them to switch
 * panels and to wire the keys of the panel it shows to this view's onClick. onClick maps the
 * tapped key's id to text and forwards it. Taps made before a listener is registered, or after
 * null is registered, are dropped.
 */
package com.valravia.kousuan.module_common.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.R;

/**
 * TODO 需要将所有的keyBoard都抽象出来，不然以后每增加一种键盘都需要写对应的listener
 */
public class KeyboardFrameLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "KeyboardFrameLayout";

    /**
     * Panel containers, null until onFinishInflate has looked them up; setKeyboardTypeViewVisible
     * dereferences all seven, so it must not run before then.
     */
    private LinearLayout mFourOperationLL;
    private LinearLayout mNumOperationLL;
    private LinearLayout mNumLL;
    private LinearLayout mNumSquareLL;
    private LinearLayout mRightErrorLL;
    private LinearLayout mXyzLL;
    private LinearLayout mCompareLL;
    /**
     * The one receiver of key output; null until registerKeyboardTypeViewListener is called, and
     * every forwarding path in onClick checks for null first.
     */
    private KeyboardTypeView mKeyboardTypeView;

    /**
     * Callback for whatever shows the typed text: insertChar gets the text for a key and
     * deleteChar gets the delete keys.
     */
    public interface KeyboardTypeView {
        void insertChar(CharSequence charSequence);
        void deleteChar();
    }

    public KeyboardFrameLayout(Context context) {
        this(context,null);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the keyboard layout is always inflated as children of this
     * view.
     */
    public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root adds the layout's views directly under this FrameLayout, so the
        // findViewById calls below search that layout.
        inflate(getContext(), R.layout.keyboard_view,this);
    }

    /**
     * Caches the seven panel containers once the children exist. Key listeners are not set here;
     * they are set per panel when it is shown.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //四则运算选项
        mFourOperationLL = findViewById(R.id.keyboard_operation_view_ll);
        //数字四则运算选项
        mNumOperationLL = findViewById(R.id.keyboard_number_operation_view_ll);
        //数字键盘
        mNumLL = findViewById(R.id.keyboard_number_view_ll);
        //数字加平方键盘
        mNumSquareLL = findViewById(R.id.keyboard_number_xy_view_ll);
        //数字对和错
        mRightErrorLL = findViewById(R.id.keyboard_right_error_view_ll);
        //数字xyz
        mXyzLL = findViewById(R.id.keyboard_xyz_view_ll);
        //比较大小
        mCompareLL = findViewById(R.id.keyboard_compare_view_ll);

    }

    /**
     * Wires only the x, y and z keys of the xyz panel; their label text is what onClick sends.
     */
    private void xyxKeyboardListener() {
        findViewById(R.id.keyboard_xyz_key_view_x).setOnClickListener(this);
        findViewById(R.id.keyboard_xyz_key_view_y).setOnClickListener(this);
        findViewById(R.id.keyboard_xyz_key_view_z).setOnClickListener(this);
    }

    /**
     * Digit keys, dot and delete of the plain number panel. Every key except delete reaches
     * onClick's TextView branch, so each must be a TextView.
     */
    private void numKeyboardListener() {
        findViewById(R.id.keyboard_number_key_view_one).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_two).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_three).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_four).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_five).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_six).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_seven).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_eight).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_nine).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_zero).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_dot).setOnClickListener(this);
        findViewById(R.id.keyboard_number_key_view_delete).setOnClickListener(this);
    }

    /**
     * The four operator keys of the operation-only panel. The sub key here is sent as "-" by
     * onClick; the others send their label text.
     */
    private void fourOperationKeyboardListener() {
        findViewById(R.id.keyboard_operation_key_view_add).setOnClickListener(this);
        findViewById(R.id.keyboard_operation_key_view_sub).setOnClickListener(this);
        findViewById(R.id.keyboard_operation_key_view_plus).setOnClickListener(this);
        findViewById(R.id.keyboard_operation_key_view_div).setOnClickListener(this);
    }

    /**
     * Digits, dot, delete and the four operators of the number plus operation panel.
     */
    private void numOperationKeyboardListener() {
        findViewById(R.id.keyboard_number_operation_view_one).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_two).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_three).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_four).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_five).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_six).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_seven).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_eight).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_nine).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_dot).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_zero).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_delete).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_add).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_sub).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_plus).setOnClickListener(this);
        findViewById(R.id.keyboard_number_operation_view_div).setOnClickListener(this);
    }

    private void rightErrorKeyboardListener() {
        findViewById(R.id.keyboard_right_error_key_view_right).setOnClickListener(this);
        findViewById(R.id.keyboard_right_error_key_view_error).setOnClickListener(this);
    }

    /**
     * Keys of the number plus square panel. Square is sent as "²", sub as "-", delete calls
     * deleteChar, and the rest send their label text.
     */
    private void multiKeyBoardListener() {
        findViewById(R.id.keyboard_key_view_add).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_sub).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_plu).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_div).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_square).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_one).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_two).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_three).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_four).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_five).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_six).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_seven).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_eight).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_nine).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_zero).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_dot).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_x).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_y).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_z).setOnClickListener(this);
        findViewById(R.id.keyboard_key_view_delete).setOnClickListener(this);
    }

    /**
     * The three comparison keys; they send their label text.
     */
    private void compareKeyBoardListener() {
        findViewById(R.id.keyboard_compare_key_view_greater).setOnClickListener(this);
        findViewById(R.id.keyboard_compare_key_view_equal).setOnClickListener(this);
        findViewById(R.id.keyboard_compare_key_view_less).setOnClickListener(this);
    }

    /**
     * Each of the seven branches makes its panel visible and wires its keys only on a match, and
     * sets it GONE otherwise. So for any enum value exactly one panel shows, and for null all
     * seven are hidden. For example, RIGHT_ERROR leaves only the right/error panel visible. Keys
     * wired by earlier calls keep their listener, but their panels are GONE. Calling again with
     * the same type just sets the same listener again.
     */
    public void setKeyboardTypeViewVisible(KeyBoardViewType type) {
        if (type == KeyBoardViewType.NUM) {
            mNumLL.setVisibility(VISIBLE);
            numKeyboardListener();
        } else {
            mNumLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.NUM_OPERATION) {
            mNumOperationLL.setVisibility(VISIBLE);
            numOperationKeyboardListener();
        } else {
            mNumOperationLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.NUM_SQUARE) {
            mNumSquareLL.setVisibility(VISIBLE);
            multiKeyBoardListener();
        } else {
            mNumSquareLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.XYZ) {
            mXyzLL.setVisibility(VISIBLE);
            xyxKeyboardListener();
        } else {
            mXyzLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.OPERATION) {
            mFourOperationLL.setVisibility(VISIBLE);
            fourOperationKeyboardListener();
        } else {
            mFourOperationLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.RIGHT_ERROR) {
            mRightErrorLL.setVisibility(VISIBLE);
            rightErrorKeyboardListener();
        } else {
            mRightErrorLL.setVisibility(GONE);
        }

        if (type == KeyBoardViewType.COMPARE) {
            mCompareLL.setVisibility(VISIBLE);
            compareKeyBoardListener();
        } else {
            mCompareLL.setVisibility(GONE);
        }
    }

    /**
     * Maps a key id to its output. The delete keys call deleteChar. Right and error insert their
     * string resources. Square and the two sub ids insert fixed text. Any other id inserts the
     * view's own label, so it must be a TextView.
     */
    @Override
    public void onClick(View v) {
        CharSequence charSequence;
        int id = v.getId();
        // Only these three delete ids trigger deletion. Delete keys return early, so they are
        // never cast to TextView or inserted as text.
        if (id == R.id.keyboard_key_view_delete || id == R.id.keyboard_number_key_view_delete || id == R.id.keyboard_number_operation_view_delete) {
            if (mKeyboardTypeView != null){
                mKeyboardTypeView.deleteChar();
            }
            return;
        } else if (id == R.id.keyboard_key_view_square) {
            charSequence = "²";
        } else if (id == R.id.keyboard_right_error_key_view_error) {
            if (mKeyboardTypeView != null) {
                mKeyboardTypeView.insertChar(getResources().getString(R.string.error_symbol));
            }
            return;
        } else if (id == R.id.keyboard_right_error_key_view_right) {
            if (mKeyboardTypeView != null) {
                mKeyboardTypeView.insertChar(getResources().getString(R.string.right_symbol));
            }
            return;
        } else if (id == R.id.keyboard_key_view_sub || id == R.id.keyboard_operation_key_view_sub) {
            charSequence = "-";
        } else {
            // Fallback for every other wired key. A key that is not a TextView would throw
            // ClassCastException here.
            charSequence = ((TextView) v).getText();
        }
        Logger.d(TAG,"charSequence = "+charSequence);
        if (mKeyboardTypeView != null) {
            mKeyboardTypeView.insertChar(charSequence);
        }
    }

    /**
     * Replaces any earlier listener; only one receiver is kept, and passing null stops all
     * forwarding.
     */
    public void registerKeyboardTypeViewListener(KeyboardTypeView keyboardTypeView) {
        mKeyboardTypeView = keyboardTypeView;
    }
}
