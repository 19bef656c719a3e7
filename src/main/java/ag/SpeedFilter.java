package ag;

import java.util.ArrayDeque;

/** Smooths GPS speeds (m/s): the mean of the last five readings. */
public class SpeedFilter {
    private static final int SIZE = 5;
    private final ArrayDeque<Float> speeds = new ArrayDeque<>();

    public void addSpeed(float speed) {
        speeds.addLast(speed);
        while (speeds.size() > SIZE) speeds.removeFirst();
    }

    /** 0 before any reading. */
    public float getFilteredSpeed() {
        if (speeds.isEmpty()) return 0f;
        float sum = 0f;
        for (float s : speeds) sum += s;
        return sum / speeds.size();
    }
}
