/*
 * Converts between dp and pixels and caches the screen size. A value of -1 in each static field
 * means it has not been read yet.
 */
package selvidor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayUtil {

    public static float density = -1;

    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public static int dpToPx(float dpValue) {
        // Density is read from the app resources on first use and kept afterwards.
        if (!(density > 0.0F)) {
            DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
            density = dm.density;
        }

        // Adding 0.5 before the int cast rounds positive values to nearest; 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        if (!(density > 0.0F)) {
            DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
            density = dm.density;
        }

        // 100 px at density 2.75 is 36.36, and adding 0.5 then truncating gives 36 dp.
        return (int) (pxValue / density + 0.5f);
    }

    public static void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Real metrics cover the full display, including the system bars.
        display.getRealMetrics(metrics);

        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        display.getMetrics(metrics);
        String resolution = widthPixels + "x" + heightPixels;

        Log.i(null, "resolution : " + resolution);
    }
}
