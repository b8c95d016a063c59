/*
 * Turns exercise text written in a small markup (#frac{a}{b}# fractions with an optional whole
 * part, #^n# powers, @ answer slots and compact e…r…t fractions) into LaTeX strings, and converts
 * between the two fraction forms. It also finds where the answer slot sits, checks whether an
 * e…r…t answer equals the right answer in value but not in form, and estimates how wide a text
 * will show. Several methods split text on the operators of ARITHMETIC_PATTERN and keep the
 * matched operators in a FIFO queue. Each segment can then be rebuilt and the operators put back
 * between segments in their original order. Patterns are compiled on each call, and no mutable
 * state is shared.
 */
package com.valravia.kousuan.module_common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.android.base.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//字符串相关处理
public class StringUtils {

    /**
     * Converts a power with no operator and no # markers, so it comes back as "^{2}".
     * isResultAtLast reports false because the text holds no @.
     */
    public static void main(String[] args) {
        String latex = stringToLatex("^{2}");
        boolean resultAtLast = isResultAtLast("^{2}");
        System.out.println("result = " + resultAtLast);
        System.out.println("latex = " + latex);
    }

    private static final String TAG = "StringUtils";
    //#^2#
    private static final String POWER_PATTERN = "#\\^\\d+#";
    //作答区占位符
    private static final String AT_PATTERN = "@";
    //分数类型
    private static final String FRACTION_PATTERN = "((((\\()?#(\\d+)?)|((\\d+)#))?frac\\{(\\d+|\\?|□)\\}\\{(\\d+|\\?|□)\\}#)";
    //@和普通分数的类型结合
    private static final String FRACTION_AT_PATTERN = "#(@)?frac\\{@\\}\\{@\\}(#)?";
    //答案在第一位
    private static final String AT_FIRST_PATTERN = AT_PATTERN + "|(" + FRACTION_AT_PATTERN + ")";
    //结果在最后
    private static final String AT_LAST_PATTERN = "(" + AT_PATTERN + "|(" + FRACTION_AT_PATTERN + "))";
    //数字和拆分字面量运算符
    private static final String ARITHMETIC_PATTERN = ">|<|(>=)|(<=)|\\+|-|=|×|÷|○";
    //结果在中间
    private static final String AT_MIDDLE_PATTERN = "((" + AT_FIRST_PATTERN + "))";
    /**
     * ertToFrac 匹配数字e数字r数字t情况
     */
    private static final String ERT_PATTERN = "((-|-\\d+|\\d+)?e\\d+r\\d+t$)";
    private static final String NOT_NUMBER = "[^0-9]";
    private static final String ANY_SPACE = "\\s";

    /**
     * Escapes % for LaTeX and drops $ and @ before splitting, so an answer slot leaves no trace in
     * the output. E.g. "3+#frac{1}{2}#=@" becomes "3+#frac{1}{2}#=". It splits into "3" and
     * "#frac{1}{2}#" with queue [+, =], and addSpaceToString returns "3+\frac{1}{2}=".
     */
    public static String stringToLatexAddSpace(String string, boolean isAddSpaceAtFirst, boolean isAddSpaceAtLast) {
        if (string.contains("%")) {
            string = string.replace("%", "\\%");
        }
        if (string.contains("$")) {
            string = string.replace("$", "");
        }
        if (string.contains("@")) {
            string = string.replace("@", "");
        }
        Pattern pattern = Pattern.compile(ARITHMETIC_PATTERN);
        // Pattern.split keeps only the text between operators. The matcher below collects the
        // operators themselves in the same left-to-right order, and addSpaceToString interleaves
        // the two.
        String[] splitString = pattern.split(string);
        Matcher matcher = pattern.matcher(string);
        Queue<String> queue = new ArrayDeque<>();
        while (matcher.find()) {
            queue.add(string.substring(matcher.start(), matcher.end()));
        }
        return addSpaceToString(splitString, queue, isAddSpaceAtFirst, isAddSpaceAtLast);
    }

    public static String stringToLatex(String string) {
        return stringToLatexAddSpace(string, false, false);
    }


