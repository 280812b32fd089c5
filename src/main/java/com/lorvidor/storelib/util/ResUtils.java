package com.lorvidor.storelib.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorvidor.util.StaticVarUtil;

import java.io.File;

/**
 * Resources of the application context.
 */
public class ResUtils {
    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(StaticVarUtil.appContext, id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(StaticVarUtil.appContext, id);
    }

    public static int getDimensionPixelSize(int id) {
        return StaticVarUtil.appContext.getResources().getDimensionPixelSize(id);
    }

    /** Null when the file is not a readable image. */
    public static Drawable getDrawableFromFile(File file) {
        return Drawable.createFromPath(file.getAbsolutePath());
    }
}
