/*
 * Blends two ARGB colors channel by channel, and declares an empty nested RandomColor class.
 */
package com.lorvidor.storelib.util;

import android.graphics.Color;

public final class ColorUtils {
  public static int blend(int color1, int color2, float ratio) {
    // The ratio is clamped to 0..1, so 0 gives color1 and 1 gives color2; for example red 0 to 200
    // at 0.25 gives (200-0)*0.25+0 = 50, with the cast truncating toward zero.
    float clampedRatio = Math.max(Math.min(ratio, 1.0F), 0.0F);
    int a = (int) ((Color.alpha(color2) - Color.alpha(color1)) * clampedRatio) + Color.alpha(color1);
    int r = (int) ((Color.red(color2) - Color.red(color1)) * clampedRatio) + Color.red(color1);
    int g = (int) ((Color.green(color2) - Color.green(color1)) * clampedRatio) + Color.green(color1);
    int b = (int) ((Color.blue(color2) - Color.blue(color1)) * clampedRatio) + Color.blue(color1);
    return Color.argb(a, r, g, b);
  }

  public static class RandomColor {
  }
}
