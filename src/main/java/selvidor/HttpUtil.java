/*
 * Sends a blocking POST with OkHttp and returns the response, or null if the call throws. The
 * caller is responsible for closing a non-null response.
 */
package selvidor;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpUtil {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Response post(String url, String content, int timeoutInMs, MediaType mediaType) {
        Response response = null;
        // The body is encoded outside the try, so null content throws to the caller instead of
        // returning null.
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);

        try {
            // A non-positive timeout means a 3-second connect timeout; any other value is taken as
            // milliseconds, so 1500 gives 1.5 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutInMs <= 0 ? 3L : timeoutInMs, timeoutInMs <= 0 ? TimeUnit.SECONDS : TimeUnit.MILLISECONDS)
                    .build();

            // Without a media type, the body is sent as application/octet-stream.
            MediaType mt = mediaType == null ? MediaType.parse("application/octet-stream") : mediaType;
            RequestBody body = RequestBody.create(mt, bytes);
            Request request = new Request.Builder().url(url).post(body).build();

            response = client.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
