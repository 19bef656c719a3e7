/*
 * Holds a mutable timestamp and float reading, with value equality over both fields.
 */
package unnamed;

public final class DataPointAtTime {
    private long time;
    private float dataPoint;

    public DataPointAtTime(long time, float dataPoint) {
        this.time = time;
        this.dataPoint = dataPoint;
    }

    public final float getDataPoint() {
        return this.dataPoint;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setDataPoint(float dataPoint) {
        this.dataPoint = dataPoint;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataPointAtTime)) {
            return false;
        }
        DataPointAtTime dp = (DataPointAtTime) obj;
        // Float.compare makes NaN equal NaN and separates 0.0f from -0.0f, which matches
        // Float.hashCode below.
        return time == dp.time && Float.compare(dataPoint, dp.dataPoint) == 0;
    }

    @Override
    public int hashCode() {
        // Example: time 2 and dataPoint 0f give 2 * 31 + 0 = 62, and equal points always share a
        // hash.
        return Long.hashCode(time) * 31 + Float.hashCode(dataPoint);
    }

    @Override
    public String toString() {
        return "DataPointAtTime(time=" + time + ", dataPoint=" + dataPoint + ")";
    }
}
