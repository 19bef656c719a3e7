// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.IBarDataSet), which Maven Central doesn't serve.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A bar chart's data set. */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
