/*
 * Image target that shows each loaded resource on its ImageView by casting it to a Drawable and
 * setting it as the image drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageTarget extends ImageTargetBase {
  public DrawableImageTarget(ImageView view) {
    super(view);
  }

  protected void setDrawable(Drawable drawable) {
    ((ImageView) this.view).setImageDrawable(drawable);
  }

  @Override
  protected void setResource(Object resource) {
    this.setDrawable((Drawable) resource);
  }
}
