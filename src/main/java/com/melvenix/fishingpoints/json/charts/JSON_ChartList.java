/*
 * Gson model of one country's chart list. createFpTiles turns it into FP_Charts, passing the
 * country fields along with an MBTiles that MbTilesFactory builds from the country name and the
 * chart list.
 */
package com.melvenix.fishingpoints.json.charts;

import mbtiles.MbTilesFactory;

import com.melvenix.fishingpoints.charts.FP_Charts;
import com.melvenix.fishingpoints.charts.MBTiles;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_ChartList
{
    @Expose
    private String country_code;
    @Expose
    private String country_name;
    @Expose
    private String local_name;
    @Expose
    private Integer country_id;
    /**
     * Stays null when the JSON has no mbtiles key, and is handed to MbTilesFactory as it is.
     */
    @Expose
    private List<JSON_Chart> mbtiles = null;

    private MBTiles createMbTiles() { return MbTilesFactory.create(country_name, mbtiles); }
    public FP_Charts createFpTiles() {return new FP_Charts(country_id, country_name, country_code, local_name, createMbTiles()); }

    public void print() {}
}
