/*
 * Keeps a sliding window of angles in radians and averages them on the circle by keeping running
 * sums of their sines and cosines. Because of this, angles on either side of zero, such as 350°
 * and 10°, average to 0° rather than 180°.
 */
package unnamed;

import java.util.ArrayDeque;

public class CircularMeanFilter {
    private int windowSize = 65;
    private ArrayDeque<Float> samples;
    private float sumSin = 0.0f;
    private float sumCos = 0.0f;
    
    public CircularMeanFilter(int windowSize) {
        this.samples = new ArrayDeque<>();
        this.windowSize = windowSize;
    }
    
    //add a sample in radians
    public void addSample(float value) {
        sumSin += (float) Math.sin(value);
        sumCos += (float) Math.cos(value);
        samples.add(value);
        
        // Once the window is full, each new sample evicts the oldest one and subtracts its sine
        // and cosine, so the sums cover only the samples still kept. A window of zero or less
        // empties the deque on every add.
        if (samples.size() > windowSize) {
            float oldValue = samples.poll();
            sumSin -= Math.sin(oldValue);
            sumCos -= Math.cos(oldValue);
        }
    }
    
    //calculate circular mean in radians
    public float getCircularMean() {
        int count = samples.size();
        // An empty window returns 0 instead of dividing by zero.
        if (count == 0) {
            return 0.0f;
        }
        
        float avgSin = sumSin / count;
        float avgCos = sumCos / count;
        
        // atan2 gives a result in the range [-π, π].
        return (float) Math.atan2(avgSin, avgCos);
    }
    
    // calculate circular mean in degrees
    public float getMeanDegrees() {
        return (float) Math.toDegrees(getCircularMean());
    }
    
    public void reset() {
        samples.clear();
        sumSin = 0.0f;
        sumCos = 0.0f;
    }
}
