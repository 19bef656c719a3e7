/*
 * Reads the state of the experiment keyed "exp_add_loc_map" as a one-character label and saves
 * that label as a property.
 */
package unnamed;

import android.content.Context;

public final class LocationMapExperiment extends ExperimentBase {
   public static final int DEFAULT_FLAGS = ExperimentBase.DEFAULT_FLAGS;
   private final String experimentKey;

   public LocationMapExperiment(Context context) {
      super(context);
      this.experimentKey = "exp_add_loc_map";
   }

   /**
    * If enabled with variant 2, the result is "B". If enabled only through group 1, it is "A". If
    * disabled, it is "/".
    */
   public String getLocationMapState() {
      String state;
      if (this.isEnabled()) {
         if (this.isVariantB()) {
            state = "B";
         } else {
            state = "A";
         }
      } else {
         state = "/";
      }

      return state;
   }

   public boolean isVariantB() {
      return matchesVariant(this.experimentKey, 2L);
   }

   public boolean isEnabled() {
      return matchesGroup(this.experimentKey, 1L) || matchesVariant(this.experimentKey, 2L);
   }

   /**
    * The "/" label is never stored, because a disabled experiment removes the property instead.
    */
   public final void saveLocationMapState() {
      if (this.isEnabled()) {
         setProperty(this.experimentKey, this.getLocationMapState());
      } else {
         removeProperty(this.experimentKey);
      }
   }
}
