/*
 * Process-wide static holders for the app's context and identity values. DeviceIds and DeviceInfo
 * read them, so they must be set before either is used.
 */
package selvidor;

import android.content.Context;

public abstract class AppContext {
    public static Context context;
    public static String packageName;
    public static String appName;
    public static String userAgent;
    public static String versionName;
    public static int versionCode;
    public static String channelId;
    public static int debugFlag;
}
