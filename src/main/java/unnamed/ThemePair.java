/*
 * Immutable holder pairing one ThemeElement with one ThemeStyle; neither is checked, so either may
 * be null.
 */
package unnamed;

public final class ThemePair {
   private final ThemeElement first;
   private final ThemeStyle second;

   public ThemePair(ThemeElement first, ThemeStyle second) {
      this.first = first;
      this.second = second;
   }

   public final ThemeElement getFirst() {
      return this.first;
   }

   public final ThemeStyle getSecond() {
      return this.second;
   }
}
