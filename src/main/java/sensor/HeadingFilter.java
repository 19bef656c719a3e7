package sensor;

import java.util.ArrayDeque;

/**
 * Smooths compass headings (radians) over the last readings. Angles are averaged on the circle
 * (through their sines and cosines), so readings around ±π don't cancel out.
 */
public class HeadingFilter {
    private final ArrayDeque<Float> readings = new ArrayDeque<>();
    private int size;

    public HeadingFilter(int size) {
        this.size = Math.max(1, size);
    }

    /** For noisy sources (accelerometer with magnetometer): three times as many readings are kept. */
    public void enableStrongSmoothing() {
        size = size * 3;
    }

    public void add(float heading) {
        readings.addLast(heading);
        while (readings.size() > size) readings.removeFirst();
    }

    /** The mean heading in -π..π; 0 before any reading. */
    public float getValue() {
        if (readings.isEmpty()) return 0f;
        double sin = 0, cos = 0;
        for (float r : readings) {
            sin += Math.sin(r);
            cos += Math.cos(r);
        }
        return (float) Math.atan2(sin, cos);
    }
}
