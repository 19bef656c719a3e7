package importer;

import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;

/** One place of an imported file was chosen: its builder, the file's path and its dates. */
public class ImportSingleLocationEvent {
    public final FP_NewBaseLocationBuilder builder;
    public final String path;
    public final String[] dates;

    public ImportSingleLocationEvent(FP_NewBaseLocationBuilder builder, String path, String[] dates) {
        this.builder = builder;
        this.path = path;
        this.dates = dates;
    }
}
