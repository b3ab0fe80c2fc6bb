/*
 * Formats an int for display: below 10000 as plain digits, above that in 万 (ten thousands) or 亿
 * (hundred millions) with up to three truncated decimals and trailing zeros removed.
 */
package com.talvavia.snake.agame.ui;

public class NumberFormatUtil {
    public static String formatNumber(int number) {
        long absolutePara = Math.abs(number);
        String result;
        if (absolutePara < 1e4) {
            result = "" + absolutePara;
        } else if (absolutePara < 1e8) {
            // Dividing by 10 leaves the last three digits as the fraction of 万: 123456 becomes
            // 12345 and prints as 12.345万, while 120000 becomes 12000, whose zeros are all
            // stripped, giving 12万.
            String value = String.valueOf((int) (absolutePara / 10.0));
            // Capping last at 5 keeps at most five digits in total: 12345678 gives 1234567, cut to
            // 1234.5万.
            int last = Math.min(5, value.length());
            while (last > value.length() - 3 && value.charAt(last - 1) == '0') last--;
            result = value.substring(0, value.length() - 3);
            if (last > value.length() - 3) {
                result += ".";
                result += value.substring(value.length() - 3, last);
            }
            result += "万";
        } else {
            // Same scheme with a 1e5 divisor, so 123456789 becomes 1234 and prints as 1.234亿.
            String value = String.valueOf((int) (absolutePara / 1e5));
            int last = Math.min(5, value.length());
            while (last > value.length() - 3 && value.charAt(last - 1) == '0') last--;
            result = value.substring(0, value.length() - 3);
            if (last > value.length() - 3) {
                result += ".";
                result += value.substring(value.length() - 3, last);
            }
            result += "亿";
        }
        // The sign is added after formatting the magnitude, so -15000 gives -1.5万.
        if (number < 0) result = "-" + result;

        return result;
    }
}
