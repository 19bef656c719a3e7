package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Utility class used for creating and working with shared elevation components.
 */
public abstract class ElevationUtils {

  /**
   * Values that can be used to select the shadow strategy for a {@link ShadowDrawable}.
   */
  static final int SHADOW_STRATEGY_DEFAULT = 0;
  /**
   * Any other value falls back to the default strategy.
   */
  static final int SHADOW_STRATEGY_COLORED_SHADOW = 1;

  public static void setShadowElevation(View view, float shadowElevation) {
    Drawable drawable = view.getBackground();
    // Views whose background is not a ShadowDrawable are left unchanged.
    if (drawable instanceof ShadowDrawable) {
      ((ShadowDrawable) drawable).setShadowElevation(shadowElevation);
    }
  }

  public static void refreshShadow(View view) {
    Drawable drawable = view.getBackground();
    if (drawable instanceof ShadowDrawable) {
      updateShadowTint(view, (ShadowDrawable) drawable);
    }
  }

  /** Passes the elevation of the view's parents to the drawable when the drawable uses it. */
  public static void updateShadowTint(View view, ShadowDrawable drawable) {
    // Parent elevation is only looked up when the drawable tracks it.
    if (drawable.tracksParentElevation()) {
      drawable.setParentElevation(ViewUtils.getParentElevation(view));
    }
  }

  static ShadowStrategy createForType(int shadowStrategyType) {
    switch (shadowStrategyType) {
      case SHADOW_STRATEGY_DEFAULT:
        return createDefault();
      case SHADOW_STRATEGY_COLORED_SHADOW:
        return new TintedShadowStrategy();
      default:
        return createDefault();
    }
  }

  static ShadowStrategy createDefault() {
    return new DefaultShadowStrategy();
  }

  static MotionSpec createMotionSpec() {
    // Returns a new instance on every call.
    return new MotionSpec();
  }
}
