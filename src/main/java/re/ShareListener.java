package re;

import com.melvenix.fishingpoints.database.Locations_Legacy;

/** The host of sharing and export: a place was shared, a KMZ export may be written, an export started or ended. */
public interface ShareListener
{
    void onLocationShared(Locations_Legacy location);

    void onExportKmz();

    void onExportChanged(boolean exporting);
}
