package com.melvenix.fishingpoints.custom;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X-axis renderer of FP_HourlyChartView: hour labels drawn as the chart's axis renderer draws them.
 */
public class HourlyXAxisRenderer extends XAxisRenderer {

    public HourlyXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
}
