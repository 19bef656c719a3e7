/*
 * Builds the filled flash-on icon as a 24×24 vector with one black path. It stores the result in a
 * static field so that later calls return the same ImageVector.
 */
package unnamed;

public abstract class FlashOnIconKt {
   private static ImageVector cachedFlashOn;

   public static final ImageVector getFlashOn(Icons.IconScope scope) {
      // The cache is a plain static field read without locking; once it is set, the builder below
      // is skipped.
      ImageVector cached = cachedFlashOn;
      if (cached != null) {
         return cached;
      } else {
         ImageVector.Builder builder = new ImageVector.Builder("Filled.FlashOn", Dp.of(24.0F), Dp.of(24.0F), 24.0F, 24.0F, 0L, 0, false, 96, null);
         int fillType = VectorDefaults.defaultFillType();
         SolidColorBrush brush = new SolidColorBrush(ColorValue.Companion.getBlack(), null);
         int strokeCap = StrokeCapType.Companion.getButt();
         int strokeJoin = StrokeJoinType.Companion.getBevel();
         PathBuilder path = new PathBuilder();
         // The path starts at (7,2) and drops to (7,13). It steps right to (10,13), drops to
         // (10,22), then rises diagonally to (17,10). It goes back left to (13,10) and up to
         // (17,2), and close returns to the start, tracing a lightning bolt.
         path.moveTo(7.0F, 2.0F);
         path.verticalLineToRelative(11.0F);
         path.horizontalLineToRelative(3.0F);
         path.verticalLineToRelative(9.0F);
         path.lineToRelative(7.0F, -12.0F);
         path.horizontalLineToRelative(-4.0F);
         path.lineToRelative(4.0F, -8.0F);
         path.close();
         ImageVector icon = ImageVector.Builder.addPathDefault(builder, path.getNodes(), fillType, "", brush, 1.0F, null, 1.0F, 1.0F, strokeCap, strokeJoin, 1.0F, 0.0F, 0.0F, 0.0F, 14336, null).build();
         // The icon is stored before it is returned, so later calls take the early branch.
         cachedFlashOn = icon;
         return icon;
      }
   }
}
