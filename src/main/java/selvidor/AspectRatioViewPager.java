/*
 * Sizes a ViewPager from a bitmap's aspect ratio, with mode choosing which dimension drives the
 * other. Mode 0 leaves measuring to ViewPager. Any other mode forces both sizes to EXACTLY.
 */
package selvidor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

public final class AspectRatioViewPager extends ViewPager {
  public final int mode; // 0 - default measuring, 1 - height follows width, other - width follows height
  public final Bitmap bitmap;

  public AspectRatioViewPager(Context context, int mode, Bitmap bitmap) {
    super(context);
    this.mode = mode;
    this.bitmap = bitmap;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if(this.mode == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    else {
      int width;
      int height;
      if(this.mode == 1) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        // For a bitmap 1200 wide and 600 high, width 1080 gives height 540.
        height = width * this.bitmap.getHeight() / this.bitmap.getWidth();
      }
      else {
        height = MeasureSpec.getSize(heightMeasureSpec);
        // For the same 1200 by 600 bitmap, height 400 gives width 800.
        width = height * this.bitmap.getWidth() / this.bitmap.getHeight();
      }

      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }
}
