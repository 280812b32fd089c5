/*
 * An empty class whose only content is a DefaultLocale lint suppression.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class HttpUtil {
}
