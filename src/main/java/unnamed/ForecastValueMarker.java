/*
 * Chart marker that shows the highlighted entry's y value and, when enabled, a time label indexed
 * by the entry's x. refreshContent stores the entry before drawing. getOffsetForDrawingAtPoint
 * then uses that stored y to put the marker below or above the point, and uses the chart width to
 * keep it inside horizontally. A chart width of 0 turns off the right-edge clamp.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.melvenix.fishingpoints.R;

import java.util.List;

public final class ForecastValueMarker extends MarkerView {
    private final TextView valueView;
    private TextView timeView;
    private final boolean showTime;
    private final List timeLabels;
    private int chartWidth;
    private int entryX;
    private float entryY;
    private float forecastThreshold;
    private boolean forCatch;

    public ForecastValueMarker(Context context, int layoutResource, boolean showTime, List timeLabels) {

        super(context, layoutResource);

        this.showTime = showTime;
        this.timeLabels = timeLabels;
        valueView = findViewById(R.id.tvValue);
        timeView = findViewById(R.id.tvTime);
        // Matches the threshold that setForCatch(false) sets.
        forecastThreshold = 0.8F;
        if (!showTime) {
            timeView.setVisibility(GONE);
        }
    }


    @Override
    public MPPointF getOffsetForDrawingAtPoint(float x, float y) {
        super.getOffsetForDrawingAtPoint(x, y);

        MPPointF offset = getOffset();
        int chartWidthHalf = getWidth() / 2;
        int pointLeft = (int) (x - chartWidthHalf);

        // Example with marker width 200 at x=40: pointLeft is -60, so offset.x is -100+60=-40 and
        // the left edge lands at 0.
        if (pointLeft < 0) {
            // marker is cut off on left
            offset.x = -(getWidth() / 2) + Math.abs(pointLeft);
        } else if (chartWidth > 0 && x + chartWidthHalf > chartWidth) {
            // marker is cut off on the right
            int amountCutOff = (int) Math.abs(chartWidth - x - chartWidthHalf);
            // Example with chartWidth 500 and marker width 200 at x=450: the cut-off is 50, so
            // offset.x is -150 and the right edge lands at 500.
            offset.x = -(getWidth() / 2) - amountCutOff;
        } else {
            offset.x = -(float) (getWidth() / 2);
        }

        // Values above the threshold (0.8, or 0.65 for catch) draw the marker below the point; all
        // others draw it above, with the dimension adjusting the gap.
        if (entryY > forecastThreshold) {
            offset.y = getHeight() - (int) getResources().getDimension(R.dimen.forecast_value_marker_y_offset);
        } else {
            offset.y = - getHeight() - (int) getResources().getDimension(R.dimen.forecast_value_marker_y_offset);
        }

        return offset;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        entryX = (int) e.getX();
        entryY = e.getY();
        valueView.setText(String.valueOf(e.getY()));

        if (showTime && timeView != null) {
            // The x value is truncated to an index; if there is no label at that index, the
            // previous time text stays.
            if (timeLabels != null && timeLabels.size() > e.getX()) {
                timeView.setText((CharSequence) timeLabels.get((int) e.getX()));
            }
        }

        super.refreshContent(e, highlight);
    }

    public final void setChartWidth(int chartWidth) {
        this.chartWidth = chartWidth;
    }

    public final void setForCatch(boolean forCatch) {
        this.forCatch = forCatch;
        if (forCatch)
            forecastThreshold = .65f;
        else
            forecastThreshold = .80f;
    }
}
