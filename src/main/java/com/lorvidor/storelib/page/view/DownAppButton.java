/*
 * Drives a store app's download button: it finds the app either by id through AppInfo.getById or
 * from a BaseAppInfo handed in directly, maps its APK status to a label and one of two color
 * styles, and turns clicks into the matching action. BaseAppInfo callbacks re-run that mapping
 * through onUpdate, or show a percentage in onStatusChanged, which also feeds the base class's
 * progress fill. A non-negative id always wins over the fallback info, and updateByInfo clears the
 * id.
 */
package com.lorvidor.storelib.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.model.BaseAppInfo;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.util.APKUtil;

@SuppressLint("DefaultLocale,DrawAllocation")
public class DownAppButton extends BaseDownButton {

    /**
     * Starts at -1 so the first setStyle call never matches and always applies colors.
     */
    int style = -1;
    /**
     * Negative means no id is set and appInfo returns fallbackInfo instead.
     */
    int appIndex = -1;
    BaseAppInfo fallbackInfo = null;

    public DownAppButton(Context context) {
        super(context);
    }

    public DownAppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownAppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public BaseAppInfo appInfo() {
        if (appIndex >= 0) {
            return AppInfo.getById(appIndex);
        } else {
            return fallbackInfo;
        }
    }

    @Override
    public void onUpdate() {
        update();
    }

    @Override
    public void onStatusChanged(int status, DownloadTask task) {
        // Status 0 clears the fill and restores the default label.
        if (status == 0) {
            progress = -1;
            setStyle(0);
            setText("下载");
            return;
        }
        setStyle(0);
        // Tag 100 holds the total length, tag 101 the current offset
        Object lengthTag = task.getTag(100);
        // Without a length tag, the previous text and progress stay as they were.
        if (lengthTag == null)
            return;
        long contentLength = (Long) lengthTag;
        long offset = (Long) task.getTag(101);
        // A zero or negative length would make the division below meaningless, so the fill is
        // turned off instead.
        if (contentLength <= 0) {
            progress = -1;
            return;
        }
        // Multiplying before dividing keeps the long arithmetic from truncating to 0; offset 512
        // of 2048 gives 51200 / 2048 = 25, shown as "25%", with progress 0.25.
        setText(String.format("%d%%", 100 * offset / contentLength));
        progress = 1.0F * offset / contentLength;

        StatusUtil.getStatus(task);
        if (StatusUtil.isCompleted(task)) {
            Log.e("status", "Completed!!!!!!");
        }
        // Status 9 drops the fill and rebuilds the label from the app's current APK status.
        if (status == 9) {
            progress = -1;
            update();
        }
    }

    public BaseAppInfo.APKSTATUS updateByIndex(int index) {

        // A negative index keeps the current id, which lets update() refresh without changing the
        // app.
        if (index >= 0)
            appIndex = index;
        return refreshStatus();
    }

    public BaseAppInfo.APKSTATUS updateByInfo(BaseAppInfo info) {

        appIndex = -1;
        fallbackInfo = info;
        return refreshStatus();
    }

    public BaseAppInfo.APKSTATUS refreshStatus() {
        BaseAppInfo info = appInfo();
        // With no app info the view is left untouched.
        if (info == null) {
            return BaseAppInfo.APKSTATUS.UNKNOWN;
        }
        BaseAppInfo.APKSTATUS status = info.getApkStatus();
        switch (status) {
            case UPGRADE:
                setText("更新");
                setStyle(0);
                break;

            case DOWNLOADED:
                setText("安装");
                setStyle(1);
                break;

            // Only the style changes, so the percentage written by onStatusChanged stays visible.
            case DOWNLOADING:
                setStyle(0);
                break;

            case INSTALLED:
                setText("打开");
                setStyle(1);
                break;

            case DOWNLOADBREAK:
                setText("继续");
                setStyle(1);
                break;

            case INSTALLING:
                setText("正在安装");
                setStyle(1);
                break;
            // Any status not listed above gets the same label and style as status 0 in
            // onStatusChanged.
            default:
                setText("下载");
                setStyle(0);
                break;

        }
        return status;
    }

    public BaseAppInfo.APKSTATUS update() {
        return updateByIndex(-1);
    }

    @Override
    public void onClick(View v) {
        BaseAppInfo info;
        // Clicks are ignored while the UI service reports that APKs cannot be installed.
        if(!StoreUtils.getUIService().canInstallApks(v.getContext())){
            return;
        }
        info = appInfo();
        if (info == null) {
            return;
        }

        // Set before the action so it records whether this click came from the detail page.
        info.forDetail = isOnDetailPage;
        // The status is re-read at click time instead of trusting the last label shown.
        BaseAppInfo.APKSTATUS status = update();
        switch (status) {
            case UPGRADE:
            case UNINSTALLED:
            case DOWNLOADBREAK: {
                // These three statuses only mark the info with markWantOpen(true); a status with
                // no case here, such as INSTALLING, makes the click do nothing.
                info.markWantOpen(true);
            }
            break;
            case DOWNLOADED: {
                info.installApk();
            }
            break;
            case DOWNLOADING: {
                info.cancelDownload();
            }
            break;

            case INSTALLED: {
                APKUtil.startActivity(info.apkName);
            }
            break;

        }
    }


    /**
     * Returns early when the style is unchanged, so repeated refreshes skip re-reading attributes
     * and colors.
     */
    void setStyle(int newStyle) {
        if (style == newStyle)
            return;
        style = newStyle;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundButton);
        // Border width comes from rb_borderWidth, falling back to default_rb_border_width.
        int borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundButton_rb_borderWidth, ResUtils.getDimensionPixelSize(R.dimen.default_rb_border_width));
        // On the detail page, style 0 also takes the style 1 colors.
        if (style == 0 && !isOnDetailPage) {
            ColorStateList colors = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style0_bgcolor);
            drawable.setBackgroundColors(colors);

            ColorStateList borderColor = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style0_bordercolor);
            drawable.setBorder(borderWidth, borderColor);
            setTextColor(ResUtils.getColor(R.color.downbutton_style0_textcolor));
        } else {
            ColorStateList colors = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style1_bgcolor);
            drawable.setBackgroundColors(colors);

            ColorStateList borderColor = AppCompatResources.getColorStateList(getContext(), R.color.downbutton_style1_bordercolor);
            drawable.setBorder(borderWidth, borderColor);
            setTextColor(ResUtils.getColor(R.color.downbutton_style1_textcolor));
        }
        // Reinstalled so the recolored drawable becomes the background.
        setBackgroundDrawable(drawable);
    }
}
