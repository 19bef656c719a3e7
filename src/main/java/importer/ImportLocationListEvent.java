package importer;

import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;

import java.util.ArrayList;

/**
 * Places of an imported file were chosen, by kind, with the file's path and dates; save tells
 * whether they are to be saved or only shown.
 */
public class ImportLocationListEvent {
    public final ArrayList<FP_NewBaseLocationBuilder> points;
    public final ArrayList<FP_NewBaseLocationBuilder> trotlines;
    public final ArrayList<FP_NewBaseLocationBuilder> trollings;
    public final String path;
    public final String[] dates;
    public final boolean save;

    public ImportLocationListEvent(ArrayList<FP_NewBaseLocationBuilder> points, ArrayList<FP_NewBaseLocationBuilder> trotlines,
                                   ArrayList<FP_NewBaseLocationBuilder> trollings, String path, String[] dates, boolean save) {
        this.points = points;
        this.trotlines = trotlines;
        this.trollings = trollings;
        this.path = path;
        this.dates = dates;
        this.save = save;
    }
}
