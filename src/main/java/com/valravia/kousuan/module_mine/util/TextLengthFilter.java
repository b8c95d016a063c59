/*
 * Limits an EditText's content by GB18030 byte length, in which ASCII counts 1 byte and common
 * Chinese characters 2, and refuses any insertion that would pass the limit.
 */
package com.valravia.kousuan.module_mine.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class TextLengthFilter implements InputFilter {

    private int mMaxLength;

    public TextLengthFilter(int maxLength){
        this.mMaxLength = maxLength;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The whole current text plus the incoming text is measured. With a limit of 10 and
            // "小明" (4 bytes) present, typing "abcdefg" (7 bytes) gives 11 and is refused.
            int length = dest.toString().getBytes("GB18030").length + source.toString().getBytes("GB18030").length;
            if (length > mMaxLength) {
                return "";
            }

            // On a deletion, which has an empty source, the whole removed range is dropped.
            if (source.length() < 1 && dend-dstart >= 1) {
                return "";
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return source;
    }
}
