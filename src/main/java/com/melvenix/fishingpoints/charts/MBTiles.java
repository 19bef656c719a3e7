package com.melvenix.fishingpoints.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * The .mbtiles charts of one chart list, under the name of the country they belong to.
 */
public class MBTiles {

    String countryName;
    List<FP_Chart> charts;

    public MBTiles(String countryName, List<FP_Chart> charts) {
        this.countryName = countryName;
        this.charts = charts != null ? charts : new ArrayList<>();
    }

    public List<FP_Chart> getCharts() { return charts; }
}
