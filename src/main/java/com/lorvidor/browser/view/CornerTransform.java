/*
 * A Glide bitmap transformation that center-crops the source to the output's aspect ratio and
 * draws it with rounded corners, optionally squaring chosen corners. transform finds the largest
 * crop with that ratio and scales the radius to crop pixels. It then paints the source through a
 * BitmapShader shifted to the crop's center into an ARGB_8888 bitmap taken from Glide's pool. The
 * corner flags come from setCorners. They all start false, so every corner is drawn square until
 * setCorners is called.
 */
package com.lorvidor.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CornerTransform implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
    }

    // 为 true 时该角保持圆角，否则画成直角
    private boolean roundBottomLeft;
    private boolean roundBottomRight;
    private boolean roundTopLeft;
    private boolean roundTopRight;

    private float radius;

    public CornerTransform(Context context, float radius) {
        // The pool comes from Glide's instance for this context and is used both to get the target
        // bitmap and to wrap the result.
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int cropWidth, cropHeight;
        // Example: output 200x100 with source 400x300 gives a 400x200 crop. With source 400x150,
        // the height would be 200, which exceeds 150, so the crop becomes 300x150.
        if (outWidth > outHeight) { // 横向：以原图宽度为准，超出高度时改以高度为准
            cropWidth = source.getWidth();
            cropHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            if (cropHeight > source.getHeight()) {
                cropHeight = source.getHeight();
                cropWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) { // 纵向：以原图高度为准，超出宽度时改以宽度为准
            cropHeight = source.getHeight();
            cropWidth = (int) (source.getHeight() * ((float) outWidth / outHeight));
            if (cropWidth > source.getWidth()) {
                cropWidth = source.getWidth();
                cropHeight = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else { // 正方形：取原图较短的一边
            // Example: source 400x300 with a square output gives a 300x300 crop.
            cropWidth = Math.min(source.getWidth(), source.getHeight());
            cropHeight = cropWidth;
        }


        // Scales the radius from output pixels to crop pixels, e.g. radius 10 with cropHeight 400
        // and outHeight 100 becomes 40. The field keeps the output radius for the next image.
        float radius = this.radius * ((float) cropHeight / outHeight);


        // The pool may hand back a reused bitmap of this size; when it has none, a new one is
        // created.
        Bitmap roundedBitmap = bitmapPool.get(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        if (roundedBitmap == null) {
            roundedBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        // Offsets center the crop in the source, e.g. (400 - 300) / 2 = 50. The shader is shifted
        // by the negative offset so that canvas (0,0) samples source (50,0).
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }


        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each unrounded corner is overpainted by a radius-sized square using the same shader
        // paint, which fills the area the rounded rectangle left transparent.
        if (!roundTopLeft) canvas.drawRect(0, 0, radius, radius, paint);
        if (!roundTopRight) canvas.drawRect((canvas.getWidth() - radius), 0, canvas.getWidth(), radius, paint);
        if (!roundBottomLeft)
            canvas.drawRect(0, (canvas.getHeight() - radius), radius, canvas.getHeight(), paint);
        if (!roundBottomRight)
            canvas.drawRect((canvas.getWidth() - radius), (canvas.getHeight() - radius), canvas.getWidth(), canvas.getHeight(), paint);
        // The result is wrapped with the pool so Glide can recycle the bitmap when it is released.
        return BitmapResource.obtain(roundedBitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
