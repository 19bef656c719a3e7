package com.melvenix.fishingpoints.charts;

/**
 * A nautical chart file (.mbtiles) found in the charts folder: its file name, its size in MB, and
 * whether it is switched on for the map.
 */
public class SupportedChartFile {
    private final String name;
    private final String date;
    private final long dateMillis;
    private final long sizeMb;
    private boolean enabled;

    /** date is the file's last change, formatted; dateMillis the same in milliseconds. */
    public SupportedChartFile(String name, String date, long dateMillis, long sizeMb) {
        this.name = name;
        this.date = date;
        this.dateMillis = dateMillis;
        this.sizeMb = sizeMb;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return name;
    }

    public long getSize() {
        return sizeMb;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        enabled = visible;
    }

    public void toggleVisible() {
        enabled = !enabled;
    }

    public void setSelected(boolean selected) {
        enabled = selected;
    }
}
