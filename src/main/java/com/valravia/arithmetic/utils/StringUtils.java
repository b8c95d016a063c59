/*
 * Helpers for question strings. In these, operands sit between operator symbols, '#'-wrapped
 * markup marks fractions (frac{a}{b}, optionally with a whole-number prefix) and powers (^n), and
 * '@' marks the blank to be filled. stringToLatex splits a question on operators, rewrites each
 * operand into LaTeX, and rejoins the parts with the operators in their original order. The other
 * methods locate the blank or split around it, convert the compact e-r-t fraction form, and
 * estimate a question's printed width.
 */
package com.valravia.arithmetic.utils;

import android.util.Log;

import com.valravia.android.base.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "StringUtils";
    /**
     * Operator symbols that separate operands. The pattern is used both to split a question and to
     * collect, in order, the operators between the parts.
     */
    private static final String ARITHMETIC_PATTERN = ">|<|(>=)|(<=)|\\+|-|=|×|÷|○";
    /**
     * An optional minus or whole number, then e numerator r denominator t, ending the string, e.g.
     * 1e2r3t.
     */
    private static final String ERT_PATTERN = "(-|\\d+)?e\\d+r\\d+t$";
    /**
     * A '#'-wrapped fraction with an optional whole part, whose numerator and denominator are
     * digits, '?' or '□'. A blank '@' does not fit here.
     */
    private static final String FRACTION_PATTERN = "(#(\\d+)?frac\\{(\\d+|\\?|□)\\}\\{(\\d+|\\?|□)\\}#)";
    private static final String AT_PATTERN = "@";
    private static final String POWER_PATTERN = "#\\^\\d+#";
    /**
     * 结果@only出现在第0位
     */
    private static final String AT_FIRST_PATTERN = "@|(#(@)?frac\\{@\\}\\{@\\}(#)?)";
    private static final String AT_MIDDLE_PATTERN = "((@|(#(@)?frac\\{@\\}\\{@\\}(#)?)))";
    private static final String AT_LAST_PATTERN = "(@|(#(@)?frac\\{@\\}\\{@\\}(#)?))";
    private static final String FRACTION_AT_PATTERN = "#(@)?frac\\{@\\}\\{@\\}(#)?";

    public static String stringToLatex(String result){
        return stringToLatexAddSpace(result, false, false);
    }

    /**
     * @param result
     * @param leftRightSpaceNeeded
     * @param fractionLeftSpace 填空分数左侧是否需要加间距
     * @return
     */
    public static String stringToLatexAddSpace(String result, boolean leftRightSpaceNeeded, boolean fractionLeftSpace) {
        // Escapes percent signs, since LaTeX would otherwise read them as the start of a comment.
        if (result.contains("%")) result = result.replace("%", "\\%");
        Pattern p = Pattern.compile(ARITHMETIC_PATTERN);
        // A leading operator yields an empty first part, so '-3' gives '' and '3', and the minus
        // is still written before the 3.
        String[] splitString = p.split(result);
        Matcher m = p.matcher(result);
        Queue<String> subString = new ArrayDeque<>();
        // Operators are queued in the order found, so the k-th operator follows the k-th part.
        while (m.find()) {
            subString.add(result.substring(m.start(), m.end()));
        }
        return addSpaceToString(splitString, subString,leftRightSpaceNeeded, fractionLeftSpace);
    }

    /**
     * Example: '3+#frac{1}{2}#' arrives as parts '3' and '#frac{1}{2}#' with queue '+', and is
     * rebuilt as 3+\frac{1}{2}.
     */
    private static String addSpaceToString(String[] stringList, Queue<String> subString, boolean leftRightSpaceNeeded, boolean fractionLeftSpace) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < stringList.length; i++) {
            String splitString = stringList[i];

            // Either way each part is written before the operator that follows it.
            if (!leftRightSpaceNeeded) {
                //题目文字与算式不需要左右间距
                if (isContainFractionNum(splitString)) {
                    // Splitting on 'frac' separates the optional whole part from the braces. For
                    // example, '#2frac{1}{3}#' gives '#2' and '{1}{3}#', which are rebuilt as
                    // 2\frac{1}{3}.
                    String[] fractionStringArray = splitString.split("frac");
                    result.append(fractionStringArray[0].replace("#", "")).append("\\").append("frac").append(fractionStringArray[1].replace("#", ""));
                } else if (isPowerString(splitString)) {
                    // '3#^2#' becomes 3^2.
                    result.append(splitString.replace("#", ""));
                } else {
                    result.append(splitString);
                }

                if (!subString.isEmpty())
                    result.append(subString.poll());

            } else {
                //不是填空算式，文字与算式需要左右间距
                if (isContainFractionNum(splitString)) {
                    String[] fractionStringArray = splitString.split("frac");
                    result.append(fractionStringArray[0].replace("#", "")).append("\\").append("frac").append(fractionStringArray[1].replace("#", ""));
                } else if (isPowerString(splitString)) {
                    result.append(splitString.replace("#", ""));
                }else {
                    result.append(splitString);
                }
                if (!subString.isEmpty()) result.append(subString.poll());
            }

        }
        return result.toString();
    }

    /**
     * 判断是否包含分数数字
     */
    public static boolean isContainFractionNum(String string) {
        Pattern pattern = Pattern.compile(FRACTION_PATTERN);
        Matcher matcher = pattern.matcher(string);
        // lookingAt anchors at the start, so the fraction must begin the part; text after it is
        // allowed.
        return matcher.lookingAt();
    }

    public static boolean isContainFractionAt(String string) {
        Pattern pattern = Pattern.compile(FRACTION_AT_PATTERN);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    public static String[] splitAtORFractionAt(String result) {
        String[] str;
        if (isContainFractionAt(result)) {
            Log.d(TAG, "isContainFractionAt");
            // Splits around the blank fraction, so '3+#frac{@}{@}#=1' gives '3+' and '=1'.
            // Otherwise it splits on '@', so '3+@=5' gives '3+' and '=5'.
            str = result.split(FRACTION_AT_PATTERN);
        } else {
            Log.d(TAG, "ContainAt");
            str = result.split(AT_PATTERN);
        }
        return str;
    }

    //结果所在的位置
    public static boolean isResultAtFirst(String result) {
        Pattern pattern = Pattern.compile(AT_FIRST_PATTERN);
        Matcher matcher = pattern.matcher(result);
        // True when the text starts with '@' or a blank fraction, e.g. '@+3=5'.
        return matcher.lookingAt() && matcher.start() == 0;
    }

    public static boolean isResultAtLast(String result) {
        Pattern pattern = Pattern.compile(AT_LAST_PATTERN);
        Matcher matcher = pattern.matcher(result);
        // Only the first blank found is tested. The result is true when that blank ends the
        // string, e.g. in '3+5=@' the match ends at 5, which is the length.
        return matcher.find() && matcher.end() == result.length();
    }

    public static boolean isResultAtMiddle(String result) {
        // Also true for a string with no blank at all, since neither end test passes.
        return !isResultAtFirst(result) && !isResultAtLast(result);
    }

    public static boolean isPunctuationStr(String result) {
        Pattern pattern = Pattern.compile(ARITHMETIC_PATTERN);
        Matcher matcher = pattern.matcher(result);
        return matcher.lookingAt();
    }


    /**
     * ERT化为latex
     */
    public static String ERTTOLatexFraction(String result) {
        Pattern pattern = Pattern.compile(ERT_PATTERN);
        Matcher matcher = pattern.matcher(result);
        // Blanks are removed before the form is checked, so '@1e2r3t' still converts.
        result = result.replace("@", "");
        if (!isERTFraction(result)) return result;
        // 'e' is replaced last because '\frac{' contains an 'r' that the first replace would turn
        // into '}{'. For example, '1e2r3t' becomes 1e2}{3t, then 1e2}{3}, then 1\frac{2}{3}.
        return result.replace("r", "}{").replace("t", "}").replace("e", "\\frac{");
    }

    public static boolean isERTFraction(String string) {
        Pattern pattern = Pattern.compile(ERT_PATTERN);
        Matcher matcher = pattern.matcher(string);
        // lookingAt anchors the start and the pattern's $ anchors the end, so the whole string
        // must be in e-r-t form.
        return matcher.lookingAt();
    }

    public static String replaceAt(String string){
        if(string.contains(AT_PATTERN)) string = string.replace(AT_PATTERN, "");
        return string;
    }

    public static boolean isPowerString(String string){
        Pattern pattern = Pattern.compile(POWER_PATTERN);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * 算式的长度 包括 符号和数字
     */
    public static int strLength(String result, String unit) {
        // Estimates printed width. Operand text is measured in GBK bytes, so ASCII digits count 1
        // and CJK characters count 2. Each operator then adds 1 for '-' and 2 for any other.
        int questionStrLength = 0;
        Pattern p = Pattern.compile(ARITHMETIC_PATTERN);
        String[] splitString = p.split(result);
        Matcher m = p.matcher(result);
        Queue<String> subString = new ArrayDeque<>();
        while (m.find()) {
            int start  = m.start();
            int end  = m.end();
            Logger.d(TAG,"start = " + start + " end = " + end + " subString = " + result.substring(start,end));
            subString.add(result.substring(start,end));
        }
        StringBuilder resultStr = new StringBuilder();
        for (int i = 0; i < splitString.length; i++) {
            String splitStr = splitString[i];
            Logger.d(TAG,"strLength splitString = " + splitStr);
            // A stacked fraction is measured by its longer line, and a tie keeps the denominator.
            // The whole part stays glued to the numerator, so '#2frac{1}{3}#' compares 21 with 3
            // and keeps 21.
            if (isContainFractionNum(splitStr)) {
                String[] str = splitStr.replace("#", "").split("\\}\\{");
                String numerator = str[0].replace("frac{","");
                String denominator = str[1].replace("}","");
                if (numerator.length() > denominator.length()) {
                    resultStr.append(numerator);
                } else {
                    resultStr.append(denominator);
                }
                Logger.d(TAG,"strLength if = " + splitStr);
            } else if (isPowerString(splitStr)) {
                Logger.d(TAG,"strLength isPowerString = " + splitStr);
                resultStr.append(splitStr.replace("#",""));
            } else if(isContainFractionAt(splitStr)){
                Logger.d(TAG,"strLength isContainFractionAt  = " + splitStr);
                resultStr.append(splitStr.replaceAll(FRACTION_AT_PATTERN,""));
            } else {
                Logger.d(TAG,"strLength else = " + splitStr);
                resultStr.append(splitStr);
            }
        }
        try {
            questionStrLength = questionStrLength + resultStr.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.d(TAG,"UnsupportedEncodingException = " + e.getMessage());
            // If GBK is unavailable, each character counts 1.
            questionStrLength = questionStrLength + resultStr.toString().length();
        }
        // Example: '12+#frac{1}{25}#' measures '1225' as 4 bytes, plus 2 for '+', which gives 6.
        for (String str : subString) {
            if (str.equals("-")) {
                questionStrLength += 1;
            } else {
                questionStrLength += 2;
            }
        }

        Logger.d(TAG,"questionStrLength = " + questionStrLength);
        return questionStrLength;
    }

}
