package com.melvenix.fishingpoints.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts the chart server lists for one state, with the country they belong to.
 */
public class FP_Charts implements Cloneable {

    Integer countryId;
    String countryName;
    String countryCode;
    String localName;
    List<FP_Chart> charts;

    public FP_Charts(Integer countryId, String countryName, String countryCode, String localName, MBTiles mbTiles) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.localName = localName;
        this.charts = mbTiles != null ? mbTiles.getCharts() : new ArrayList<>();
    }

    /** The copy has its own list. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        FP_Charts copy = (FP_Charts) super.clone();
        copy.charts = new ArrayList<>(charts);
        return copy;
    }

    public int getChartCount() { return charts.size(); }

    public List<FP_Chart> getCharts() { return charts; }

    public FP_Chart getChart(int position) { return charts.get(position); }
}
