package com.lorvidor.storelib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.lorvidor.storelib.R;

/**
 * Button background from the RoundButton attributes: fill, border and radius; with
 * rb_isRadiusAdjustBounds (the default) the ends are half circles.
 */
public class RoundDrawable extends GradientDrawable {
    private boolean radiusAdjustBounds = true;

    public static RoundDrawable fromAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        RoundDrawable drawable = new RoundDrawable();
        drawable.setBackgroundColors(ta.getColorStateList(R.styleable.RoundButton_rb_backgroundColor));
        drawable.setBorder(ta.getDimensionPixelSize(R.styleable.RoundButton_rb_borderWidth, 0), ta.getColorStateList(R.styleable.RoundButton_rb_borderColor));
        drawable.radiusAdjustBounds = ta.getBoolean(R.styleable.RoundButton_rb_isRadiusAdjustBounds, true);
        int radius = ta.getDimensionPixelSize(R.styleable.RoundButton_rb_radius, 0);
        if (radius > 0) {
            drawable.setCornerRadius(radius);
            drawable.radiusAdjustBounds = false;
        }
        ta.recycle();
        return drawable;
    }

    public void setBackgroundColors(ColorStateList colors) {
        setColor(colors);
    }

    public void setBorder(int width, ColorStateList color) {
        setStroke(width, color);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (radiusAdjustBounds) setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }
}
