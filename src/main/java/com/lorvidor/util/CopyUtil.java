/*
 * Puts a labelled URI on the system clipboard, replacing the current primary clip. ClipData.newUri
 * uses the content resolver to fill in the clip's MIME types.
 */
package com.lorvidor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

public class CopyUtil {

    static void setClip(ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) StaticVarUtil.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    public static void copyUri(String label, Uri text) {
        ClipData clip = ClipData.newUri(StaticVarUtil.appContext.getContentResolver(), label, text);
        setClip(clip);
    }

}
