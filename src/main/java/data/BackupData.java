package data;

import com.melvenix.fishingpoints.backup.BackupItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * What a Drive backup takes from this device, file by file for each part: the app's settings, the
 * database, the KMZ files and the catch photos (the catches' data lies in the database).
 */
public class BackupData {
    private final Map<BackupItem.Type, List<File>> files = new EnumMap<>(BackupItem.Type.class);

    public void add(BackupItem.Type type, File file) {
        List<File> list = files.get(type);
        if (list == null) files.put(type, list = new ArrayList<>());
        list.add(file);
    }

    public List<File> getFiles(BackupItem.Type type) {
        List<File> list = files.get(type);
        return list != null ? list : Collections.<File>emptyList();
    }

    /** There is something to back up: the database holds places or catches. */
    public boolean hasData() {
        return !getFiles(BackupItem.Type.DATABASE).isEmpty();
    }
}
