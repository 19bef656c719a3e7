package dg;

import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;

import java.util.ArrayList;

/** The older places list asks for these places in one KMZ file (fileName); share hands the file on when written. */
public class ExportRequestEvent
{
    public final boolean share;
    public final String fileName;
    public final ArrayList<FP_Location_Legacy> locations;
    public final ArrayList<FP_Trotline_Legacy> trotlines;
    public final ArrayList<FP_Trolling_Legacy> trollings;

    public ExportRequestEvent(boolean share, String fileName, ArrayList<FP_Location_Legacy> locations, ArrayList<FP_Trotline_Legacy> trotlines, ArrayList<FP_Trolling_Legacy> trollings)
    {
        this.share = share;
        this.fileName = fileName;
        this.locations = locations;
        this.trotlines = trotlines;
        this.trollings = trollings;
    }
}
