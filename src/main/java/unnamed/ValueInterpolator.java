package unnamed;

import android.view.animation.Interpolator;

/**
 * An interpolator that can return the current value.
 */
public abstract class ValueInterpolator implements Interpolator {

  /** Returns the current value of this interpolator. */
  public abstract float getCurrentValue();
}
