/*
 * Places a line chart's fill baseline below the left axis minimum, by the axis's bottom spacing
 * fraction of the axis range, so the fill reaches under the lowest axis value.
 */
package unnamed;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public final class BottomFillFormatter implements IFillFormatter {
    @Override
    public float getFillLinePosition(ILineDataSet iLineDataSet,
            LineDataProvider lineDataProvider) {
        // The left axis is read whatever axis the data set itself uses.
        YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;
        float max = lineDataProvider.getAxis(dependency).getAxisMaximum();
        float min = lineDataProvider.getAxis(dependency).getAxisMinimum();
        float spaceBottom = lineDataProvider.getAxis(dependency).getSpaceBottom();
        // For min 0, max 100 and spaceBottom 0.1 this returns -10.
        return min - (max - min) * spaceBottom;
    }
}
