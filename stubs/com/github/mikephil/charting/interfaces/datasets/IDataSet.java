// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.IDataSet), which Maven Central doesn't serve.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** A labelled list of entries with its style. */
public interface IDataSet<T extends Entry> {

    /**
     * This stub declares only part of the library's IDataSet; methods such as addEntry,
     * removeEntry and clear are absent.
     */
    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    int getEntryCount();

    T getEntryForIndex(int index);

    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);

    T getEntryForXValue(float xValue, float closestToY);

    int getEntryIndex(T e);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    int getColor(int index);

    boolean isHighlightEnabled();

    boolean isVisible();

    ValueFormatter getValueFormatter();

    void calcMinMax();
}
