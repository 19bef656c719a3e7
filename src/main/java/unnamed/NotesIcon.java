/*
 * Builds the outlined notes icon as a 24x24 vector image and caches it in a static field, so later
 * calls return the same instance. The path has three horizontal black bars: a full-width bar from
 * y 6 to about 8, a second from y 11 to 13, and a shorter bar from x 3 to 15 between y 16 and 18.
 */
package unnamed;

public abstract class NotesIcon {
    private static ImageVector cachedIcon;

    public static final ImageVector getNotesIcon(IconScope scope) {
        ImageVector cached = cachedIcon;
        if (cached != null) {
            cached.getClass();
            return cached;
        } else {
            // 24dp default size with a 24 by 24 viewport, so path coordinates map one to one onto
            // dp; the true flag makes the icon auto-mirror in right-to-left layouts.
            ImageVector.ImageVectorBuilder imageVectorBuilder = new ImageVector.ImageVectorBuilder(
                    "AutoMirrored.Outlined.Notes",
                    Dp.toDp(24.0f),
                    Dp.toDp(24.0f),
                    24.0f,
                    24.0f,
                    0L,
                    0,
                    true,
                    96,
                    null
            );

            int fillType = VectorDefaults.getDefaultFillType();
            SolidColor fill = new SolidColor(Color.Companion.getBlack(), null);
            int butt = StrokeCap.Companion.getButt();
            int miter = StrokeJoin.Companion.getMiter();
            PathBuilder pathBuilder = new PathBuilder();
            // The middle bar runs from (21, 11.01) to (3, 11), down 2 and right 18, then closes
            // back to the start.
            pathBuilder.moveTo(21.0f, 11.01f);
            pathBuilder.lineTo(3.0f, 11.0f);
            pathBuilder.verticalLineToRelative(2.0f);
            pathBuilder.horizontalLineToRelative(18.0f);
            pathBuilder.close();
            // The bottom bar is 12 units wide, ending at x 15, which gives the lines of notes
            // their uneven right edge.
            pathBuilder.moveTo(3.0f, 16.0f);
            pathBuilder.horizontalLineToRelative(12.0f);
            pathBuilder.verticalLineToRelative(2.0f);
            pathBuilder.horizontalLineTo(3.0f);
            pathBuilder.close();

            pathBuilder.moveTo(21.0f, 6.0f);
            pathBuilder.horizontalLineTo(3.0f);
            pathBuilder.verticalLineToRelative(2.01f);
            pathBuilder.lineTo(21.0f, 8.0f);
            pathBuilder.close();

            // The path is filled with solid black at full fill and stroke alpha, using the default
            // fill type.
            ImageVector.ImageVectorBuilder imageVectorBuilder2 = ImageVector.ImageVectorBuilder.addPath$default(
                    imageVectorBuilder,
                    pathBuilder.getNodes(),
                    fillType,
                    "",
                    fill,
                    1.0f,
                    null,
                    1.0f,
                    1.0f,
                    butt,
                    miter,
                    1.0f,
                    0.0f,
                    0.0f,
                    0.0f,
                    14336,
                    null
            );

            ImageVector icon = imageVectorBuilder2.build();
            // The icon is cached before it is returned, so the builder runs only while cachedIcon
            // is still null.
            cachedIcon = icon;
            icon.getClass();

            return icon;
        }
    }
}
