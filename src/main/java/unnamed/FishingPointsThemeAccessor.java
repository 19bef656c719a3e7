/*
 * Gives composable code one place to read the app theme's color scheme, typography, extra colors
 * and dimensions. It is a stateless singleton. Each getter brackets its lookup with a trace start
 * and end event only while composition tracing is active, so tracing never changes the returned
 * value. The color scheme and typography come from Material3ThemeValues, the extra colors come
 * from a composition local, and the dimensions are one shared constant.
 */
package unnamed;

public final class FishingPointsThemeAccessor {
   public static final FishingPointsThemeAccessor INSTANCE = new FishingPointsThemeAccessor();

   private FishingPointsThemeAccessor() {
   }

   public final AppColorScheme getColorScheme(Composer composer, int changed) {
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(-1612634761, changed, -1, "com.example.fishingpoints.compose.theme.FishingPointsTheme.<get-colorScheme> (FishingPointsTheme.kt:201)");
      }

      AppColorScheme colorScheme = Material3ThemeValues.INSTANCE.getColorScheme(composer, 6);
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return colorScheme;
   }

   public final Dimensions getDimensions(Composer composer, int changed) {
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(-446398066, changed, -1, "com.example.fishingpoints.compose.theme.FishingPointsTheme.<get-dimensions> (FishingPointsTheme.kt:213)");
      }

      // The composer is not read here, so every caller gets the same Dimensions instance.
      Dimensions dimensions = Dimensions.INSTANCE;
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return dimensions;
   }

   public final ExtendedColors getExtendedColors(Composer composer, int changed) {
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(754969930, changed, -1, "com.example.fishingpoints.compose.theme.FishingPointsTheme.<get-extendedColors> (FishingPointsTheme.kt:209)");
      }

      // consume returns the value supplied by the nearest enclosing provider of this composition
      // local at the current point of composition, so this getter must run inside composition.
      ExtendedColors extendedColors = (ExtendedColors)composer.consume(ComposeButtons.getLocalExtendedColors());
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return extendedColors;
   }

   public final AppTypography getTypography(Composer composer, int changed) {
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(-1584290128, changed, -1, "com.example.fishingpoints.compose.theme.FishingPointsTheme.<get-typography> (FishingPointsTheme.kt:205)");
      }

      AppTypography typography = Material3ThemeValues.INSTANCE.getTypography(composer, 6);
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return typography;
   }
}
