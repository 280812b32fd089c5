package com.lorvidor.storelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidor.storelib.R;

/**
 * ImageView clipped to rounded corners (riv_corner_radius) or a circle (riv_is_circle).
 */
public class RadiusImageView extends ImageView {
    protected float radius;
    protected boolean circle;
    private final Path path = new Path();

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView, defStyleAttr, 0);
        radius = ta.getDimensionPixelSize(R.styleable.RadiusImageView_riv_corner_radius, 0);
        circle = ta.getBoolean(R.styleable.RadiusImageView_riv_is_circle, false);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = circle ? Math.min(getWidth(), getHeight()) / 2f : radius;
        if (r <= 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
