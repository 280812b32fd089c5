/*
 * Reads build properties once, when the class loads. Below API 26 it first loads build.prop from
 * the system root into a Properties object. It then looks up two keys, preferring the file's value
 * and falling back to SystemProperties.get via reflection, and stores them lowercased. Any failure
 * is logged and leaves the fields null.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint("PrivateApi")
public class DeviceUtil {
    private static final String brandLower = Build.BRAND.toLowerCase();

    private static final String[] meizuModels = {"m9", "M9", "mx", "MX"};

    private static String miuiVersion;

    private static boolean propertiesLoaded = false;
    private static boolean buildPropFailed = false;
    private static String displayId;

    static {
        final Properties properties = new Properties();
        // From API 26 on, the file is skipped and values come only from reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(is);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // This runs even when opening failed, and closeQuietly skips the null stream.
                closeQuietly(is);
            }
        }
        try {
            // If the method cannot be found, both fields stay null.
            final Method getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            miuiVersion = getSystemProperty(properties, getMethod, "ro.miui.ui.version.name");
            displayId = getSystemProperty(properties, getMethod, "ro.build.display.id");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes any number of streams. Null entries are skipped, and an IOException on close is
     * ignored so the remaining streams still close.
     */
    public static void closeQuietly(Closeable... ioStreams) {
        if (ioStreams == null)
            return;
        for (final Closeable c : ioStreams) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String getSystemProperty(Properties properties, Method getMethod, String key) {
        String property = properties.getProperty(key);
        if (property == null) {
            try {
                property = (String) getMethod.invoke(null, key);
            } catch (final Exception e) {
            }
        }
        // A key found in neither source stays null; otherwise the value is returned lowercased.
        return property != null ? property.toLowerCase() : property;
    }

}
