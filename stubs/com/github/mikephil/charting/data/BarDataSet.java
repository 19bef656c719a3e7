// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.BarDataSet), which Maven Central doesn't serve.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars' entries and the colours the app gives them. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private int mBarShadowColor = Color.rgb(215, 215, 215);

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }
}
