package com.melvenix.fishingpoints.tide;

/**
 * Tide prediction results as FP_DailyTide and FP_DailyExtremes take them.
 */
public class TidePredictor {

    /** A predicted high or low water: time (epoch millis) and height. */
    public static class Extreme {
        public final long time;
        public final double height;
        public final boolean high;

        public Extreme(long time, double height, boolean high) {
            this.time = time;
            this.height = height;
            this.high = high;
        }
    }
}
