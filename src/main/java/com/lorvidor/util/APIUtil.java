package com.lorvidor.util;

import android.annotation.SuppressLint;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("NewApi") public class APIUtil {

    public static class ApiObject {}

    public static class FullApiObject {}

    public static class CallAPIResponse {}

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns null on any failure, such as a bad URL, a network error or an error status like 404.
     * A positive connectTimeoutMs sets only the connect timeout, in milliseconds; zero or less keeps the client
     * default. The caller must close the returned response.
     */
    public static Response fetchUrl(String url, int connectTimeoutMs) {
        try {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (connectTimeoutMs > 0)
                builder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
            final OkHttpClient client = builder.build();
            final Request.Builder reqBuilder = new Request.Builder();

            final Request request = reqBuilder.url(url).build();
            final Call call = client.newCall(request);
            final Response response = call.execute();
            if (response.isSuccessful())
                return response;
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
