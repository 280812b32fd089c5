/*
 * Display formatting with DecimalFormat for byte sizes, counts and decimal strings.
 */
package com.lorvidor.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

    // bytes as "1.5MB"
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double s = size;
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. 1536 gives 1.5 and so
        // "1.5KB". Sizes past 1024 TB stay in TB, and negative sizes keep "B".
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(s) + units[i];
    }

    // counts from 10000 up in 万 (ten thousands), from 10^8 in 亿
    public static String formatNumber(long n) {
        if (n < 10000) return String.valueOf(n);
        // 123456 becomes 12.3456, shown with one decimal as "12.3万".
        if (n < 100000000) return new DecimalFormat("0.#").format(n / 10000.0) + "万";
        return new DecimalFormat("0.#").format(n / 100000000.0) + "亿";
    }

    // digit groups: "12345" gives "12,345"
    public static String formatDecimal(String s) {
        // Text that is not a decimal number makes BigDecimal throw NumberFormatException.
        return new DecimalFormat("#,##0.##").format(new BigDecimal(s));
    }
}
