package com.melvenix.fishingpoints.json.charts;

import mbtiles.MbTilesFactory;

import com.melvenix.fishingpoints.charts.FP_Charts;
import com.melvenix.fishingpoints.charts.MBTiles;

import java.util.List;

import serialization.Exposed;

public class JSON_ChartList
{
    @Exposed
    private String country_code;
    @Exposed
    private String country_name;
    @Exposed
    private String local_name;
    @Exposed
    private Integer country_id;
    @Exposed
    private List<JSON_Chart> mbtiles = null;

    /**
     * The mbtiles list stays null when it was never filled and is passed to the factory as is.
     */
    private MBTiles createMbTiles() { return MbTilesFactory.create(country_name, mbtiles); }
    /**
     * Builds the chart set from the country fields plus the tiles made from mbtiles.
     */
    public FP_Charts createFpTiles() {return new FP_Charts(country_id, country_name, country_code, local_name, createMbTiles()); }

    public void print() {}
}
