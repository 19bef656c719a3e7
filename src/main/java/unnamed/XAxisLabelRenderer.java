/*
 * Extends the MPAndroidChart x-axis renderer so the first and/or last label and grid line can be
 * left out. Both drawLabels and renderGridLines convert axis entry values to pixels with the
 * transformer, then draw each position except the skipped ends. Labels are also limited to
 * positions inside the viewport. The grid path and the position buffer are kept in fields and
 * reused between calls.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class XAxisLabelRenderer extends XAxisRenderer {

    private Path gridPath;
    /**
     * Interleaved x,y buffer holding two floats per entry, reallocated in renderGridLines when the
     * entry count changes.
     */
    private float[] gridPositions;

    /**
     * Set once. skipFirst hides the entry at index 0 and skipLast the entry at the last index, for
     * both labels and grid lines.
     */
    private final boolean skipFirst;
    private final boolean skipLast;

    public XAxisLabelRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, boolean skipFirst, boolean skipLast) {
        super(viewPortHandler, xAxis, trans);
        this.skipFirst = skipFirst;
        this.skipLast = skipLast;

        gridPath = new Path();
        gridPositions = new float[2];
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // Two floats per entry, x then y. Only the x slots are filled and read, so y stays 0.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                // With centering on, labels are placed at the centered entries, but their text
                // still comes from mEntries.
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        // Converts values to pixels in place; the next loop reads the same array.
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            // Off-screen entries get no label. The skip tests use array indexes, so if entry 0 is
            // off-screen, skipFirst does not move on to the first visible label.
            if (mViewPortHandler.isInBoundsX(x)) {

                ValueFormatter formatter = mXAxis.getValueFormatter();

                // The text always uses the raw entry value at i / 2, even when centering moved the
                // position.
                String label = formatter.getAxisLabel(mXAxis.mEntries[i / 2], mXAxis);

                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        // The last label, when there is more than one entry, moves left by half
                        // its width only if it is wider than twice the right offset and would run
                        // past the chart width. Example: width 60, offsetRight 20, x 580, chart
                        // width 600; 60 > 40 and 640 > 600, so x becomes 550.
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        // The first label moves right by half its width with no overflow test; a
                        // width of 40 moves x from 10 to 30.
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }
                // i counts floats, so the last entry sits at positions.length - 2. With a single
                // entry, both tests point at it and either flag hides it.
                if (i == 0 && skipFirst) {

                } else if (i == positions.length - 2 && skipLast) {
                } else {
                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {

        // Nothing is drawn when grid lines or the whole axis are disabled.
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        // The canvas is saved before clipping and restored at the end, so the grid clip does not
        // affect later drawing.
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // mAxis and mXAxis refer to the same axis in the base renderer, so the buffer is
        // reallocated only when the entry count changes.
        if (gridPositions.length != mAxis.mEntryCount * 2) {
            gridPositions = new float[mXAxis.mEntryCount * 2];
        }

        float[] positions = gridPositions;

        for (int i = 0; i < positions.length; i += 2) {
            // Grid lines always use mEntries, even when labels are centered. The base drawGridLine
            // draws a vertical line at the x pixel.
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }

        mTrans.pointValuesToPixel(positions);

        // Loads the axis grid color, line width and dash settings into the paint before any line
        // is drawn.
        setupGridPaint();

        Path gridLinePath = gridPath;
        // The shared path is cleared before it is reused.
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {
            // Uses the same end-skipping rule as labels. There is no bounds check here; the clip
            // rectangle hides lines outside the chart.
            if (i == 0 && skipFirst) {
            } else if (i == positions.length - 2 && skipLast) {
            } else {
                drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
            }
        }

        c.restoreToCount(clipRestoreCount);
    }
}
