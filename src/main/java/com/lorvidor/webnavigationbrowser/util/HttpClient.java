/*
 * Reads a whole response body as text for a URL and closes the response on every path.
 */
package com.lorvidor.webnavigationbrowser.util;

import com.lorvidor.util.APIUtil;

import okhttp3.Response;

public class HttpClient {
    /**
     * Returns the body of a successful GET, or null on any failure.
     */
    public static String get(String url) {
        Response response = APIUtil.fetchUrl(url, 10000);
        if (response == null) {
            return null;
        }
        try {
            // string() reads the whole body into memory. A read failure is printed and gives null.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            response.close();
        }
    }
}
