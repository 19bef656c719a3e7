package unnamed;

import android.content.Context;

import settings.AppSettings;

/**
 * The map type chosen in the map settings, as the map screens apply it: the Google map type, the
 * night style, and whether the chosen map is a dark one (markers and routes are then drawn light).
 */
public class LoaderHolder {
    private final AppSettings settings;

    public LoaderHolder(Context context) {
        settings = new AppSettings(context);
    }

    /** The Google map type to show (GoogleMap.MAP_TYPE_*). */
    public int getMapType() {
        return settings.getGoogleMapType();
    }

    /** A map type other than the plain one is chosen; otherwise the screens show hybrid imagery. */
    public boolean isMapTypeEnabled() {
        return settings.isCustomMapTypeEnabled();
    }

    public boolean isNightMode() {
        return settings.isNightMode();
    }

    /** The name of the chosen map type, as analytics reports it. */
    public String getMapTypeName() {
        switch (settings.getMapTypeId()) {
            case 2:
                return "satellite";
            case 3:
                return "terrain";
            case 4:
                return "hybrid";
            case 20:
                return "night";
            case 40:
                return "nautical";
            default:
                return "normal";
        }
    }

    /** The map shown is dark: hybrid imagery by default, satellite or hybrid, or the night style. */
    public boolean isDarkMap() {
        if (!isMapTypeEnabled()) {
            return true;
        }
        int mapType = getMapType();
        return mapType == 2 || mapType == 4 || isNightMode();
    }

    public boolean isMapEnabled() {
        return isMapTypeEnabled();
    }

    public boolean isCustomMapType() {
        return isMapTypeEnabled();
    }

    public boolean isInverted() {
        return isDarkMap();
    }

    public boolean isDarkMapType() {
        return isDarkMap();
    }

    public boolean isNightStyle() {
        return isNightMode();
    }
}
