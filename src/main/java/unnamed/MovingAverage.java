/*
 * Averages the last two floats added, keeping a running sum and a queue that drops its oldest
 * value once a third value arrives.
 */
package unnamed;

import java.util.ArrayDeque;

public final class MovingAverage {
    private float sum;
    private final ArrayDeque<Float> window = new ArrayDeque<>();
    private final int windowSize;

    public MovingAverage() {
        this.windowSize = 2;
    }

    public final void add(float f) {
        this.sum += f;
        this.window.add(f);
        if (this.window.size() > this.windowSize) {
            Object objPoll = this.window.poll();
            objPoll.getClass();
            this.sum -= ((Number) objPoll).floatValue();
            this.sum = Math.abs(this.sum);
        }
    }

    public final float average() {
        // Divides by windowSize even before two values have arrived. Example: after add(4) alone,
        // average() is 2; after adding 3, 5 and 7 it is (5+7)/2 = 6.
        return this.sum / this.windowSize;
    }
}
