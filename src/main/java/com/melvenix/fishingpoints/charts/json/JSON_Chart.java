/*
 * Plain holder for one chart's data, filled either by Gson from a server record or by copying an
 * FP_Chart through createFromFpChart. The getters hand the values back unchanged, except getDate,
 * which converts units. Callers should check hasDate before calling getDate.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_Chart;

import com.google.gson.annotations.Expose;

public class JSON_Chart
{
    @Expose
    private Integer id;

    @Expose
    private String chart_name;

    @Expose
    private String chart_description;

    @Expose
    private String thumbnail_path;

    @Expose
    private String preview_url;

    @Expose
    private String chart_bounds;

    @Expose
    private String chart_polygon;

    @Expose
    private String file_name;

    @Expose
    private String chart_filename;

    @Expose
    private Float size_mb;

    @Expose
    private String chart_country;

    @Expose
    private String layer;

    /**
     * Unboxed by getDate, so a record without a date leaves this null and getDate would throw.
     */
    @Expose
    private Long date;

    @Expose private Integer min_zoom;

    @Expose private Integer max_zoom;

    @Expose private Integer status;

    @Expose private Boolean ua;

    @Expose private String attribution_name;

    private String chartType;

    /**
     * Copies each FP_Chart value into the matching field, overwriting any parsed values. status
     * has no FP_Chart source here, so it keeps its current value, which is null on a fresh
     * instance. ua takes the chart's needsUserAgreement result.
     */
    public void createFromFpChart(FP_Chart chart)
    {
        this.id = chart.getId();
        this.chart_name = chart.getChartName();
        this.chart_description = chart.getChartDescription();

        this.thumbnail_path = chart.getThumbnailPath();
        this.preview_url = chart.getPreviewUrl();

        this.chart_bounds = chart.getChartBounds();
        this.chart_polygon = chart.getChartPolygon();

        this.chart_filename = chart.getChartFilename();
        this.file_name = chart.getFileName();

        this.size_mb = chart.getSizeMb();
        this.chart_country = chart.getChartCountry();

        this.date = chart.getDate();
        this.layer = chart.getLayer();
        this.min_zoom = chart.getMinZoom();
        this.max_zoom = chart.getMaxZoom();

        this.chartType = chart.getChartType();

        this.ua = chart.needsUserAgreement();
        this.attribution_name = chart.getAttributionName();
    }

    public Integer getId()
    {
        return id;
    }

    public String getChartName()
    {
        return chart_name;
    }

    public String getChartDescription()
    {
        return chart_description;
    }

    public String getThumbnail_path()
    {
        return thumbnail_path;
    }

    public String getPreview_url()
    {
        return preview_url;
    }

    public String getChartBounds()
    {
        return chart_bounds;
    }

    public String getChartPolygon()
    {
        return chart_polygon;
    }

    public String getChartFilename()
    {
        return chart_filename;
    }

    public String getFileName()
    {
        return file_name;
    }

    public Float getSize_mb()
    {
        return size_mb;
    }

    public String getChartCountry()
    {
        return chart_country;
    }

    /**
     * Call before getDate, because getDate unboxes date and would throw NullPointerException when
     * it is null.
     */
    public boolean hasDate()
    {
        return date != null;
    }

    // stored in seconds, returned in milliseconds
    public Long getDate()
    {
        // The multiply runs in long arithmetic, so a stored 90 becomes 90000 with no int overflow.
        return 1000L * date.longValue();
    }

    public String getLayer()
    {
        return layer;
    }

    public Integer getMin_zoom()
    {
        return min_zoom;
    }

    public Integer getMax_zoom()
    {
        return max_zoom;
    }

    public Integer getStatus()
    {
        return status;
    }

    public String getChartType()
    {
        return chartType;
    }

    public String getAttribution_name()
    {
        return attribution_name;
    }

    /**
     * Returns the boxed field as it is, so it can be null; a caller that unboxes it into a boolean
     * would throw.
     */
    public Boolean needsUserAgreement()
    {
        return ua;
    }
}
