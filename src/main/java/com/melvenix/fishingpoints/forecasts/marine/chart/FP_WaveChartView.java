/*
 * Extends the charting library's LineChart so that, after the normal draw, the MarineChartRenderer
 * paints indicators for the stored highlights and a quick wave height marker is drawn at each
 * highlighted entry. setHighlights stores the array and invalidates the view; clear drops it. init
 * swaps in the MarineChartRenderer that draw and the today-indicator setters rely on. When
 * interceptTouchEvents is on, horizontal drags and other non-down events ask the parent not to
 * intercept, so the chart keeps the gesture.
 */
package com.melvenix.fishingpoints.forecasts.marine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator;

import unnamed.QuickWaveHeightMarkerView;

public class FP_WaveChartView extends LineChart
{
    protected QuickWaveHeightMarkerView quickWaveHeightMarker;
    protected boolean drawQuickWaveHeightMarkers = true;

    /**
     * Kept apart from the library's own highlight state and used only by draw and
     * drawHighlightMarkers.
     */
    protected Highlight[] highlights;
    private boolean interceptTouchEvents = false;

    public FP_WaveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FP_WaveChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For each stored highlight, finds its entry and draws the marker at that entry's on-screen
     * position, but only while a marker is set, markers are enabled and chart data exists.
     */
    private void drawHighlightMarkers(Canvas canvas) {
        if(quickWaveHeightMarker != null && drawQuickWaveHeightMarkers) {
            if (hasHighlights() != false && mData != null) {
                for (int i = 0; i < highlights.length; i++) {

                    Highlight highlight = highlights[i];

                    IDataSet dataSet = mData.getDataSetByIndex(highlight.getDataSetIndex());

                    // check outofbounds
                    Entry e = mData.getEntryForHighlight(highlights[i]);

                    int deltaXIndex = dataSet.getEntryIndex(e);
                    // Skips entries beyond the part of the line already animated in. With 100
                    // entries and phaseX 0.5, an entry at index 60 exceeds 50 and is not marked
                    // yet.
                    if (e != null && !(deltaXIndex > dataSet.getEntryCount() * mAnimator.getPhaseX())) {

                        float[] pos = getMarkerPosition(highlight);

                        // The marker is refreshed with this entry's values before each draw, so
                        // one marker view serves every highlight.
                        quickWaveHeightMarker.refreshContent(e, highlight);
                        quickWaveHeightMarker.draw(canvas, pos[0], pos[1]);
                    }
                }
            }
        }
    }

    public void setHighlights(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    public boolean hasHighlights(){
        // True only for a non-null, non-empty array whose first element is set.
        return (highlights != null && highlights.length > 0 && highlights[0] != null);
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the highlights here stops old ones from being drawn against whatever data is
        // set next.
        highlights = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The library draws first, so highlight indicators and markers are painted on top of the
        // lines.
        super.draw(canvas);

        // draw highlights through the renderer
        if(hasHighlights()) ((MarineChartRenderer)mRenderer).drawHighlightIndicators(canvas, highlights);

        // draw custom marker
        drawHighlightMarkers(canvas);
    }

    public QuickWaveHeightMarkerView getQuickWaveHeightMarker() {
        return quickWaveHeightMarker;
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the renderer that super.init set up. The cast to MarineChartRenderer in draw
        // depends on this.
        mRenderer =  new MarineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Set on ACTION_DOWN and used to tell horizontal from vertical movement during the gesture.
     */
    private float touchStartX = 0;
    private float touchStartY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_DOWN falls through into the ACTION_MOVE case; with start and current points
        // equal, 0 > 0 is false and the event goes straight to super. A later move of 30 px
        // sideways and 10 px down counts as horizontal, so with interception on the parent is told
        // not to steal the gesture and true is returned whatever super reports.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
            case MotionEvent.ACTION_MOVE:
                float dY = event.getY() - touchStartY;
                if (Math.abs(event.getX() - touchStartX) > Math.abs(dY)) {
                    if (interceptTouchEvents) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        super.onTouchEvent(event);
                        return true;
                    } else return super.onTouchEvent(event);
                }
                return super.onTouchEvent(event);
            // Other actions, such as up or cancel, also keep the parent from intercepting when
            // interception is on.
            default:
                if (interceptTouchEvents) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    super.onTouchEvent(event);
                    return true;
                } else return super.onTouchEvent(event);
        }

    }

    /**
     * When false, only the markers are skipped; the renderer still draws its highlight indicators.
     */
    public void setDrawQuickWaveHeightMarkers(boolean drawQuickWaveHeightMarkers) {
        this.drawQuickWaveHeightMarkers = drawQuickWaveHeightMarkers;
    }

    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        this.interceptTouchEvents = interceptTouchEvents;
    }

    public void setQuickWaveHeightMarker(QuickWaveHeightMarkerView quickWaveHeightMarker) {
        this.quickWaveHeightMarker = quickWaveHeightMarker;
    }

    public void setShowTodayIndicator(boolean showTodayIndicator)
    {
        // Does nothing if the renderer is not a MarineChartRenderer.
        if(getRenderer() instanceof MarineChartRenderer)
            ((MarineChartRenderer)getRenderer()).setCircleIndicatorEnabled(showTodayIndicator);
    }

    /**
     * Like setShowTodayIndicator, this is ignored unless the renderer is a MarineChartRenderer.
     */
    public void setTodayIndicator(FP_CircleIndicator todayIndicator)
    {
        if(getRenderer() instanceof MarineChartRenderer)
            ((MarineChartRenderer)getRenderer()).setCircleIndicator(todayIndicator);
    }

}
