/*
 * Sends queued tracking URLs as GET requests from one background thread that never stops. The
 * thread takes the URL at the head of the shared queue, sends it with a 3.5 s connect timeout,
 * then removes it. It sleeps 500 ms whenever the queue is empty. startWorker uses the running flag
 * to start the thread only on its first call.
 */
package selvidor;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class TrackingUrlSender {

    public static final ConcurrentLinkedQueue urlQueue = new ConcurrentLinkedQueue();
    public static boolean running = false;

    public static void processQueue() {
		while (true) {
			boolean sent;
			// The URL is only peeked here. It stays at the head of the queue until its request has
			// finished or failed.
			String url = (String)urlQueue.peek();
			
			if (url == null) {
				sent = false;
			} else {
				try {
					try {
						OkHttpClient.Builder builder = new OkHttpClient.Builder();
						builder.connectTimeout(3500, TimeUnit.MILLISECONDS);
						OkHttpClient client = builder.build();
						
						Request request = new Request.Builder()
							.url(url)
							.build();
						
						// Closing the response releases its connection. The body is never read.
						client.newCall(request).execute().close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The URL is removed whether or not the request worked, so a failed URL is not
				// retried.
				urlQueue.poll();
				sent = true;
			}
			
			if (sent == false) {
				DeviceUtil.sleepQuietly(500);
			}
		}
    }

    public static void startWorker() {
		if (running == true) return;
			
        running = true;
        new Thread(() -> processQueue()).start();
    }
}
