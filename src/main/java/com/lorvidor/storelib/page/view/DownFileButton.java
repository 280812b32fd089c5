/*
 * Shows a DownloadFile's state on a rounded button: bindFile attaches the file, and DownloadFile's
 * listener callbacks (onRefresh, onStatus, onUpdate) re-derive label and colors through
 * refreshState. onStatus turns the file's offset and total sizes into a progress fraction that
 * onDraw paints as a translucent fill, cleared once the download is complete or the size is
 * unknown. Setting confirmDelete switches the button to a third style; clicks then open a
 * two-choice dialog that deletes the file on the first choice, and otherwise run the file's own
 * action.
 */
package com.lorvidor.storelib.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.service.StoreUIInf;
import com.lorvidor.storelib.util.DownloadFile;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.widget.RoundButton;
import com.lorvidor.storelib.widget.RoundDrawable;

@SuppressLint("DefaultLocale,DrawAllocation")
public class DownFileButton extends RoundButton implements DownloadFile.DownloadFileListener, View.OnClickListener {
    /**
     * Recolored by setStyle and set as the background each time the style changes.
     */
    RoundDrawable drawable;
    AttributeSet attrs;

    public DownFileButton(Context context) {
        super(context);
        drawable = RoundDrawable.fromAttributeSet(context, null);
    }

    public DownFileButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
        drawable = RoundDrawable.fromAttributeSet(context, attrs);
    }

    public DownFileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        drawable = RoundDrawable.fromAttributeSet(context, attrs);
    }

    /**
     * Set from outside; while true, refreshState shows the delete style regardless of file status
     * and clicks open the delete dialog.
     */
    public boolean confirmDelete = false;

    @Override
    public boolean isDone() {
        // Always false, so this button never reports itself finished.
        return false;
    }

    @Override
    public void onUpdate() {
        // Only acts in delete mode: clearing the flag and refreshing returns the button to its
        // normal state.
        if (confirmDelete) {
            confirmDelete = false;
            refreshState();
        }
    }

    /**
     * Starts at -1 so the first setStyle call always applies colors.
     */
    int style = -1;

    @Override
    public DownloadFile getFile() {
        return file;
    }

    @Override
    public void onRefresh() {
        refreshState();
    }

    @Override
    public void onStatus(int status, DownloadFile file, DownloadTask task) {

        // The do/while(false) lets break skip the remaining checks; total 1000 with offset 250
        // gives 0.25, while offset 1000 (complete) or total 0 clears the fill.
        do {
            if (file.totalSize <= 0) {
                progress = -1;
                break;
            } else {
                if (file.offsetSize < file.totalSize) {
                    progress = 1.0F * file.offsetSize / file.totalSize;
                } else {
                    progress = -1;
                    break;
                }
            }
        } while (false);

        refreshState();
    }


    float progress = -1;
    boolean dirty = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // No fill at or below 0, which covers the -1 set for unknown or complete sizes.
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
        int radius = r.height() / 2;
        canvas.save();
        // Example: width 200 with progress 0.5 clips the fill to x 1 through 100, leaving the
        // right half-disc out.
        canvas.clipRect(new Rect(1, 1, (int) (r.width() * progress), r.height() - 1));

        canvas.drawArc(0, 0, r.height(), r.height(), 90, 180, false, paint);
        canvas.drawRect(radius, 0, r.width() - radius, radius * 2, paint);
        canvas.drawArc(r.width() - radius * 2, 0, r.width(), r.height(), 270, 180, false, paint);
        canvas.restore();

        super.onDraw(canvas);
    }


    MainAppPage page = null;
    /**
     * Null until bindFile is called; getFile returns it to DownloadFile.
     */
    DownloadFile file = null;

    public DownloadFile.DOWNFILESTATUS bindFile(DownloadFile file) {
        this.file = file;
        return refreshState();
    }

    public DownloadFile.DOWNFILESTATUS refreshState() {
        // Delete mode is checked first and takes precedence over the file's status.
        if (confirmDelete) {
            setStyle(2);
            setText("删除");
            return file.status;
        }
        if (file == null) {
            return DownloadFile.DOWNFILESTATUS.UNKNOWN;
        }
        // The label always comes from the file itself; the status only picks the colors.
        String text = file.getButtonText();

        switch (file.status) {
            case INSTALLING:
            case INSTALLED:
            case DOWNLOADBREAK:
            case DOWNLOADED:
                // These four statuses share style 1; every other status uses style 0.
                setStyle(1);
                setText(text);
                break;

            default:
                setStyle(0);
                setText(text);

                break;

        }
        return file.status;
    }


    @Override
    public void onClick(View v) {
        // Outside delete mode the click is handed to the file's own action.
        if (confirmDelete == false) {
            file.performAction();
            return;
        }
        // Choice index 0 deletes the file and any other choice only closes the dialog;
        // confirmDelete is not cleared here.
        StoreUtils.getUIService().createChoiceDialog(getContext(), "是否删除" + file.fileName + "?", new String[]{"删除", "取消"},
                new StoreUIInf.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        if (which == 0) {
                            file.delete();
                        }
                    }
                }).show();
    }

    void setStyle(int newStyle) {
        // An unchanged style skips all work.
        if (style == newStyle)
            return;
        style = newStyle;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundButton);
        int borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundButton_rb_borderWidth, ResUtils.getDimensionPixelSize(R.dimen.default_rb_border_width));
        if (style == 0) {
            ColorStateList colors = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style0_bgcolor);
            drawable.setBackgroundColors(colors);

            ColorStateList borderColor = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style0_bordercolor);
            drawable.setBorder(borderWidth, borderColor);
            setTextColor(ResUtils.getColor(R.color.downbutton_style0_textcolor));
        } else if (style == 1) {
            ColorStateList colors = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style1_bgcolor);
            drawable.setBackgroundColors(colors);

            ColorStateList borderColor = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style1_bordercolor);
            drawable.setBorder(borderWidth, borderColor);
            setTextColor(ResUtils.getColor(R.color.downbutton_style1_textcolor));
        } else if (style == 2) {
            ColorStateList colors = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style2_bgcolor);
            drawable.setBackgroundColors(colors);

            ColorStateList borderColor = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style2_bordercolor);
            drawable.setBorder(borderWidth, borderColor);
            setTextColor(ResUtils.getColor(R.color.downbutton_style2_textcolor));
        }
        setBackgroundDrawable(drawable);
    }

}
