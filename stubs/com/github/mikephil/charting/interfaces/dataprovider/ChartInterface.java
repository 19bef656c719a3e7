// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.dataprovider.ChartInterface), which Maven Central doesn't serve.
package com.github.mikephil.charting.interfaces.dataprovider;

import android.graphics.RectF;

import com.github.mikephil.charting.data.ChartData;

/** What renderers read from a chart. */
public interface ChartInterface {

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();

    int getWidth();

    int getHeight();

    RectF getContentRect();

    ChartData getData();
}
