/*
 * Builds the filled close icon, an X drawn as one closed path, on the first call. It keeps the
 * icon in a static field so later calls return the same ImageVector. The builder is 24dp square
 * with a 24 by 24 viewport, so one path unit maps to one dp.
 */
package unnamed;

public abstract class CloseIconHolder {
    private static ImageVector cachedCloseIcon;

    public static final ImageVector closeIcon(IconCatalog.IconScope filledIcons) {
        ImageVector cachedCloseIcon = CloseIconHolder.cachedCloseIcon;
        // A null field means nothing has been built yet; once set, the stored object is returned
        // directly.
        if (cachedCloseIcon != null) {
            cachedCloseIcon.getClass();
            return cachedCloseIcon;
        }

        ImageVector.ImageVectorBuilder ImageVectorBuilder$ = new ImageVector.ImageVectorBuilder("Filled.Close", Dp.toDp(24.0f), Dp.toDp(24.0f), 24.0f, 24.0f, 0L, 0, false, 96, null);
        int n = VectorDefaults.defaultFillType();
        SolidColorBrush SolidColor$ = new SolidColorBrush(ColorMath.ColorValue.defaultColor(), null);
        int defaultStrokeLineCap = Brushes.StrokeCapType.defaultCap();
        int defaultStrokeLineJoin = StrokeJoinType.companion.defaultJoin();
        PathBuilder PathBuilder$ = new PathBuilder();
        // The twelve points trace the outline of two crossing bars around the centre (12, 12).
        // Each corner sits 1.41 units in from a 5 or 19 edge, for example from (19, 6.41) to
        // (17.59, 5).
        PathBuilder$.moveTo(19.0f, 6.41f);
        PathBuilder$.lineTo(17.59f, 5.0f);
        PathBuilder$.lineTo(12.0f, 10.59f);
        PathBuilder$.lineTo(6.41f, 5.0f);
        PathBuilder$.lineTo(5.0f, 6.41f);
        PathBuilder$.lineTo(10.59f, 12.0f);
        PathBuilder$.lineTo(5.0f, 17.59f);
        PathBuilder$.lineTo(6.41f, 19.0f);
        PathBuilder$.lineTo(12.0f, 13.41f);
        PathBuilder$.lineTo(17.59f, 19.0f);
        PathBuilder$.lineTo(19.0f, 17.59f);
        PathBuilder$.lineTo(13.41f, 12.0f);
        PathBuilder$.close();
        ImageVector object = ImageVector.ImageVectorBuilder.addPath(ImageVectorBuilder$, PathBuilder$.getNodes(), n, "", SolidColor$, 1.0f, null, 1.0f, 1.0f, defaultStrokeLineCap, defaultStrokeLineJoin, 1.0f, 0.0f, 0.0f, 0.0f, 14336, null).build();
        CloseIconHolder.cachedCloseIcon = object;
        object.getClass();
        return object;
    }
}
