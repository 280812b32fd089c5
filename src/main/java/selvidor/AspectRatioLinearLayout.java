/*
 * Sizes a LinearLayout from a bitmap's aspect ratio at the width it is given, then splits that
 * height evenly among the entries of the owner's image list.
 */
package selvidor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

public final class AspectRatioLinearLayout extends LinearLayout {
  public final AdLayoutBase owner;
  public final Bitmap bitmap;

  public AspectRatioLinearLayout(AdLayoutBase owner, Context context, Bitmap bitmap) {
    super(context);
    this.owner = owner;
    this.bitmap = bitmap;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Multiplying before dividing keeps integer precision. A 600-wide, 300-high bitmap at width
    // 600 gives a fullHeight of 300.
    int fullHeight = this.bitmap.getHeight() * width / this.bitmap.getWidth();
    int rowCount = this.owner.session.ad.imageList.size();
    // Each row gets an equal share, so 3 entries give 100. imageList must be non-empty or
    // this divides by zero.
    int height = fullHeight / rowCount;
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
