/*
 * Gson target for the chart service's status code, which JSON_FP_Status holds as chart_status. 200
 * means available and 503 means under maintenance.
 */
package com.melvenix.fishingpoints.charts.json;

import com.google.gson.annotations.Expose;

public class JSON_FP_ChartStatus
{
    @Expose private Integer status;

    public JSON_FP_ChartStatus()
    {

    }

    public boolean isAvailable()
    {
        // A null status, or any code other than these two, makes both checks false.
        if (status != null && status.intValue() == 200)
            return true;
        else
            return false;
    }

    public boolean isUnderMaintenance()
    {
        if (status != null && status.intValue() == 503)
            return true;
        else
            return false;
    }
}
