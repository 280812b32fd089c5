/*
 * Provides a rounded button that listens to BaseAppInfo's listener registry and paints a
 * translucent progress fill behind its label. bind attaches a page, registers the button as a
 * listener and installs itself as click handler, while setRemoved flags the button and unregisters
 * it. Subclasses supply appInfo, onUpdate, onStatusChanged and onClick, and set the progress field
 * that onDraw reads.
 */
package com.lorvidor.storelib.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RoundButton;
import com.lorvidor.storelib.widget.RoundDrawable;

public class BaseDownButton extends RoundButton implements BaseAppInfo.AppInfoListener, View.OnClickListener {
    /**
     * Kept so subclasses can re-read the RoundButton styled attributes when restyling; stays null
     * with the one-argument constructor.
     */
    AttributeSet attrs;
    public boolean isOnDetailPage;
    View page;
    boolean removed = false;
    /**
     * Fraction of the width to fill, from 0 to 1; any value at or below 0 turns the fill off.
     */
    float progress = -1;
    /**
     * Built from the same attributes as the button; subclasses recolor it and install it as the
     * background.
     */
    RoundDrawable drawable;

    public BaseDownButton(Context context) {
        super(context);
        drawable = RoundDrawable.fromAttributeSet(context, null);
    }

    @Override
    public boolean isDone() {
        // A removed button is done even if a page is still bound.
        if (removed)
            return true;
        if (page != null)
            return false;

        // Reached only when no page is bound, so a button that was never bound also reports done.
        return true;
    }

    public BaseDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        drawable = RoundDrawable.fromAttributeSet(context, attrs);
    }

    public BaseDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        drawable = RoundDrawable.fromAttributeSet(context, attrs);
    }

    /**
     * Must run before the button reacts to listener callbacks or clicks.
     */
    public void bind(MainAppPage page, boolean isOnDetailPage) {
        this.page = page;
        this.isOnDetailPage = isOnDetailPage;
        BaseAppInfo.addListener(this);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public BaseAppInfo appInfo() {
        return null;
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onStatusChanged(int status, DownloadTask task) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0) {
            super.onDraw(canvas);
            return;
        }
        Rect r = new Rect();
        this.getDrawingRect(r);

        // Fill the downloaded part of the pill-shaped button
        Paint paint = new Paint();
        paint.setColor(ResUtils.getColor(R.color.downbutton_style0_bordercolor));
        paint.setAlpha(100);
        // Example: a 200 by 40 rect with progress 0.25 gives radius 20 and a clip from x 1 to 50,
        // so only the left half-disc and the start of the middle band show.
        int radius = r.height() / 2;
        canvas.save();
        canvas.clipRect(new Rect(1, 1, (int) (r.width() * progress), r.height() - 1));

        canvas.drawArc(0, 0, r.height(), r.height(), 90, 180, false, paint);
        canvas.drawRect(radius, 0, r.width() - radius, radius * 2, paint);
        canvas.drawArc(r.width() - radius * 2, 0, r.width(), r.height(), 270, 180, false, paint);
        canvas.restore();

        // Called after the fill so the label and background drawing go on top of it.
        super.onDraw(canvas);
    }

    public void setRemoved() {
        removed = true;
        BaseAppInfo.removeListener(this);
    }

}
