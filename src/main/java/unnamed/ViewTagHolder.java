package unnamed;

import android.view.ViewGroup;

public abstract class ViewTagHolder {
  // Only checks the stored tag; always returns null.
  public static ViewTagHolder from(ViewGroup view) {
    NullChecks.checkNull(view.getTag(ViewTagKeys.holderTag));
    return null;
  }

  /**
   * Stores the holder under the same tag key that from reads.
   */
  static void attach(ViewGroup view, ViewTagHolder tag) {
    view.setTag(ViewTagKeys.holderTag, tag);
  }
}
