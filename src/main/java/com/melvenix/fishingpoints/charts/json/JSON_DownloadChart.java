/*
 * Chart record extended with download bookkeeping. did and start are exposed for Gson.
 * downloadedSize, sizeToDownload and downloadStatus track progress in memory only.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_Chart;

import com.google.gson.annotations.Expose;

public class JSON_DownloadChart extends JSON_Chart
{
    @Expose private long did;
    @Expose private long start;
    @Expose private String name;
    @Expose String filename;

    long downloadedSize = 0;
    long sizeToDownload = 0;
    /**
     * -1 means no status has been set yet; setDownloadStatus replaces it.
     */
    int downloadStatus = -1;



    /**
     * setId stores the download id and stamps start with the current time in milliseconds, then
     * the chart fields are copied. The inherited getId still returns the chart id, not did.
     */
    public JSON_DownloadChart(long did, FP_Chart fpChart)
    {
        setId(did);
        super.createFromFpChart(fpChart);
    }



    public long getDownloadId()
    {
        return did;
    }

    public int getDownloadStatus(){ return downloadStatus; }

    public long getDownloadedSize(){ return downloadedSize; }

    public long getSizeToDownload()
    {
        return sizeToDownload;
    }

    public long getStartDate(){return start;}

    /**
     * Built from chart_filename, so a chart file named a.mbtiles downloads to temp_a.mbtiles.
     */
    public String getTempFileName(){ return "temp_" + getChartFilename(); }


    public void setDownloadStatus(int status){downloadStatus = status;}

    public void setDownloadedSize(long size){downloadedSize = size;}

    public void setId(long id){did = id; start = System.currentTimeMillis();}

    public void setSizeToDownload(long size){sizeToDownload = size;}

}
