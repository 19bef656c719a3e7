/*
 * Assigns a UnitFormatter to a ChartDetailsFragment's formatter field from code outside that
 * fragment.
 */
package unnamed;

import com.melvenix.fishingpoints.charts.ChartDetailsFragment;

public abstract class ChartFormatterSetter {

  public static void setFormatter(ChartDetailsFragment fragment, UnitFormatter formatter) {
    fragment.formatter = formatter;
  }
}
