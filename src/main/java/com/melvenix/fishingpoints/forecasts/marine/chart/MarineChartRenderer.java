/*
 * Line chart renderer that adds a single caller-positioned circle marker on top of the usual line
 * drawing. drawExtras draws the library's extras, then drawCircleIndicators. That method takes its
 * transformer, visible x range and bitmap cache from the first data set only, and draws a bordered
 * circle at the indicator's value when it lands inside the viewport. drawHighlightIndicators
 * converts each highlight to pixels and stores the position with setDraw, without drawing
 * anything. Filled areas are drawn only on SDK 18 and above.
 */
package com.melvenix.fishingpoints.forecasts.marine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MarineChartRenderer extends LineChartRenderer {

    private FP_CircleIndicator circleIndicator;
    private List dataSetList = (List) (new ArrayList());
    private boolean enabled = true;
    /**
     * Holds at most one entry, because drawCircleIndicators clears the map before adding a cache
     * for a new data set.
     */
    private final HashMap cachesByDataSet;
    /**
     * Reused x,y pair: value coordinates are written in and converted to pixels in place by the
     * transformer.
     */
    private final float[] pointBuffer;

    public MarineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.cachesByDataSet = new HashMap();
        this.pointBuffer = new float[2];
    }

    private final boolean clipPathSupported() {
        return Utils.getSDKInt() >= 18;
    }

    protected final void drawCircleIndicators(Canvas c) {
        boolean drawCircleHole = false;
        this.mRenderPaint.setStyle(Paint.Style.FILL);
        float phaseY = this.mAnimator.getPhaseY();
        this.pointBuffer[0] = 0.0F;
        this.pointBuffer[1] = 0.0F;
        List dataSets = this.mChart.getLineData().getDataSets();
        int size = dataSets.size();

        if (size != 0) {
            ILineDataSet dataSet = (ILineDataSet) dataSets.get(0);
            if(dataSet != null && this.circleIndicator != null && this.enabled) {
                this.mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
                Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
                this.mXBounds.set(this.mChart, dataSet);

                BarLineScatterCandleBubbleRenderer.XBounds mXBounds = this.mXBounds;
                // The range is recomputed here from max and min, then scaled by the x animation
                // phase and rounded. For example, min 0, max 10 and phaseX 0.5 give range 5, so
                // the marker appears only once the animation has reached its x.
                mXBounds.range = mXBounds.max - mXBounds.min;

                mXBounds = this.mXBounds;
                mXBounds.range = Math.round(mXBounds.range * this.mAnimator.getPhaseX());
                float circleRadius = this.circleIndicator.getRadius();
                // Despite its name, this is the outer radius, the circle radius plus the border
                // width. With radius 6 and border 2 the border-colored disk has radius 8, and the
                // fill disk of radius 6 is drawn over it, leaving a 2-pixel ring.
                float circleHoleRadius = circleRadius + this.circleIndicator.getBorderWidth();
                
                // This is true only for a positive border width and a positive radius. Otherwise
                // only the outer disk in the border color is drawn.
                drawCircleHole = circleRadius < circleHoleRadius && circleRadius > 0.0F;
                // 1122867 (0x112233) is the chart library's "no color" value
                boolean drawTransparentCircleHole = drawCircleHole && dataSet.getCircleHoleColor() == 1122867;
                MarineChartRenderer.CircleBitmapCache bitmapCache;

                // There is one cache per data set, keyed by the data set object. Only the cache of
                // the current data set is kept.
                if (this.cachesByDataSet.containsKey(dataSet)) {
                    bitmapCache = (MarineChartRenderer.CircleBitmapCache) this.cachesByDataSet.get(dataSet);
                } else {
                    bitmapCache = new MarineChartRenderer.CircleBitmapCache();
                    this.cachesByDataSet.clear();
                    this.cachesByDataSet.put(dataSet, bitmapCache);
                }

                // Bitmaps are rebuilt only on first use or when the number of circle colors
                // changes, not when the colors or radii change.
                if (bitmapCache.needsRebuild(dataSet)) {
                    bitmapCache.createBitmaps(dataSet, drawCircleHole, drawTransparentCircleHole);
                }

                float[] point;
                // An x past the visible, animated end of the range is skipped. An x exactly at the
                // end is still drawn.
                if (!(this.circleIndicator.getX() > this.mXBounds.min + this.mXBounds.range)) {
                    this.pointBuffer[0] = this.circleIndicator.getX();
                    // Scaling y by the y phase makes the marker rise with the line during the
                    // animation.
                    this.pointBuffer[1] = this.circleIndicator.getY() * phaseY;
                    trans.pointValuesToPixel(this.pointBuffer);
                    // The pixel must lie inside the viewport on both axes. Otherwise nothing is
                    // drawn this frame.
                    if (this.mViewPortHandler.isInBoundsRight(this.pointBuffer[0]) && this.mViewPortHandler.isInBoundsLeft(this.pointBuffer[0]) && this.mViewPortHandler.isInBoundsY(this.pointBuffer[1])) {
                        this.mRenderPaint.setColor(this.circleIndicator.getBorderColor());
                        // This overwrites the hole color set on the same paint earlier in this
                        // method.
                        this.mCirclePaintInner.setColor(this.circleIndicator.getFillColor());
                        point = this.pointBuffer;
                        c.drawCircle(point[0], point[1], circleHoleRadius, this.mRenderPaint);
                        if (drawCircleHole) {
                            point = this.pointBuffer;
                            c.drawCircle(point[0], point[1], circleRadius, this.mCirclePaintInner);
                        }
                    }
                }
            }
        }
    }

    public final void drawHighlightIndicators(Canvas c, Highlight[] indices) {
        ChartData lineData = this.mChart.getLineData();
        // Null chart data or a null highlight array leaves every highlight untouched.
        if(lineData != null && indices != null) {

            int i = 0;
            int count = indices.length;

            while(i < count) {
                Highlight high = indices[i];
                ILineDataSet set = (ILineDataSet)lineData.getDataSetByIndex(high.getDataSetIndex());
                if (set != null && set.isHighlightEnabled()) {

                    // The entry nearest the highlight's x is used. Entries outside the visible x
                    // bounds get no draw position.
                    Entry e = set.getEntryForXValue(high.getX(), high.getY());
                    if (this.isInBoundsX(e,  set)) {

                        Transformer trans = this.mChart.getTransformer(set.getAxisDependency());
                        // y is scaled by the animation phase so the stored position matches the
                        // line as it is currently drawn.
                        MPPointD pixel = trans.getPixelForValues(e.getX(), e.getY() * this.mAnimator.getPhaseY());
                        high.setDraw((float)pixel.x, (float)pixel.y);
                    }
                }

                ++i;
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        // Runs after the library's extras so the marker is painted on top of them.
        drawCircleIndicators(c);
    }

    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        // Below SDK 18 filled areas are skipped entirely, with no fallback fill.
        if (clipPathSupported()) {
            super.drawFilledPath(c, filledPath, drawable);
        }
    }

    /**
     * Read on the next draw. While it is null, no marker is drawn.
     */
    public final void setCircleIndicator(FP_CircleIndicator circleIndicator) {
        this.circleIndicator = circleIndicator;
    }

    public final void setCircleIndicatorEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Per-data-set cache holding one circle bitmap per circle color, plus a reusable path for ring
     * shapes.
     */
    private final class CircleBitmapCache {
        private final Path holePath;
        private Bitmap[] bitmaps;

        public final boolean needsRebuild(ILineDataSet dataSet) {

            int colorCount = dataSet.getCircleColorCount();
            if (this.bitmaps == null) {
                // The array is reallocated at the new size before returning true, so createBitmaps
                // can fill every slot.
                this.bitmaps = new Bitmap[colorCount];
                return true;
            } else if (bitmaps.length != colorCount) {
                bitmaps = new Bitmap[colorCount];
                return true;
            }
            return false;
        }

        public final void createBitmaps(ILineDataSet dataSet, boolean drawCircleHole, boolean drawTransparentCircleHole) {
            int colorCount = dataSet.getCircleColorCount();
            float circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = dataSet.getCircleHoleRadius();

            for (int i = 0; i < colorCount; i++) {
                // ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
                Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                // The side is radius × 2.1 truncated. Radius 4 gives 8.4, so 8 pixels, which just
                // fits the circle centered at 4. A radius under about 0.48 truncates to 0, and
                // Bitmap.createBitmap rejects a zero size.
                Bitmap circleBitmap = Bitmap.createBitmap((int) (circleRadius * 2.1), (int) (circleRadius * 2.1), conf);

                Canvas canvas = new Canvas(circleBitmap);
                this.bitmaps[i] = circleBitmap;
                MarineChartRenderer.this.mRenderPaint.setColor(dataSet.getCircleColor(i));
                if (drawTransparentCircleHole) {
                    this.holePath.reset();
                    this.holePath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);
                    // The outer circle is clockwise and the inner one counter-clockwise. Under the
                    // path's default nonzero winding fill, the inner disk is left unpainted,
                    // leaving a see-through hole.
                    this.holePath.addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW);
                    canvas.drawPath(this.holePath, MarineChartRenderer.this.mRenderPaint);
                } else {
                    canvas.drawCircle(circleRadius, circleRadius, circleRadius, MarineChartRenderer.this.mRenderPaint);
                    if (drawCircleHole) {
                        // The hole is painted opaque with the inner paint's current color over the
                        // full disk.
                        canvas.drawCircle(circleRadius, circleRadius, circleHoleRadius, MarineChartRenderer.this.mCirclePaintInner);
                    }
                }
            }
        }

        public CircleBitmapCache() {
            this.holePath = new Path();
        }
    }
}
