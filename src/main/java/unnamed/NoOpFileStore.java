/*
 * FileStore that stores nothing: getFile returns null and saveFile never calls the callback.
 */
package unnamed;

import java.io.File;

public class NoOpFileStore implements FileStore {
    @Override
    public File getFile(AppVersion appVersion) {
        return null;
    }

    @Override
    public void saveFile(AppVersion appVersion, FileStoreCallback callback) {
        // No-op - no actual file storage
    }
}
