/*
 * Draws a line chart through IndicatorChartRenderer and passes indicator, today-indicator and
 * highlight settings to it. init() swaps this renderer in after the base chart has finished its
 * own setup. Each forwarding setter checks the renderer's type first, so it does nothing if a
 * different renderer has been installed. Detaching from the window frees the renderer's bitmap.
 * Once setInterceptTouchEvents(true) is called, the chart can ask its parent view to stop
 * intercepting touches, which keeps horizontal drags on the chart.
 */
package com.melvenix.fishingpoints.forecasts.utils.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;
import com.melvenix.fishingpoints.forecasts.FP_CircleIndicator;

public class FP_ChartView extends LineChart {


	/**
	 * Stays false until setInterceptTouchEvents is called, so by default the parent view keeps its
	 * normal interception of gestures.
	 */
	private boolean interceptTouchEvents = false;
	/**
	 * Start point of the current gesture, recorded on ACTION_DOWN and used as the origin for every
	 * ACTION_MOVE delta.
	 */
	private float touchDownX = 0, touchDownY = 0;

	@Override
	protected void init() {
		super.init();
		// Assigned after super.init() so the base setup runs first; every forwarding setter below
		// depends on the renderer being this type.
		mRenderer = new IndicatorChartRenderer(this, mAnimator, mViewPortHandler);
	}

	public FP_ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FP_ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIndicatorsEnabled(boolean enabled) {
		if (getRenderer() instanceof IndicatorChartRenderer)
			((IndicatorChartRenderer) getRenderer()).indicatorsEnabled = enabled;
	}

	public void setIndicators(FP_CircleIndicator[] indicators) {
		if (getRenderer() instanceof IndicatorChartRenderer)
			((IndicatorChartRenderer) getRenderer()).setIndicators(indicators);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (getRenderer() instanceof IndicatorChartRenderer)
			((IndicatorChartRenderer) getRenderer()).releaseBitmap();
	}

	/**
	 * On ACTION_DOWN both deltas are zero, so the horizontal test fails and the chart alone
	 * handles the event. On ACTION_MOVE, a drag 30 px sideways and 10 px down counts as horizontal
	 * (30 > 10) and, with interception on, blocks the parent; a mostly vertical drag leaves the
	 * parent free. Other actions, such as ACTION_UP, reach the tail, which blocks the parent
	 * whenever interception is on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:

				touchDownX = event.getX();
				touchDownY = event.getY();
				// falls through: the down event also runs the horizontal-swipe check

			case MotionEvent.ACTION_MOVE:

				float y = event.getY() - touchDownY;
				float x = event.getX() - touchDownX;
				if ((Math.abs(x) > Math.abs(y))) {

					if (interceptTouchEvents) {
						ViewParent p = getParent();
						p.requestDisallowInterceptTouchEvent(true);
						// The chart still processes the event, but true is returned regardless so
						// this view keeps receiving the rest of the gesture.
						super.onTouchEvent(event);
						return true;
					} else
						return super.onTouchEvent(event);


				} else {

					return super.onTouchEvent(event);

				}
		}

		if (interceptTouchEvents) {
			ViewParent p = getParent();
			p.requestDisallowInterceptTouchEvent(true);
			super.onTouchEvent(event);
			return true;
		}

		return super.onTouchEvent(event);

	}

	public void setHighlightDrawable(Drawable drawable) {
		if (getRenderer() instanceof IndicatorChartRenderer) {
			((IndicatorChartRenderer) getRenderer()).setHighlightDrawable(drawable);
		}
	}

	public void setInterceptTouchEvents(boolean interceptTChartocuhEvents) {
		this.interceptTouchEvents = interceptTChartocuhEvents;
	}

	public void setShowTodayIndicator(boolean showTodayIndicator) {
		if (getRenderer() instanceof IndicatorChartRenderer)
			((IndicatorChartRenderer) getRenderer()).setShowTodayIndicator(showTodayIndicator);
	}

	public void setTodayIndicator(FP_CircleIndicator todayIndicator) {
		if (getRenderer() instanceof IndicatorChartRenderer)
			((IndicatorChartRenderer) getRenderer()).setTodayIndicator(todayIndicator);
	}
}
