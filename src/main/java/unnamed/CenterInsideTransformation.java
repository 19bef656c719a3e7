/*
 * Resizes a bitmap so it fits inside the requested width and height by delegating to
 * BitmapUtils.centerInside with the bitmap pool. The transformation keys disk-cache entries with a
 * fixed byte string.
 */
package unnamed;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public class CenterInsideTransformation extends BaseBitmapTransformation {

  private static final byte[] ID_BYTES =
      "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(AppVersion.CHARSET);

  @Override
  protected Bitmap transform(
      BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    return BitmapUtils.centerInside(pool, toTransform, outWidth, outHeight);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
  }

  @Override
  public boolean equals(Object o) {
    // Instances carry no state, so every instance is equal to every other; hashCode returns one
    // constant to stay consistent with that.
    return o instanceof CenterInsideTransformation;
  }

  @Override
  public int hashCode() {
    return -670243078;
  }
}
