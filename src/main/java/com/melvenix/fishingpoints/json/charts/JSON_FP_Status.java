/*
 * Gson model of the overall service status, with a date and a nested chart API status. The
 * top-level code follows the same rule as the other status models: 200 means available and 503
 * means maintenance.
 */
package com.melvenix.fishingpoints.json.charts;

import com.google.gson.annotations.Expose;

public class JSON_FP_Status
{
    @Expose
    private Integer status;
    @Expose
    private Long date;
    @Expose
    private JSON_FP_ChartStatus chart_status;

    public Long getDate() {
        return date;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean hasChartApiStatus() {
        return (chart_status != null);
    }

    public boolean isAvailable()
    {
        return (status != null && status == 200);
    }

    public boolean isChartApiAvailable()
    {
        // Without a chart_status object, the chart API counts as unavailable instead of throwing.
        boolean hasStatus = (chart_status != null);
        return (hasStatus && chart_status.isAvailable());
    }

    public boolean isUnderMaintenance()
    {
        return (status != null && status == 503);
    }
}
