/*
 * Singleton holding design tokens: color roles and two sizes, computed once in the static
 * initializer. Many tokens alias others, so only three distinct roles are used: OnSurface, Primary
 * and OnSurfaceVariant. Six of the twelve values have getters.
 */
package unnamed;

public final class ColorTokens {
   public static final ColorTokens INSTANCE = new ColorTokens();
   private static final ColorRole onSurfaceColor;
   private static final ColorRole onSurfaceAccentColor;
   private static final float smallSize;
   private static final ColorRole primaryColor;
   private static final ColorRole primaryAccentColor;
   private static final ColorRole primaryContainerColor;
   private static final ColorRole primaryVariantColor;
   private static final float largeSize;
   private static final ColorRole onSurfaceTintColor;
   private static final ColorRole onSurfaceMutedColor;
   private static final ColorRole onSurfaceVariantColor;
   private static final ColorRole onSurfaceVariantAltColor;

   private ColorTokens() {
   }

   public final ColorRole getOnSurfaceColor() {
      return onSurfaceColor;
   }

   public final ColorRole getOnSurfaceAccentColor() {
      return onSurfaceAccentColor;
   }

   public final float getSmallSize() {
      return smallSize;
   }

   public final ColorRole getPrimaryContainerColor() {
      return primaryContainerColor;
   }

   public final float getLargeSize() {
      return largeSize;
   }

   public final ColorRole getOnSurfaceVariantColor() {
      return onSurfaceVariantColor;
   }

   static {
      // Each alias reads a field set just above it. Reordering these lines would not compile,
      // because a final static must be definitely assigned before it is read by its simple name.
      onSurfaceColor = ColorRole.OnSurface;
      onSurfaceAccentColor = onSurfaceColor;
      smallSize = DpUnit.toDp(20.0F);
      primaryColor = ColorRole.Primary;
      primaryAccentColor = primaryColor;
      // The primary accent, container and variant tokens all hold Primary.
      primaryContainerColor = primaryAccentColor;
      primaryVariantColor = primaryContainerColor;
      largeSize = DpUnit.toDp(40.0F);
      // The tint, muted and variant-alt tokens all resolve to OnSurface through the accent chain,
      // not to OnSurfaceVariant.
      onSurfaceTintColor = onSurfaceAccentColor;
      onSurfaceMutedColor = onSurfaceTintColor;
      onSurfaceVariantColor = ColorRole.OnSurfaceVariant;
      onSurfaceVariantAltColor = onSurfaceMutedColor;
   }
}
