// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarEntry), which Maven Central doesn't serve.
package com.github.mikephil.charting.data;

/** A bar's entry: a single y value at x. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    @Override
    public BarEntry copy() {
        BarEntry copy = new BarEntry(getX(), getY());
        copy.setData(getData());
        copy.setIcon(getIcon());
        return copy;
    }
}
