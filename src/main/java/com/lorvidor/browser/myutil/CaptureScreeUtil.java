/*
 * Renders a view's currently visible area into a new bitmap of the requested size, scaled so the
 * view's width fits the bitmap width.
 */
package com.lorvidor.browser.myutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class CaptureScreeUtil {

    public static Bitmap captureView(int width, int height, View view) {
        //指定位图的大小，view按照相应比例进行缩放
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        //指定缩放的背景颜色
        bitmap.eraseColor(Color.WHITE);
        Canvas c = new Canvas(bitmap);

        //保存滚动位置
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        //按滚动位置平移画布
        c.save();
        // Shifting by the scroll offset and then scaling around that same point keeps the visible
        // area at the bitmap's origin. The width ratio is used for both axes, so a taller view is
        // cut at the bottom; for example, 1080 px into 489 px scales by about 0.45.
        c.translate(-scrollX, -scrollY);
        //计算同等比例下的缩放比例
        float scalew = ((float) width) / view.getWidth();

        //指定可以缩放的位置
        c.scale(scalew, scalew, scrollX, scrollY);

        view.draw(c);
        return bitmap;
    }

}
