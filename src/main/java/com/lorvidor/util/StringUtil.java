/*
 * Stateless string helpers: emptiness and integer checks, JSONArray to list, MD5 names through
 * EncodeUtil, file reading through FileUtil, and URL scheme tests. Extra names such as isNumeric
 * and fromJSONArray only call the main method.
 */
package com.lorvidor.util;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    // an integer that Integer.parseInt takes
    public static boolean isNumber(String s) {
        // At most nine digits, so the value always fits an int. "-123456789" passes, while
        // "1234567890" and "+5" fail.
        return !isEmpty(s) && s.matches("-?\\d{1,9}");
    }

    public static boolean isNumeric(String s) {
        return isNumber(s);
    }

    public static List<String> toList(JSONArray array) {
        // A null array gives null, not an empty list.
        if (array == null) return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<String> fromJSONArray(JSONArray array) {
        return toList(array);
    }

    public static String md5(String s) {
        return EncodeUtil.md5(s);
    }

    // hex digest, used as a file name
    public static String hash(byte[] bs) {
        return EncodeUtil.digestBytes(bs, "MD5");
    }

    public static String hash(String s) {
        return md5(s);
    }

    // name of a URL's cached copy
    public static String toFileName(String url) {
        return md5(url);
    }

    // null when the file cannot be read
    public static String readFile(File file) {
        // try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream in = new FileInputStream(file)) {
            return FileUtil.readStreamToString(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isUrl(String s) {
        return !isEmpty(s) && (s.startsWith("http://") || s.startsWith("https://"));
    }

    // a URI with a scheme the WebView does not load itself, opened by another app
    public static boolean isAppUri(String s) {
        if (isEmpty(s)) return false;
        String scheme = Uri.parse(s).getScheme();
        return scheme != null && !scheme.toLowerCase().matches("https?|about|javascript|file|data|blob");
    }

    public static boolean isExternalUri(String s) {
        return isAppUri(s);
    }

    public static boolean isExternalScheme(String s) {
        return isAppUri(s);
    }
}
