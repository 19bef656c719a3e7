// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider), which Maven Central doesn't serve.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/** A chart that holds line data. */
public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();

    YAxis getAxis(YAxis.AxisDependency dependency);
}
