/*
 * Reads four inset sizes from styled attributes, falling back to dimension resources, and wraps a
 * drawable with them. getInsets produces the Rect, and insetDrawable applies it in the order left,
 * top, right, bottom.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public abstract class DrawableInsets {
  public static Rect getInsets(Context context, int defStyleAttr, int defStyleRes) {
    // No AttributeSet is passed, so the values come only from the default style attribute and the
    // default style resource.
    TypedArray array = StyledAttributes.obtain(context, null, InsetStyleable.STYLEABLE, defStyleAttr, defStyleRes);
    // Each side falls back to its own dimension resource when the style does not set it.
    int left = array.getDimensionPixelSize(InsetStyleable.LEFT, context.getResources().getDimensionPixelSize(InsetDimens.DEFAULT_LEFT));
    int top = array.getDimensionPixelSize(InsetStyleable.TOP, context.getResources().getDimensionPixelSize(InsetDimens.DEFAULT_TOP));
    int right = array.getDimensionPixelSize(InsetStyleable.RIGHT, context.getResources().getDimensionPixelSize(InsetDimens.DEFAULT_RIGHT));
    int bottom = array.getDimensionPixelSize(InsetStyleable.BOTTOM, context.getResources().getDimensionPixelSize(InsetDimens.DEFAULT_BOTTOM));
    // The array is recycled once all four values are read, before any Rect is built.
    array.recycle();
    // Right-to-left layouts swap the horizontal insets.
    if (context.getResources().getConfiguration().getLayoutDirection() == 1) {
      return new Rect(right, top, left, bottom);
    } else {
      return new Rect(left, top, right, bottom);
    }
  }

  public static InsetDrawable insetDrawable(Drawable drawable, Rect rect) {
    return new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom);
  }
}
