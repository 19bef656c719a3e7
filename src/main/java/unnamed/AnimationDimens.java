/*
 * Holds fixed animation curves and sizes behind one shared INSTANCE with read-only getters. Every
 * size goes through Dp.toDp once, when the class is initialized, so each getter returns the same
 * value on every call.
 */
package unnamed;

public final class AnimationDimens {
	public static final AnimationDimens INSTANCE = new AnimationDimens();

	/**
	 * Control points (0.42, 0, 0.58, 1) are those of the common CSS ease-in-out curve; the next
	 * curve drops the slow start by using (0, 0) as its first point.
	 */
	private static final CubicBezierEasing easeInOutCurve = new CubicBezierEasing(0.42F, 0.0F, 0.58F, 1.0F);
	private static final CubicBezierEasing easeOutCurve = new CubicBezierEasing(0.0F, 0.0F, 0.58F, 1.0F);
	private static final float dotSize = Dp.toDp(9F);
	private static final float dotSpacing = Dp.toDp(6F);
	private static final float labelSize = Dp.toDp(14F);
	private static final float strokeWidth = Dp.toDp(2F);
	private static final float indicatorWidth = Dp.toDp(120F);
	private static final float indicatorHeight = Dp.toDp(30F);
	private static final float trackWidth = Dp.toDp(110F);
	private static final float iconPadding = Dp.toDp(3.5F);
	private static final float iconSpacing = Dp.toDp(2.5F);

	/**
	 * Private so INSTANCE stays the only object.
	 */
	private AnimationDimens() {}

	public final CubicBezierEasing getEaseInOutCurve() {
		return easeInOutCurve;
	}

	public final CubicBezierEasing getEaseOutCurve() {
		return easeOutCurve;
	}

	public final float getDotSize() {
		return dotSize;
	}

	public final float getDotSpacing() {
		return dotSpacing;
	}

	public final float getLabelSize() {
		return labelSize;
	}

	public final float getIndicatorWidth() {
		return indicatorWidth;
	}

	public final float getStrokeWidth() {
		return strokeWidth;
	}

	public final float getIndicatorHeight() {
		return indicatorHeight;
	}

	public final float getTrackWidth() {
		return trackWidth;
	}

	public final float getIconPadding() {
		return iconPadding;
	}

	public final float getIconSpacing() {
		return iconSpacing;
	}
}
