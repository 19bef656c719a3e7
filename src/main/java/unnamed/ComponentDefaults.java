/*
 * Builds its shared values once, in the static initializer, on the single INSTANCE: an animation
 * spec from AnimationSpecs.tween, a function that halves a float, and insets from
 * PaddingInsetsFactory.create. Each getter hands back the same object on every call.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ComponentDefaults {
   public static final int $stable;
   public static final ComponentDefaults INSTANCE;
   private static final Function1<Float, Float> floatHalver;
   private static final PainterProvider zeroSpec;
   private static final PaddingInsets zeroInsets;

   static {
      ComponentDefaults instance = new ComponentDefaults();
      INSTANCE = instance;
      zeroSpec = AnimationSpecs.tween(0, 0, null, 7, null);
      floatHalver = ComponentDefaults::floatHalver$lambda$0;
      zeroInsets = PaddingInsetsFactory.create(0.0F, 0.0F, 3, null);
      $stable = 8;
   }

   private ComponentDefaults() {
   }

   /**
    * Returns half its input, so 10f gives 5f.
    */
   public static float floatHalver$lambda$0(float value) {
      return value / (float)2;
   }

   public final Function1 getHalver() {
      return floatHalver;
   }

   public final PainterProvider getZeroSpec() {
      return zeroSpec;
   }

   public final PaddingInsets getZeroInsets() {
      return zeroInsets;
   }
}
