/*
 * Console output and the file are independent: Logcat gets the message under the "LogUtil" tag
 * when consoleEnabled is set, and the file gets a timestamped line whenever logFileName is
 * non-null.
 */
package com.lorvidor.util;

import android.util.Log;

import java.io.File;
import java.util.Date;

// Logs to the console when enabled, and appends to the file set by setLogFileName
// in the app's "log" folder.
public class LogUtil {
    static boolean consoleEnabled;
    static String logFileName;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogFileName(String name) {
        logFileName = name;
    }

    public static void log(String msg) {
        if (consoleEnabled) Log.d("LogUtil", msg);
        if (logFileName == null) return;
        File dir = FileUtil.getDir("log");
        // Runs on every call, so a deleted folder is made again before the append.
        dir.mkdirs();
        // The pattern ends in a space that separates time from message. getBytes uses the platform
        // default charset.
        String line = DatetimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss ") + msg + "\n";
        FileUtil.writeBytesOptionalAppend(new File(dir, logFileName), line.getBytes(), true);
    }
}
