/*
 * Gson model of one chart record, with snake_case fields named after the JSON keys. When Gson is
 * set to exclude fields without the annotation, only the @Expose fields take part.
 * createFromFpChart fills the same fields from an existing FP_Chart, so a chart can be built from
 * either source.
 */
package com.melvenix.fishingpoints.json.charts;

import com.melvenix.fishingpoints.charts.FP_Chart;

import com.google.gson.annotations.Expose;

public class JSON_Chart
{
    @Expose
    private Integer id;
    @Expose
    private String attribution_name;
    @Expose
    private String chart_bounds;
    @Expose
    private String chart_country;
    @Expose
    private String chart_description;
    @Expose
    private String chart_filename;
    @Expose
    private String chart_name;
    @Expose
    private String chart_polygon;
    /**
     * Stored in seconds, and getDate scales it to milliseconds.
     */
    @Expose
    private Long date;
    @Expose
    private String layer;
    @Expose
    private Integer min_zoom;
    @Expose
    private Integer max_zoom;
    @Expose
    private Integer status;
    @Expose
    private Float size_mb;
    @Expose
    private String thumbnail_path;
    @Expose
    private String preview_url;
    @Expose
    private Boolean ua;

    private String chartType;

    public void createFromFpChart(FP_Chart chart)
    {
        // Copies every field except status, which keeps whatever value it already had.
        id = chart.getId();
        chart_name = chart.getName();
        chart_description = chart.getDescription();
        thumbnail_path = chart.getThumbnailPath();
        preview_url = chart.getPreviewUrl();
        chart_bounds = chart.getBounds();
        chart_polygon = chart.getPolygon();
        chart_filename = chart.getFilename();
        size_mb = chart.getSizeMb();
        chart_country = chart.getCountry();
        date = chart.getDate();
        layer = chart.getLayer();
        min_zoom = chart.getMinZoom();
        max_zoom = chart.getMaxZoom();
        chartType = chart.getChartType();
        ua = chart.requiresUserAgreement();
        attribution_name = chart.getAttributionName();
    }

    public String getAttribution_name() {  return attribution_name; }

    public String getChartBounds()
    {
        return chart_bounds;
    }

    public String getChartCountry() { return chart_country; }

    public String getChartDescription() { return chart_description; }

    public String getChartFilename()
    {
        return chart_filename;
    }

    public String getChartName()
    {
        return chart_name;
    }

    public String getChartPolygon()
    {
        return chart_polygon;
    }

    public String getChartType()
    {
        return chartType;
    }

    public Long getDate()
    {
        // Converts seconds to milliseconds, so 1700 becomes 1700000, and the long cast keeps the
        // product in 64 bits. A null date throws NullPointerException on unboxing.
        return (long)1000*date;
    }

    public Integer getId()
    {
        return id;
    }

    public String getLayer()
    {
        return layer;
    }

    public Integer getMax_zoom() { return max_zoom; }

    public Integer getMin_zoom() { return min_zoom; }

    public String getPreview_url() { return preview_url; }

    public Float getSize_mb()
    {
        return size_mb;
    }

    public Integer getStatus() {   return status; }

    public String getThumbnail_path() { return thumbnail_path; }

    /**
     * Returns the boxed flag, which is null when the JSON has no ua key and the object was never
     * filled by createFromFpChart.
     */
    public Boolean needsUserAgreement() { return ua; }
}
