/*
 * Extends the chart model with download bookkeeping: an exposed download id, start time, name and
 * filename, plus progress counters and a status that are not exposed. The constructor sets the id
 * and start time first, then copies the chart fields.
 */
package com.melvenix.fishingpoints.json.charts;

import com.melvenix.fishingpoints.charts.FP_Chart;

import com.google.gson.annotations.Expose;

public class JSON_DownloadChart extends JSON_Chart
{
    @Expose
    private long did;
    @Expose
    private long start;
    @Expose
    private String name;
    @Expose
    String filename;

    long downloadedSize = 0;
    long sizeToDownload = 0;

    /**
     * Stays -1 until setDownloadStatus is called.
     */
    int downloadStatus = -1;

    public JSON_DownloadChart(long did, FP_Chart chart)
    {
        super();

        setId(did);
        createFromFpChart(chart);
    }

    public long getDownloadId()
    {
        return did;
    }

    public int getDownloadStatus() { return downloadStatus; }

    public long getDownloadedSize() { return downloadedSize; }

    public long getSizeToDownload() {   return sizeToDownload; }

    public long getStartDate() { return start; }

    public String getTempFileName()
    {
        // Adds a prefix to the chart filename, so a.mbtiles gives temp_a.mbtiles.
        return "temp_" + getChartFilename();
    }


    public void setDownloadStatus(int newStatus) { this.downloadStatus = newStatus;}

    public void setDownloadedSize(long size) {  this.downloadedSize = size;  }

    public void setId(long id)
    {
        did = id;
        // Each id change also resets the start time to the current time in epoch milliseconds.
        start = System.currentTimeMillis();
    }

    public void setSizeToDownload(long size) {  sizeToDownload = size; }
}
