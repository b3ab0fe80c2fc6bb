/*
 * Text helpers for comparison, HTML and coloured spans, number, distance and size formatting, and
 * simple input checks. The methods are static and independent, except that formatCompact delegates
 * to formatCount and isAlphanumeric uses the precompiled pattern.
 */
package com.talvavia.snake.lib.util.crypto;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * Matches a whole string of one or more characters, each from the CJK range 4E00 to 9FA5, an
     * ASCII letter or a digit; the anchors make find act as a full match.
     */
    private static final Pattern VALID_TEXT_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");

    public static int compareInts(int l, int r) {
        return l < r ? -1 : l == r ? 0 : 1;
    }

    public static int compareLongs(long l, long r) {
        return l < r ? -1 : l == r ? 0 : 1;
    }

    public static CharSequence fromHtml(String content) {

        // API 24 and later take the flag argument; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }

    public static CharSequence colorSpan(String text, int start, int end, int color) {

        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // start and end must lie within the text, or setSpan throws.
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * exponent sets the number of decimal places: 2 builds "##0.00", so 3.14159 gives "3.14",
     * while 0 or less leaves an integer pattern.
     */
    public static String formatFloat(float value, int exponent) {
        StringBuilder sb = new StringBuilder();
        sb.append("##0");
        for (int i = 0; i < exponent; i++) {
            if (i == 0) {
                sb.append(".");
            }
            sb.append("0");
        }

        DecimalFormat df = new DecimalFormat(sb.toString());
        return df.format(value);
    }

    public static String formatDistance(int meter) {
        if (meter < 100) {
            return "小于100m";
        } else if (meter < 1000) {
            return String.format("%dm", meter);
        } else {
            // Decimal places shrink as kilometres grow, and values round up: 1234 gives 1.24km,
            // 12345 gives 12.4km and 123456 gives 124km.
            int count = meter < 10000 ? 2 : (meter < 100000 ? 1 : 0);
            return new BigDecimal(meter).movePointLeft(3).setScale(count, BigDecimal.ROUND_CEILING).toPlainString() + "km";
        }
    }

    public static String formatCount(long count) {
        if (count > 99999) {
            // Thousands are truncated and capped: 123456 gives 123k, and anything from 99999000 up
            // shows 99999k.
            long thousands = count / 1000;
            return (thousands > 99999 ? 99999 : thousands) + "k";
        } else {
            return count + "";
        }
    }

    /**
     * 有可能一个为null，另一个为""
     *
     * @return
     */
    public static boolean equalsOrBothEmpty(String msg1, String msg2) {
        if (TextUtils.isEmpty(msg1) && TextUtils.isEmpty(msg2)) {
            return true;
        }

        // An empty msg1 against a non-empty msg2 is unequal; otherwise ordinary equals decides.
        if (TextUtils.isEmpty(msg1)) {
            return false;
        }

        return msg1.equals(msg2);
    }

    public static int chineseAwareLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts per UTF-16 char: each char in the CJK range counts 2 and anything else counts
            // 1, so "ab汉" has length 4.
            if (str.substring(i, i + 1).matches("[\\u4E00-\\u9FA5]")) { // 如果匹配到汉字
                length += 2; // 如果汉字则加2
            }
            else {
                length++;
            }
        }
        return length;
    }


    public static String formatCompact(long value) {
        return formatCount(value);
    }

    public static String formatFileSize(long size) {
        if (size < 1024)
            return String.valueOf(size) + "B";
        size = size / 1024;

        if (size < 1024)
            return String.valueOf(size) + "KB";
        size = size / 1024;

        // Each step divides by 1024 and truncates; past the MB step, size holds whole megabytes,
        // so 1536 gives 153600 / 1024 = 150 hundredths, printed as "1.50GB".
        if (size < 1024)
            return String.valueOf(size * 100 / 100) + "."
                    + String.valueOf(size * 100 % 100) + "MB";
        else
            return String.valueOf((size * 100) / 1024 / 100) + "."
                    + String.format("%02d", (size * 100) / 1024 % 100) + "GB";
    }

    public static boolean isAlphanumeric(String target) {
        Matcher m = VALID_TEXT_PATTERN.matcher(target);
        return m.find();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        boolean res = false;
        if(phoneNumber != null) {
            // Accepts exactly 11 digits starting with 1; null returns false.
            res = phoneNumber.matches("^1\\d{10}$");
        }
        return res;
    }


    /**
     * An empty string returns true, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isDigitsOnly(String str){
        boolean isDigit = false;
        for (int i = 0; i < str.length();i++){
            System.out.println(str.charAt(i));
            if(!Character.isDigit(str.charAt(i)))
                return isDigit;
        }
        isDigit = true;
        return isDigit;
    }



}
