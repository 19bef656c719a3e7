/*
 * Keeps six running averages, one int index and five longs, each updated by adding a sample. The
 * first sample is stored unchanged. For the longs, 0 marks "no value", so an average that lands on
 * exactly 0 starts over with the next sample. Only valueE can be reset.
 */
package unnamed;

public final class SmoothedValues {
    private int lastIndex = -1;
    private long valueA;
    private long valueB;
    private long valueC;
    private long valueD;
    private long valueE;

    // Weights the previous value 3/4 and the new one 1/4; -1 means there is no previous value yet.
    private int smoothIndex(int value, int lastIndex) {
        // With previous 10 and new 2, the result is (30 + 2) / 4 = 8.
        return lastIndex == -1 ? value : ((lastIndex * 3) + value) / 4;
    }

    // Weights the previous value 3/4 and the new one 1/4; 0 means there is no previous value yet.
    private long smoothValue(long value, long lastValue) {
        // Each term is divided before multiplying, so with previous 100 and new 200 the result is
        // 75 + 50 = 125. With previous 7 and new 5 it is 1*3 + 1 = 4, because of truncation.
        return lastValue == 0 ? value : ((lastValue / 4) * 3) + (value / 4);
    }

    public final void resetValueE() {
        valueE = 0;
    }

    public final long getValueD() {
        return valueD;
    }

    public final long getValueA() {
        return valueA;
    }

    public final long getValueE() {
        return valueE;
    }

    public final int getLastIndex() {
        return lastIndex;
    }

    public final long getValueC() {
        return valueC;
    }

    public final long getValueB() {
        return valueB;
    }

    public final void addValueD(long value) {
        valueD = smoothValue(value, valueD);
    }

    public final void addValueA(long value) {
        valueA = smoothValue(value, valueA);
    }

    public final void addValueE(long value) {
        valueE = smoothValue(value, valueE);
    }

    public final void addIndex(int value) {
        lastIndex = smoothIndex(value, lastIndex);
    }

    public final void addValueC(long value) {
        valueC = smoothValue(value, valueC);
    }

    public final void addValueB(long value) {
        valueB = smoothValue(value, valueB);
    }
}
