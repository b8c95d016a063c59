/*
 * Splits a question string at paragraph-end markers and, for each segment that contains the
 * math_text paragraph-begin marker, prints the text after that marker. It returns the segments
 * unchanged. main runs it on a sample question.
 */
package com.valravia.kousuan.module_exam.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternStringUtil {

    public static void main(String[] args) {
        splitQuestion("#{\"type\":\"para_begin\",\"style\":\"math_text\"}#小朋友们站队，从左数，小刚是第2个；从右数，小刚是第3个。这一队一共有#{\"type\":\"blank\",\"id\":\"1\",\"class\":\"fillin\",\"size\":\"express\"}#个小朋友。#{\"type\":\"para_end\"}#");
    }

    public static final String MATH_TEXT = "#\\{\"type\":\"para_end\"}#";

    public static String[] splitQuestion(String string){
        // For the sample in main this gives one segment, since the empty string after the final
        // para_end marker is dropped.
        String[] strings = string.split(MATH_TEXT);
        for (int i = 0; i < strings.length; i++) {
            String s1 = strings[i];
            // Matches only a para_begin fragment whose keys are exactly type then style, with
            // style set to math_text.
            final Pattern pattern = Pattern.compile("#\\{\"type\":\"para_begin\",\"style\":\"math_text\"}#");
            final Matcher matcher = pattern.matcher(s1);
            if(matcher.find()){
                int end = matcher.end();
                String substring = s1.substring(end);
                System.out.println(substring);

                substring.split("#");
            }
        }
        return strings;
    }
}
