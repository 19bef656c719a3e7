package com.melvenix.fishingpoints.custom;

import events.HourlyChartTouchEvent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.jobs.AnimatedMoveViewJob;

/**
 * Line chart that is also its own BarDataProvider, so the hourly renderer can draw barData next to
 * the line data.
 */
public class FP_HourlyChartView extends LineChart implements BarDataProvider {

    private BarData barData;
    private boolean drawBars = false;
    private float edgeDragOffsetPx = 0f;
    private listeners.InnerTouchListener innerTouchListener;

    public FP_HourlyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FP_HourlyChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void scrollToEnd(boolean animate) {
        // Stays 0 when there is no chart data, so the scroll then targets 24 chart units past x=0.
        float _xEnd = 0;
        if (drawBars) {
            if (getBarData() != null)
                _xEnd = getBarData().getDataSets().get(0).getEntryForIndex(getBarData().getDataSets().get(0).getEntryCount() - 1).getX();
        } else {
            if (getData() != null)
                _xEnd = getData().getDataSets().get(0).getEntryForIndex(getData().getDataSets().get(0).getEntryCount() - 1).getX();
        }

        // Clears queued viewport jobs so that an earlier queued move does not run after this one.
        clearAllViewportJobs();
        if(animate)
            moveViewToAnimated(_xEnd + units.ChartUnits.toChartX(24), 0, YAxis.AxisDependency.LEFT, 1750l);
        else
            moveViewTo(_xEnd + units.ChartUnits.toChartX(24), 0, YAxis.AxisDependency.LEFT);
    }

    public void scrollToStart(boolean animate) {
        clearAllViewportJobs();
        // Targets 24 chart-x units before 0.
        if(animate)
            moveViewToAnimated(-units.ChartUnits.toChartX(24), 0, YAxis.AxisDependency.LEFT, 1750l);
        else
            moveViewTo(-units.ChartUnits.toChartX(24), 0, YAxis.AxisDependency.LEFT);
    }

    /** Offsets of the plot from the chart's edges, in pixels (the day page sets them per chart type). */
    public void setChartOffsets(float left, float top, float right, float bottom) {
        setViewPortOffsets(left, top, right, bottom);
    }

    /** Shows the day from its first hour: a short day then fits the chart. */
    public void showWholeDay(boolean animate) {
        clearAllViewportJobs();
        if (animate)
            moveViewToAnimated(getXChartMin(), 0, YAxis.AxisDependency.LEFT, 1750l);
        else
            moveViewTo(getXChartMin(), 0, YAxis.AxisDependency.LEFT);
    }

    /** Puts x (a scroll position handed over from another page) at the left edge. */
    public void moveToLeftEdge(float x) {
        clearAllViewportJobs();
        moveViewTo(x, 0, YAxis.AxisDependency.LEFT);
    }

    /** Scrolls the current hour (entries sit at their hour of the day) to the left edge. */
    public void moveToCurrentHour(boolean animate) {
        float x = units.ChartUnits.toChartX(org.joda.time.DateTime.now().getHourOfDay());
        clearAllViewportJobs();
        if (animate)
            moveViewToAnimated(x, 0, YAxis.AxisDependency.LEFT, 1750l);
        else
            moveViewTo(x, 0, YAxis.AxisDependency.LEFT);
    }

    /** The x value at the left edge of the plot (the scroll position). */
    public float getLeftEdgeX() {
        return getLowestVisibleX();
    }

    /** Pixels the chart's data keep from its edges when dragged to an end (set when the chart is styled). */
    public float getEdgeDragOffsetPx() {
        return edgeDragOffsetPx;
    }

    public void setEdgeDragOffset(float px) {
        this.edgeDragOffsetPx = px;
    }

    /**
     * The axis maximum at which maxValue reaches height pixels up the chart, so that the space
     * above stays free (for the bars' labels). A height of 0 or less gives maxValue itself.
     */
    public float getAxisMaximumForHeight(float maxValue, float height) {
        if (height <= 0 || getHeight() <= 0)
            return maxValue;
        return maxValue * getHeight() / height;
    }

    @Override
    public BarData getBarData() {
        return barData;
    }


    @Override
    protected void init() {
        super.init();

        // Replaces the default renderer after super.init(). This view is passed in both as the
        // chart and as the bar data provider.
        mRenderer = new HourlyChartRenderer(this, this, mAnimator, mViewPortHandler);
        setDragDecelerationFrictionCoef(.95f);

        setXAxisRenderer(
                new HourlyXAxisRenderer(
                        mViewPortHandler,
                        getXAxis(),
                        mLeftAxisTransformer));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(getRenderer() instanceof HourlyChartRenderer)
            ((HourlyChartRenderer) getRenderer()).releaseBitmap();

        AnimatedMoveViewJob.getInstance(null, 0,0 ,null,null,0,0,0);
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return false;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return true;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Posted on every touch event while drag is enabled, before the chart handles it.
        if(isDragEnabled())
            org.greenrobot.eventbus.EventBus.getDefault().post(new HourlyChartTouchEvent());


        if (innerTouchListener != null && isDragEnabled()) {
            innerTouchListener.onInnerTouch();
        }

        super.onTouchEvent(event);
        // Always reports the event as consumed, whatever the chart returned.
        return true;
    }

    public void setBarData(BarData barData) {
        this.barData = barData;

        // The renderer refreshes after every change, including a change to null.
        if(getRenderer() instanceof  HourlyChartRenderer)
            ((HourlyChartRenderer)getRenderer()).updateBarData();
    }

    public void setDrawBars(boolean drawBars) {
        this.drawBars = drawBars;

        if(getRenderer() instanceof  HourlyChartRenderer)
            ((HourlyChartRenderer)getRenderer()).setDrawBars(drawBars);
    }

    public void setInnerTouchListener(listeners.InnerTouchListener innerTouchListener) {
        this.innerTouchListener = innerTouchListener;
    }
}
