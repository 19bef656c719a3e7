/*
 * Holds one chart's server fields, built from a JSON_Chart or restored from a Parcel. It parses
 * the bounds and outline strings into Google Maps types only when asked. The Parcel constructor
 * must read the fields in the same order and with the same methods that writeToParcel uses.
 * Otherwise every later field shifts. The downloaded flag does not come from the server; callers
 * set it from the files on the device. Several getters return the same field under different
 * names.
 */
package com.melvenix.fishingpoints.charts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.melvenix.fishingpoints.charts.json.JSON_Chart;

/**
 * A nautical chart offered by the chart server (one entry of a state's chart list). Settings hears
 * which one was chosen (onChartSelected); the download screen lists it and shows its details.
 * Bounds come as "west,south,east,north" and the outline as "lon lat, lon lat, ..." (degrees).
 */
public class FP_Chart implements Parcelable, Cloneable {

    /**
     * -1 when the server sends no id.
     */
    int id;
    String name;
    String description;
    String thumbnailPath;
    String previewUrl;
    String bounds;
    String polygon;
    String fileName;
    String chartFilename;
    Float sizeMb;
    String country;
    String layer;
    Long date;
    Integer minZoom;
    Integer maxZoom;
    String chartType;
    Boolean ua;
    String attributionName;
    /**
     * Not from the server; it is set through setDownloaded and carried through the Parcel.
     */
    boolean downloaded = false;

    public FP_Chart(JSON_Chart jc) {
        id = jc.getId() != null ? jc.getId() : -1;
        name = jc.getChartName();
        description = jc.getChartDescription();
        thumbnailPath = jc.getThumbnail_path();
        previewUrl = jc.getPreview_url();
        bounds = jc.getChartBounds();
        polygon = jc.getChartPolygon();
        fileName = jc.getFileName();
        chartFilename = jc.getChartFilename();
        sizeMb = jc.getSize_mb();
        country = jc.getChartCountry();
        layer = jc.getLayer();
        // Kept only when the JSON has a date; otherwise it stays null, so hasUpdateDate is false.
        date = jc.hasDate() ? jc.getDate() : null;
        minZoom = jc.getMin_zoom();
        maxZoom = jc.getMax_zoom();
        chartType = jc.getChartType();
        ua = jc.needsUserAgreement();
        attributionName = jc.getAttribution_name();
    }

    /**
     * Boxed fields go through readValue, so a null written by writeValue comes back as null rather
     * than 0 or false.
     */
    protected FP_Chart(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        thumbnailPath = in.readString();
        previewUrl = in.readString();
        bounds = in.readString();
        polygon = in.readString();
        fileName = in.readString();
        chartFilename = in.readString();
        sizeMb = (Float) in.readValue(Float.class.getClassLoader());
        country = in.readString();
        layer = in.readString();
        date = (Long) in.readValue(Long.class.getClassLoader());
        minZoom = (Integer) in.readValue(Integer.class.getClassLoader());
        maxZoom = (Integer) in.readValue(Integer.class.getClassLoader());
        chartType = in.readString();
        ua = (Boolean) in.readValue(Boolean.class.getClassLoader());
        attributionName = in.readString();
        downloaded = in.readInt() == 1;
    }

    public static final Creator<FP_Chart> CREATOR = new Creator<FP_Chart>() {
        @Override
        public FP_Chart createFromParcel(Parcel in) {
            return new FP_Chart(in);
        }

        @Override
        public FP_Chart[] newArray(int size) {
            return new FP_Chart[size];
        }
    };

    /**
     * The order here must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(thumbnailPath);
        dest.writeString(previewUrl);
        dest.writeString(bounds);
        dest.writeString(polygon);
        dest.writeString(fileName);
        dest.writeString(chartFilename);
        dest.writeValue(sizeMb);
        dest.writeString(country);
        dest.writeString(layer);
        dest.writeValue(date);
        dest.writeValue(minZoom);
        dest.writeValue(maxZoom);
        dest.writeString(chartType);
        dest.writeValue(ua);
        dest.writeString(attributionName);
        // Written as 1 or 0, and read back as true only for 1.
        dest.writeInt(downloaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow. Its fields hold the same immutable Strings and boxed numbers, and
        // the downloaded flag is copied, so changing the copy's flag leaves the original alone.
        return super.clone();
    }

    public int getId() { return id; }

    /** The number of the chart on the server, which is its id. */
    public int getNumber() { return id; }

