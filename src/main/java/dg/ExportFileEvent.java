/*
 * Carries one export request as final fields set once in the constructor. Each list is kept by
 * reference, so a later change the sender makes to it is seen by the receiver too.
 */
package dg;

import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;

import java.util.ArrayList;

/** The older places list writes these places to a file for sharing: KMZ when asKmz, else GPX. */
public class ExportFileEvent
{
    public final boolean asKmz;
    public final String fileName;
    public final ArrayList<FP_Location_Legacy> locations;
    public final ArrayList<FP_Trotline_Legacy> trotlines;
    public final ArrayList<FP_Trolling_Legacy> trollings;

    /**
     * Stores every argument as passed, with no null or empty check.
     */
    public ExportFileEvent(boolean asKmz, String fileName, ArrayList<FP_Location_Legacy> locations, ArrayList<FP_Trotline_Legacy> trotlines, ArrayList<FP_Trolling_Legacy> trollings)
    {
        this.asKmz = asKmz;
        this.fileName = fileName;
        this.locations = locations;
        this.trotlines = trotlines;
        this.trollings = trollings;
    }
}
