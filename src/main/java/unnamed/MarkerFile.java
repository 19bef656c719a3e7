/*
 * Represents a flag as the presence of one named file from a FileStore; create, isPresent and
 * remove each resolve the file anew.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class MarkerFile {
    private final String name;
    private final FileStore storage;

    public MarkerFile(String name, FileStore storage) {
        super();
        this.name = name;
        this.storage = storage;
    }

    private File file() {
        return storage.getFile(name);
    }

    /**
     * Returns false when the file already existed or creating it threw; the exception is logged.
     */
    public boolean create() {
        try {
            return file().createNewFile();
        } catch (IOException e) {
            Logger.getLogger().e("Error creating marker: " + name, e);
        }
        return false;
    }

    public boolean isPresent() {
        return file().exists();
    }

    public boolean remove() {
        File file = file();
        return file.delete();
    }
}
