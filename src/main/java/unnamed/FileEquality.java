/*
 * Exposes a static file-content comparison that delegates entirely to the shared FileComparator
 * instance.
 */
package unnamed;

import java.io.File;

public abstract class FileEquality {
    public static final boolean contentEquals(File file, File other) {
        return FileComparator.INSTANCE.contentEquals(file, other);
    }
}
