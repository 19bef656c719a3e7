/*
 * Overall service status with a date, a code and an optional nested chart-service status. The main
 * checks read the top-level code: 200 means available and 503 means under maintenance.
 * isChartApiAvailable defers to the nested object.
 */
package com.melvenix.fishingpoints.charts.json;

import com.google.gson.annotations.Expose;

public class JSON_FP_Status
{
    @Expose private Long date;

    @Expose private Integer status;

    /**
     * Null when the response has no chart_status key; hasChartApiStatus and isChartApiAvailable
     * both test for that.
     */
    @Expose private JSON_FP_ChartStatus chart_status;

    public JSON_FP_Status()
    {

    }

    public Long getDate()
    {
        return date;
    }

    public Integer getStatus()
    {
        return status;
    }

    public boolean hasChartApiStatus(){return (chart_status != null);}

    public boolean isAvailable()
    {
        if (status != null && status.intValue() == 200)
            return true;
        else
            return false;
    }

    /**
     * Returns false when chart_status is absent. The null test comes before the &= so that
     * isAvailable is never called on null, and the result is true only for a nested status of 200.
     */
    public boolean isChartApiAvailable()
    {
        boolean available = false;
        if(chart_status != null) available = true;
        if(available) available &= chart_status.isAvailable();
        return available;
    }

    public boolean isUnderMaintenance()
    {
        if (status != null && status.intValue() == 503)
            return true;
        else
            return false;
    }
}
