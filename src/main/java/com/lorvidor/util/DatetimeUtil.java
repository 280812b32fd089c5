/*
 * Formats dates with SimpleDateFormat patterns in the default locale and time zone, building a new
 * formatter on each call. For example, the "yyyyMMdd" pattern used for today gives eight digits:
 * year, month, day.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class DatetimeUtil {

    public static String formatDate(Date date, String format) {
        SimpleDateFormat ft = new SimpleDateFormat(format);
        return ft.format(date);
    }

    public static String format(Date date, String format) {
        return formatDate(date, format);
    }

    public static String getToday() {
        return getTodayDate();
    }

    public static String getTodayDate() {
        Date today = new Date();
        return formatDate(today, "yyyyMMdd");
    }

}
