/*
 * Holds one country's chart listing as Gson fills it, and turns it into an FP_Charts.
 * createFpTiles passes the country fields on and builds the tile set from the chart list through
 * MbTilesFactory.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_Charts;
import com.melvenix.fishingpoints.charts.MBTiles;

import java.util.List;

import com.google.gson.annotations.Expose;
import unnamed.MbTilesFactory;

public class JSON_ChartList
{
    @Expose private Integer country_id;

    @Expose private String country_name;

    @Expose private String country_code;

    @Expose private String local_name;


    @Expose
    private List<JSON_Chart> mbtiles;


    public JSON_ChartList(){}


    /**
     * Passes the mbtiles list as it is, so it is null when the record has no such key.
     */
    private MBTiles createMbTiles()
    {
        return MbTilesFactory.create(country_name, mbtiles);
    }


    public FP_Charts createFpTiles()
    {
        return new FP_Charts(country_id, country_name, country_code, local_name, createMbTiles());
    }

    public void print()
    {

    }

}
