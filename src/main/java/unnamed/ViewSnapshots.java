package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Helpers that capture a view as a still image placed in a parent's coordinates, and that combine
 * two animators.
 */
abstract class ViewSnapshots {
  /**
   * Below API 28 the capture draws straight into a software bitmap; from 28 it records a Picture
   * and converts it.
   */
  private static final boolean isPictureSupported = Build.VERSION.SDK_INT >= 28;

  /** Upper bound for the number of pixels in a captured bitmap. */
  private static final float MAX_IMAGE_PIXELS = 1048576F;

  /**
   * Captures a given view into an {@link ImageView} laid out at the view's bounds within
   * {@code parent}.
   *
   * <p>@param parent Used as a temporary host for the view if it is not attached to a window.
   *
   * <p>@param view The view to be captured.
   *
   * <p>@param scrollableView The view whose scroll offset is removed from the position.
   *
   * <p>@return The image view; it has no image if the view could not be captured.
   */
  static View snapshotView(ViewGroup parent, final View view, View scrollableView) {
    final Matrix matrix = new Matrix();
    // The scrollable view's scroll offset is removed first, then the matrix maps from the view to
    // window space and from there into parent's local space.
    matrix.setTranslate(-scrollableView.getScrollX(), -scrollableView.getScrollY());
    ViewMatrixUtils.transformMatrixToGlobal(view, matrix);
    ViewMatrixUtils.transformMatrixToLocal(parent, matrix);

    // The mapped rectangle is where the view appears inside parent; its rounded edges size and
    // place the image view.
    final RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
    matrix.mapRect(bounds);
    int l = Math.round(bounds.left);
    int t = Math.round(bounds.top);
    int r = Math.round(bounds.right);
    int b = Math.round(bounds.bottom);

    final ImageView imageView = new ImageView(view.getContext());
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    Bitmap bitmap = captureBitmap(view, matrix, bounds, parent);
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }

    // The image view is measured to the full mapped size even when the bitmap was scaled down;
    // CENTER_CROP stretches the smaller bitmap to fill it.
    final int widthSpec = View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY);
    final int heightSpec = View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY);
    imageView.measure(widthSpec, heightSpec);
    imageView.layout(l, t, r, b);
    return imageView;
  }

  private static Bitmap captureBitmap(
      View view, Matrix matrix, RectF bounds, ViewGroup viewWithAttachedToWindow) {
    boolean viewIsAttached = view.isAttachedToWindow();
    int parentIsAttached =
        viewWithAttachedToWindow != null && viewWithAttachedToWindow.isAttachedToWindow() ? 1 : 0;
    ViewGroup viewParent = null;
    int viewIndex = 0;
    // A detached view can only be drawn when parent is attached: it is moved into parent's overlay
    // for the draw and put back afterwards.
    if (!viewIsAttached) {
      if (parentIsAttached == 0) {
        return null;
      }

      viewParent = (ViewGroup) view.getParent();
      // The index is kept so the view returns to the same position among its siblings.
      viewIndex = viewParent.indexOfChild(view);
      ViewHelpers.addToOverlay(viewWithAttachedToWindow, view);
    }
    Bitmap bitmap = null;
    int width = Math.round(bounds.width());
    int height = Math.round(bounds.height());
    if (width > 0 && height > 0) {
      // The scale applies to both sides, so the pixel count drops by its square: 2048x1024 is
      // 2097152 pixels, giving scale 0.5 and a 1024x512 bitmap.
      float scale = Math.min(1f, MAX_IMAGE_PIXELS / (width * height));
      width = Math.round(width * scale);
      height = Math.round(height * scale);
      // Moves the bounds' top-left corner to the bitmap origin before scaling, so the capture
      // starts at pixel 0,0.
      matrix.postTranslate(-bounds.left, -bounds.top);
      matrix.postScale(scale, scale);
      if (isPictureSupported) {
        final Picture picture = new Picture();
        Canvas pictureCanvas = picture.beginRecording(width, height);
        pictureCanvas.concat(matrix);
        view.draw(pictureCanvas);
        picture.endRecording();
        bitmap = PictureConverter.toBitmap(picture);
      } else {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.concat(matrix);
        view.draw(bitmapCanvas);
      }
    }

    // The view is restored even when a zero width or height skipped the draw.
    if (!viewIsAttached) {
      viewWithAttachedToWindow.getOverlay().remove(view);
      viewParent.addView(view, viewIndex);
    }
    return bitmap;
  }

  /** Creates bitmaps from recorded pictures; only used on API 28 and above. */
  abstract static class PictureConverter {
    static Bitmap toBitmap(Picture picture) {
      return Bitmap.createBitmap(picture);
    }
  }

  /**
   * Returns the other animator when one is null, null when both are, and otherwise plays both
   * together.
   */
  static Animator mergeAnimators(Animator animator1, Animator animator2) {
    if (animator1 == null) {
      return animator2;
    } else if (animator2 == null) {
      return animator1;
    } else {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animator1, animator2);
      return animatorSet;
    }
  }
}
