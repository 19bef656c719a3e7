package com.melvenix.fishingpoints.json.charts;

import com.google.gson.annotations.Expose;

/**
 * Gson model of the chart API status nested in JSON_FP_Status. A code of 200 means available and
 * 503 means under maintenance, while null or any other code means neither.
 */
public class JSON_FP_ChartStatus
{
    @Expose
    private Integer status;

    public boolean isAvailable()
    {
        return (status != null && status == 200);
    }

    public boolean isUnderMaintenance()
    {
        return (status != null && status == 503);
    }
}
