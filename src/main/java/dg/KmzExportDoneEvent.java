package dg;

import com.melvenix.fishingpoints.database.Locations_Legacy;

import java.util.ArrayList;

/** A KMZ export of the older places list is written; exportedItems are the places in it. */
public class KmzExportDoneEvent
{
    public final ArrayList<Locations_Legacy> exportedItems;

    public KmzExportDoneEvent(ArrayList<Locations_Legacy> exportedItems)
    {
        this.exportedItems = exportedItems;
    }
}