    /** The file the chart is stored under, which identifies it among the downloaded charts. */
    public String getKey() { return getFileName(); }

    public String getName() { return name; }

    public String getChartName() { return name; }

    public String getTitle() { return name; }

    public String getDescription() { return description; }

    public String getChartDescription() { return description; }

    public boolean hasDescription() { return description != null && !description.isEmpty(); }

    public String getThumbnailPath() { return thumbnailPath; }

    public String getPreviewUrl() { return previewUrl; }

    public String getPreviewImageUrl() { return previewUrl; }

    /** The thumbnail on the chart server, or null without one. */
    public String buildPreviewImageUrl(String apiUrl) {
        // Plain concatenation with no separator added: apiUrl "A/" and thumbnailPath "t/12.png"
        // give "A/t/12.png".
        if (thumbnailPath == null || thumbnailPath.isEmpty() || apiUrl == null) return null;
        return apiUrl + thumbnailPath;
    }

    public String getChartBounds() { return bounds; }

    /** Null when the bounds are missing or not four numbers. */
    public LatLngBounds getBounds() {
        if (bounds == null) return null;
        // For example, "-80.5, 25.0, -80.0, 25.5" splits into four parts, giving a southwest
        // corner of (25.0, -80.5) and a northeast corner of (25.5, -80.0).
        String[] parts = bounds.split(",");
        if (parts.length != 4) return null;
        try {
            double west = Double.parseDouble(parts[0].trim());
            double south = Double.parseDouble(parts[1].trim());
            double east = Double.parseDouble(parts[2].trim());
            double north = Double.parseDouble(parts[3].trim());
            // LatLng takes latitude first, so south pairs with west and north with east.
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getChartPolygon() { return polygon; }

    /** The chart's outline, or null when it has none or it can't be read. */
    public PolygonOptions getPolygonOptions() {
        if (polygon == null || polygon.isEmpty()) return null;
        PolygonOptions options = new PolygonOptions();
        try {
            // "-80.5 25.0, -80.0 25.0" yields the points (25.0, -80.5) and (25.0, -80.0), with
            // longitude first in the string and latitude first in LatLng.
            for (String point : polygon.split(",")) {
                String[] lonLat = point.trim().split("\\s+");
                options.add(new LatLng(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return options;
    }

    public String getFileName() { return fileName; }

    public String getChartFilename() { return chartFilename; }

    public Float getSizeMb() { return sizeMb; }

    public boolean hasSize() { return sizeMb != null; }

    /** The size in bytes. */
    public long getSize() { return sizeMb != null ? (long) (sizeMb * 1024 * 1024) : 0; }

    public String getChartCountry() { return country; }

    public Long getDate() { return date; }

    public boolean hasUpdateDate() { return date != null; }

    public Long getUpdateDate() { return date; }

    public String getLayer() { return layer; }

    public boolean hasLayerType() { return layer != null; }

    /**
     * Case is ignored. Any other value, or null, makes both this and isLayered false.
     */
    public boolean isSingleLayer() { return "single".equalsIgnoreCase(layer); }

    public boolean isLayered() { return "layered".equalsIgnoreCase(layer); }

    public Integer getMinZoom() { return minZoom; }

    public Integer getMaxZoom() { return maxZoom; }

    public boolean hasZoomRange() { return minZoom != null && maxZoom != null; }

    /**
     * Call only when hasZoomRange is true, since a null bound can't unbox to int.
     */
    public int[] getZoomRange() { return new int[]{minZoom, maxZoom}; }

    public String getChartType() { return chartType; }

    public Boolean needsUserAgreement() { return ua; }

    /**
     * A null flag counts as no agreement being needed.
     */
    public boolean hasUserAgreement() { return ua != null && ua; }

    public String getAttributionName() { return attributionName; }

    public String getAttribution() { return attributionName; }

    public boolean hasAttribution() { return attributionName != null && !attributionName.isEmpty(); }

    public boolean isDownloaded() { return downloaded; }

    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
}
