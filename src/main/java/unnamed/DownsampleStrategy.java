/*
 * Computes, from source and requested pixel sizes, the scale factor and rounding preference used
 * while decoding an image. Six private subclasses are held as shared singletons; clamped reuses
 * centerInside's factor and caps it at 1, and the option key falls back to fitXY. The power-of-two
 * strategies work from integer or ceiling ratios and snap the result to a power of two, while the
 * others return exact float ratios that may exceed 1.
 */
package unnamed;

/**
 * Strategies that decide how much an image is scaled while it is decoded.
 */
public abstract class DownsampleStrategy {
    /**
     * Scales down by the largest power of two that does not exceed the smaller whole-number ratio
     * of source to requested size.
     */
    public static final DownsampleStrategy floorPowerOfTwo = new FloorPowerOfTwoStrategy();

    /**
     * Scales down by the smallest power of two that is at least the larger ratio of source to
     * requested size.
     */
    public static final DownsampleStrategy ceilPowerOfTwo = new CeilPowerOfTwoStrategy();

    /**
     * Scales the image so that it fits inside the requested size.
     */
    public static final DownsampleStrategy centerInside = new CenterInsideStrategy();

    /**
     * Like {@link #centerInside}, but never enlarges the image.
     */
    public static final DownsampleStrategy clamped = new ClampedStrategy();

    /**
     * Scales the image so that it covers the requested size in both dimensions.
     */
    public static final DownsampleStrategy fitXY = new FitXyStrategy();

    /**
     * Keeps the image at its original size.
     */
    public static final DownsampleStrategy noDownsample = new NoDownsampleStrategy();

    /**
     * The default sampling strategy.
     */
    public static final DownsampleStrategy defaultStrategy = fitXY;

    /**
     * Pairs the key string with defaultStrategy, which is the fitXY instance, as its default
     * value.
     */
    public static final OptionKey downsampleStrategyOption =
            OptionKey.withDefault(
                    "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy",
                    DownsampleStrategy.defaultStrategy);


    public abstract float getScaleFactor(
            int sourceWidth,
            int sourceHeight,
            int requestedWidth,
            int requestedHeight);

    public abstract Rounding getRoundingMode(
            int sourceWidth,
            int sourceHeight,
            int requestedWidth,
            int requestedHeight);

    // When set, centerInside scales exactly instead of by powers of two.
    static final boolean fitInsideEnabled;

    static {
        // Being static final and set here, the flag is fixed for the class's lifetime, so
        // centerInside always returns the exact fit ratio and reports QUALITY, and clamped
        // therefore reports QUALITY in every case.
        fitInsideEnabled = true;
    }

    /**
     * Whether the scaling favours memory use or image quality.
     */
    public enum Rounding {
        MEMORY,
        QUALITY
    }

    private static class FloorPowerOfTwoStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // Integer division rounds each ratio down, and a zero requested size throws
            // ArithmeticException; 1000x1000 to 300x300 gives min(3, 3) = 3.
            int powerOfTwoSampleSize =
                    Math.min(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
            // highestOneBit(3) is 2, so that case returns 0.5; a quotient of 0, when the source is
            // smaller than the request, yields 1 so the image is never enlarged.
            return powerOfTwoSampleSize == 0 ? 1f : 1f / Integer.highestOneBit(powerOfTwoSampleSize);
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Rounding.QUALITY;
        }
    }

    private static class CeilPowerOfTwoStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // Takes the larger float ratio so the result fits the request in both dimensions:
            // 1000x600 to 300x300 gives max(3.33, 2.0) = 3.33.
            float exactScaleFactor =
                    Math.max((float) sourceWidth / requestedWidth, (float) sourceHeight / requestedHeight);
            int powerOfTwoSampleSize = (int) Math.ceil(exactScaleFactor);
            // ceil(3.33) = 4 has highestOneBit 4, which already covers it, so the shift is 0 and
            // 0.25 is returned; for 2.5 the ceiling 3 has highestOneBit 2, shifted once to 4. The
            // max with 1 keeps the result at 1 when the ceiling is 0.
            int nextPowerOfTwo = Math.max(1, Integer.highestOneBit(powerOfTwoSampleSize));
            int previousPowerOfTwo = nextPowerOfTwo << (nextPowerOfTwo >= powerOfTwoSampleSize ? 0 : 1);
            return 1f / previousPowerOfTwo;
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Rounding.MEMORY;
        }
    }

    private static class CenterInsideStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            if (fitInsideEnabled) {
                // Uses the smaller ratio so both sides fit: 1000x600 into 300x300 gives min(0.3,
                // 0.5) = 0.3, i.e. 300x180, while 100x50 gives min(3, 6) = 3, an enlargement.
                return Math.min((float) requestedWidth / sourceWidth,
                        (float) requestedHeight / sourceHeight);
            } else {
                int maxIntegerFactor = Math.max(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
                return maxIntegerFactor == 0 ? 1f : 1f / Integer.highestOneBit(maxIntegerFactor);
            }
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return fitInsideEnabled ? Rounding.QUALITY : Rounding.MEMORY;
        }
    }

    private static class ClampedStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            float factor =
                    centerInside.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
            // Capping at 1 keeps the 100x50 case at its own size while 1000x600 still gets 0.3.
            return Math.min(1f, factor);
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // Recomputes the clamped factor; exactly 1 means no scaling and reports QUALITY,
            // otherwise centerInside's mode applies.
            float factor = getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);

            return factor == 1
                    ? Rounding.QUALITY
                    : centerInside.getRoundingMode(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        }
    }

    private static class FitXyStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            // The larger ratio makes both sides reach the request: 1000x600 to 300x300 gives
            // max(0.3, 0.5) = 0.5, i.e. 500x300, and small sources are enlarged.
            return Math.max((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Rounding.QUALITY;
        }
    }

    private static class NoDownsampleStrategy extends DownsampleStrategy {
        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return 1f;
        }

        @Override
        public Rounding getRoundingMode(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Rounding.QUALITY;
        }
    }
}
