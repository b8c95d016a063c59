/*
 * Tints an EditText's cursor. On API 29 and above it uses the public cursor drawable methods;
 * below that it reaches TextView's private cursor fields through reflection.
 */
package com.valravia.android.base.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;

public class EditTextCursor {
    /**
     * 动态设置EditText 的光标颜色
     *
     * @param editText 目标输入框
     * @param color    光标颜色
     */
    public static void setCursorDrawableColor(EditText editText, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 29) {// Android 10 及以上可直接设置光标 Drawable
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate gives this view its own drawable state, so the colour filter does not
                // spread to other views that share the drawable.
                cursor = cursor.mutate();
                cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                editText.setTextCursorDrawable(cursor);
            }
        } else {
            // Reads the cursor resource id from TextView, builds two tinted drawables from it, and
            // stores them in the Editor's two-element mCursorDrawable array. Any failure, such as
            // a missing field or a zero resource id, is caught before the array is set and leaves
            // the cursor unchanged.
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(editText);
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                Object editor = field.get(editText);
                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                Drawable[] drawables = {editText.getContext().getResources()
                        .getDrawable(drawableResId), editText.getContext().getResources().getDrawable(drawableResId)};
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                field.set(editor, drawables);
            } catch (Throwable ignored) {
            }
        }
    }
}
