package unnamed;

/**
 * The orientation that ForecastData.getOrientation() returns. Nothing in the tree reads a member of
 * it, so it has none.
 */
public final class Orientation {
}