    /**
     * 字符串游走
     *
     * @param splitString       String[]
     * @param isAddSpaceAtFirst boolean
     * @param isAddSpaceAtLast  boolean
     * @return String
     */
    private static String addSpaceToString(String[] splitString, Queue<String> queue, boolean isAddSpaceAtFirst, boolean isAddSpaceAtLast) {
        // Rebuilds the text one segment at a time. Each piece has #p# turned into backslashes and
        // its whitespace removed. A fraction then loses its # markers and gets a backslash before
        // frac, a power just loses its # markers, and anything else is copied. After each piece
        // the next queued operator, if any, is appended.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < splitString.length; i++) {
            if (isAddSpaceAtFirst) {
                String splitSub = replacePWithShift(splitString[i]);
                if (isContainFractionNum(splitSub)) {
                    // Splitting on frac keeps the whole part in front. "5#frac{5}{2}#" gives "5#"
                    // and "{5}{2}#", which join as "5\frac{5}{2}"; only the first two pieces are
                    // used.
                    final String[] split = splitSub.split("frac");
                    sb.append(split[0].replace("#", ""));
                    sb.append("\\").append("frac");
                    sb.append(split[1].replace("#", ""));
                } else if (isPowerString(splitSub)) {
                    sb.append(splitSub.replace("#", ""));
                } else {
                    sb.append(splitSub);
                }
                // Appending one queued operator after each segment restores the original order. A
                // leading operator works too: "-3" splits into "" and "3", so the result is ""
                // then "-" then "3".
                if (!queue.isEmpty()) {
                    String remove = queue.poll();
                    sb.append(remove);
                }
            } else {
                String splitSub = replacePWithShift(splitString[i]);
                if (isContainFractionNum(splitSub)) {
                    final String[] split = splitSub.split("frac");
                    sb.append(split[0].replace("#", ""));
                    sb.append("\\").append("frac");
                    sb.append(split[1].replace("#", ""));
                } else if (isPowerString(splitSub)) {
                    sb.append(splitSub.replace("#", ""));
                } else {
                    sb.append(splitSub);
                }
                if (!queue.isEmpty()) {
                    String remove = queue.poll();
                    sb.append(remove);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 分数拆分成字符数组（里面只有数字之间的）等
     *
     * @param source String
     * @return List<String>
     */
    public static List<String> splitSource(String source) {
        // Splits on single backslashes and drops empty pieces and the bare braces of a \frac.
        // Other pieces keep only their digits unless they contain "type". E.g. "\frac{\3\}{\4\}"
        // splits into "", "frac{", "3", "}{", "4", "}" and returns [3, 4].
        String[] arr1 = source.split("\\\\");
        final List<String> resultList = new ArrayList<>();
        for (String string : arr1) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            if ("}{".equals(string)) {
                continue;
            }
            if ("}".equals(string)) {
                continue;
            }
            if ("frac{".equals(string)) {
                continue;
            }
            if (!string.contains("type")) {
                // getNumber also drops a minus sign or a decimal point, so "-3" is stored as "3".
                string = getNumber(string);
            }
            resultList.add(string);
        }
        return resultList;
    }

    /**
     * Applies the same filtering as splitSource, but keeps each remaining piece as written, with
     * no digit extraction.
     */
    public static List<String> splitSourceList(String source) {
        String[] arr1 = source.split("\\\\");
        final List<String> resultList = new ArrayList<>();
        for (String string : arr1) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            if ("}{".equals(string)) {
                continue;
            }
            if ("}".equals(string)) {
                continue;
            }
            if ("frac{".equals(string)) {
                continue;
            }
            resultList.add(string);
        }
        return resultList;
    }

    /**
     * 是否以分数开头，如#frac{6}{5}#、5#frac{5}{2}#
     *
     * @param string String
     * @return boolean
     */
    public static boolean isContainFractionNum(String string) {
        // lookingAt anchors the match at index 0 but lets text follow. So "#frac{1}{2}#+3" counts
        // as a fraction here while "3+#frac{1}{2}#" does not. The braces may also hold ? or □.
        Pattern pattern = Pattern.compile(FRACTION_PATTERN);
        Matcher matcher = pattern.matcher(string);
        return matcher.lookingAt();
    }

    public static boolean isContainFractionAt(String string) {
        // Unlike the fraction check, find searches the whole string, so a #frac{@}{@} slot
        // anywhere counts.
        Pattern pattern = Pattern.compile(FRACTION_AT_PATTERN);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * Splits the text around its answer slot: around a whole fraction slot when one exists,
     * otherwise around each @. E.g. "3+@=5" gives ["3+", "=5"].
     */
    public static String[] splitAtORFractionAt(String string) {
        if (isContainFractionAt(string)) {
            Log.d(TAG, "isContainFractionAt");
            return string.split(FRACTION_AT_PATTERN);
        } else {
            Log.d(TAG, "ContainAt");
            return string.split(AT_PATTERN);
        }
    }

    public static boolean isResultAtFirst(String string) {
        // True when the text opens with @ or with a #frac{@}{@} slot, e.g. "@+3=5".
        final Pattern pattern = Pattern.compile(AT_FIRST_PATTERN);
        final Matcher matcher = pattern.matcher(string);
        return matcher.lookingAt() && matcher.start() == 0;
    }

    public static boolean isResultAtLast(String string) {
        // find stops at the first slot found, so the result is true only when that first slot also
        // ends the string, as in "3+5=@".
        final Pattern pattern = Pattern.compile(AT_LAST_PATTERN);
        final Matcher matcher = pattern.matcher(string);
        return matcher.find() && matcher.end() == string.length();
    }

    public static boolean isResultAtMiddle(String string) {
        // Text with no slot at all also counts as middle, since both checks fail for it.
        return !isResultAtFirst(string) && !isResultAtLast(string);
    }

    /**
     * 是否以字面量运算符开头
     *
     * @param stringSub String
     * @return boolean
     */
    public static boolean isPunctuationStr(String stringSub) {
        // Only the start of stringSub is tested: "+3" matches, "3+" does not.
        final Pattern pattern = Pattern.compile(ARITHMETIC_PATTERN);
        final Matcher matcher = pattern.matcher(stringSub);
        return matcher.lookingAt();
    }

    /**
     * 2e1r10t这种类型的fraction转化成2\frac{1}{10}类型
     *
     * @param source
     * @return
     */
    public static String ERTTOLatexFraction(String source) {
        // Removes @ and escapes %, then converts only when the whole remaining text is one e…r…t
        // number. Anything else is returned with just those two edits.
        source = source.replace("@", "");
        source = source.replace("%", "\\%");
        if (!isERTFraction(source)) {
            return source;
        }
        // The order matters: r is replaced before e turns into \frac{, whose own r would otherwise
        // become }{. E.g. "2e1r10t" becomes "2e1}{10t", then "2e1}{10}", then "2\frac{1}{10}".
        source = source.replace("r", "}{").replace("t", "}").replace("e", "\\frac{");
        return source;
    }

    /**
     * #frac{1}{10}#这种类型的fraction转化成e1r10t类型
     *
     * @param fractionSource String
     * @return String
     */
    public static String fractionToERT(String fractionSource) {
        // Only text that starts as a fraction is converted, and "}{" must be replaced before "}"
        // or it would become "t{". E.g. "#frac{1}{10}#" becomes "frac{1}{10}", then "frac{1r10}",
        // then "e1r10}", then "e1r10t". Likewise "5#frac{5}{2}#" gives "5e5r2t".
        if (isContainFractionNum(fractionSource)) {
            fractionSource = fractionSource.replace("#", "");
            fractionSource = fractionSource.replace("}{", "r");
            fractionSource = fractionSource.replace("frac{", "e");
            fractionSource = fractionSource.replace("}", "t");
        }
        return fractionSource;
    }

    /**
     * ert形式的数据
     * eg:"23e2r10t"
     *
     * @param string
     * @return
     */
    public static boolean isERTFraction(String string) {
        // Because ERT_PATTERN ends in $, lookingAt here requires the whole string to be one e…r…t
        // number, optionally led by a minus sign and a whole part. "-2e1r3t" passes and "2e1r3t+1"
        // fails.
        final Pattern fractionPattern = Pattern.compile(ERT_PATTERN);
        final Matcher fractionMatcher = fractionPattern.matcher(string);
        return fractionMatcher.lookingAt();
    }

    public static String replaceAt(String string) {
        return string.replace("@", "");
    }

    /**
     * 是否含有#^n#形式的幂
     *
     * @param powerString String
     * @return boolean
     */
    public static boolean isPowerString(String powerString) {
        // find looks anywhere in the string, so "2#^2#+1" counts, while a ^ without both # markers
        // does not.
        Matcher matcher = Pattern.compile(POWER_PATTERN).matcher(powerString);
        return matcher.find();
    }

    /**
     * 是否是可约分
     *
     * @param answer      String
     * @param rightAnswer String
     * @return boolean
     */
    public static boolean isReduction(String answer, String rightAnswer) {
        // True when an e…r…t answer equals the right answer in value but not in form. For a
        // fraction right answer the denominators must also differ; for an integer one, an equal
        // value is enough. Empty input on either side, or an answer not in e…r…t form, gives
        // false.
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        if (!isERTFraction(answer)) {
            return false;
        }

        if (TextUtils.isEmpty(rightAnswer)) {
            return false;
        }
        // The answer has passed isERTFraction, so e, r and t each occur once and in that order,
        // with digits between them. The parses below therefore read the whole part, the numerator
        // and the denominator.
        int indexEbefore = answer.indexOf("e");
        int indexRbefore = answer.indexOf("r");
        int indexTbefore = answer.indexOf("t");

        // Stays 0 for a leading "-e…" with no whole part.
        int zhengshu = 0;
        int fenzi = 0;
        int fenmu = 1;

        if (indexEbefore > 0) {
            // A leading minus is applied to both the whole part and the numerator. So "-1e1r2t"
            // reads as -1, -1 and 2, and its value is (-2-1)/2 = -1.5.
            if (answer.startsWith("-")) {
                if (indexEbefore != 1) {
                    zhengshu = Integer.parseInt(answer.subSequence(1, indexEbefore).toString()) * -1;
                }
            } else {
                zhengshu = Integer.parseInt(answer.subSequence(0, indexEbefore).toString());
            }
        } else {
            zhengshu = 0;
        }
        if (indexRbefore > 0) {
            fenzi = Integer.parseInt(answer.subSequence(indexEbefore + 1, indexRbefore).toString());
            if (answer.startsWith("-")) {
                fenzi = -fenzi;
            }
        }
        if (indexTbefore > 0) {
            fenmu = Integer.parseInt(answer.subSequence(indexRbefore + 1, indexTbefore).toString());
        }

        // In a fraction right answer, frac{ opens the numerator, }{ separates it from the
        // denominator and }# closes the denominator. The offsets 5 and 2 below skip the lengths of
        // the first two markers.
        if (StringUtils.isContainFractionNum(rightAnswer)) {
            int indexEafter = rightAnswer.indexOf("frac{");
            int indexRafter = rightAnswer.indexOf("}{");
            int indexTafter = rightAnswer.indexOf("}#");

            int zhengshuafter = 0;
            int fenziafter = 0;
            int fenmuafter = 1;

            if (indexEafter > 0) {
                // Index 1 means only the leading # comes before frac, so there is no whole part.
                // Any whole-number digits are taken from the text before frac.
                if (indexEafter != 1) {
                    zhengshuafter = Integer.parseInt(getNumber(rightAnswer.subSequence(0, indexEafter).toString()));
                }
            }
            if (indexRafter > 0) {
                // Both braces of rightAnswer must hold digits. A ? or □, which the fraction
                // pattern admits, makes parseInt throw.
                fenziafter = Integer.parseInt(rightAnswer.subSequence(indexEafter + 5, indexRafter).toString());
            }
            if (indexTafter > 0) {
                fenmuafter = Integer.parseInt(rightAnswer.subSequence(indexRafter + 2, indexTafter).toString());
            }

            // Values are compared as floats. E.g. answer "e2r4t" against "#frac{1}{2}#": 2/4 and
            // 1/2 are both 0.5 and the denominators 4 and 2 differ, so the result is true. Against
            // "#frac{2}{4}#" the equal denominators give false.
            return (float) ((zhengshuafter * fenmuafter + fenziafter)) / fenmuafter == (float) ((zhengshu * fenmu + fenzi)) / fenmu && fenmu != fenmuafter;
        } else if (isNumericzidai(rightAnswer)) {
            // An integer right answer is compared by value only: "e4r2t" against "2" gives 4/2 =
            // 2.0, so the result is true.
            return Integer.parseInt(rightAnswer) == ((float) (zhengshu * fenmu + fenzi)) / fenmu;
        }
        return false;
    }

    public static boolean isNumericzidai(String str) {
        // Accepts an optional minus sign followed by digits, so "-12" and "7" pass while "" and
        // "3a" fail.
        final Pattern pattern = Pattern.compile("-?[0-9]+(\\\\.[0-9]+)?");
        return pattern.matcher(str).matches();
    }

    /**
     * 计算文本的显示长度，运算符按固定长度计入
     *
     * @param the_text questionText answerText con_text
     * @param is_text  is_text
     * @return
     */
    public static int strLength(String the_text, String is_text) {
        // 根据字面量分割成字符串数组(只有数字)
        final Pattern pattern = Pattern.compile(ARITHMETIC_PATTERN);
        // Text is split on operators as in stringToLatexAddSpace, and the operators get a fixed
        // width each at the end.
        String[] splitString = pattern.split(the_text);
        Matcher matcher = pattern.matcher(the_text);
        //字面量作为分割的一部分
        Queue<String> queue = new ArrayDeque<>();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Logger.d(TAG, "start = " + start + " end = " + end + " subString = " + the_text.substring(start, end));
            queue.add(the_text.substring(start, end));
        }
        StringBuilder sb = new StringBuilder();
        //最终需要扣除的长度
        int differentSize = 0;
        for (int i = 0; i < splitString.length; i++) {
            String subString = splitString[i];
            Logger.d(TAG, "strLength splitString = " + subString);
            // A stacked fraction takes the width of its longer line. A whole part stays joined to
            // the numerator, so "5#frac{5}{2}#" compares "55" with "2" and adds 2.
            if (isContainFractionNum(subString)) {
                //计算分子和分母的长度即可
                final String replace = subString.replace("#", "");
                final String[] splitFraction = replace.split("\\}\\{");
                String child = splitFraction[0].replace("frac{", "");
                String parent = splitFraction[1].replace("}", "");
                if (child.length() > parent.length()) {
                    sb.append(child);
                } else {
                    sb.append(parent);
                }
                Logger.d(TAG, "strLength if = " + subString);
            } else if (isPowerString(subString)) {
                //每个幂扣除一个长度
                Logger.d(TAG, "strLength isPowerString = " + subString);
                final String replacePowerReal = subString.replace("#", "");
                sb.append(replacePowerReal);
                // The # markers are dropped, and one is taken off per segment holding a power, not
                // per power. E.g. "2#^2#" counts "2^2" as 3, which becomes 2 after the subtraction
                // at the end.
                ++differentSize;
            } else if (isContainFractionAt(subString)) {
                Logger.d(TAG, "strLength isContainFractionAt  = " + subString);
                // A #frac{@}{@} slot adds no width of its own; the text around it is kept.
                final String replaceAt = subString.replaceAll(FRACTION_AT_PATTERN, "");
                sb.append(replaceAt);
            } else {
                Logger.d(TAG, "strLength else = " + subString);
                sb.append(subString);
            }
        }
        int questionStrLength = 0;
        try {
            //注意此处应该使用getBytes("GBK")，若为UTF-8则，一个中文字符长度为3，影响最终的显示结果【所以用GBK】
            questionStrLength = sb.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            Logger.d(TAG, "UnsupportedEncodingException = " + e.getMessage());
            //按照所有的都是数字或者字母的时候长度
            questionStrLength = sb.toString().length();
        }

        // Each minus sign adds 1 and any other operator adds 2. E.g. "12+#frac{1}{10}#=@" gives
        // segments "12", "10" and "@" for 5 bytes, plus 2 for + and 2 for =, so 9.
        for (String string : queue) {
            if (string.equals("-")) {
                questionStrLength += 1;
                continue;
            }
            //等号或者大于小于号增加两个长度
            questionStrLength += 2;
        }
        Logger.d(TAG, "questionStrLength = " + questionStrLength);
        questionStrLength = questionStrLength - differentSize;
        return questionStrLength;
    }

    /**
     * 将文本中的#p#或#P#替换成两个\
     *
     * @param string String 文本
     * @return String 替换后的文本
     */
    private static String replacePWithShift(String string) {
        if (string == null) {
            return null;
        }
        // 处理带有#p#或#P#的文本
        if (string.contains("#p#")) {
            // Eight backslashes in source become four in the literal and two in the output,
            // because replaceAll treats backslash as an escape in the replacement. A null input is
            // returned as null, and all whitespace is removed afterwards.
            string = string.replaceAll("#p#", "\\\\\\\\");
        } else if (string.contains("#P#")) {
            string = string.replaceAll("#P#", "\\\\\\\\");
        }
        // 处理文本中的空格
        return string.replaceAll(ANY_SPACE, "");
    }

    /**
     * 去掉非数字字符，只保留数字
     *
     * @param content
     * @return
     */
    public static String getNumber(String content) {
        // Removes every non-digit, so "-3.5" becomes "35" and text with no digits becomes an empty
        // string.
        Pattern pattern = Pattern.compile(NOT_NUMBER);
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll("");
        content = matcher.replaceAll("").trim();
        return content;
    }

    /**
     * Joins the entries with ";" and no trailing separator, writing each entry that starts as a
     * fraction in e…r…t form. E.g. ["#frac{1}{2}#", "3"] gives "e1r2t;3". A null or empty array
     * gives an empty string.
     */
    public static String arrayToSemiString(String[] outputs) {
        final StringBuilder sb = new StringBuilder();
        if (outputs != null && outputs.length > 0) {
            final int size = outputs.length;
            for (int i = 0; i < size; i++) {
                String result = outputs[i];
                if (isContainFractionNum(result)) {
                    result = fractionToERT(result);
                }
                sb.append(result);
                if (i == (size - 1)) {
                    continue;
                } else {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }
}
