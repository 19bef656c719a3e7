/*
 * Compares two files byte by byte through one shared instance, reading both in matching 8 KB
 * chunks and stopping at the first difference.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Written from its only user, FileEquality. */
public final class FileComparator {
    public static final FileComparator INSTANCE = new FileComparator();

    private FileComparator() {
    }

    /** True when both files exist with the same bytes; an unreadable file compares unequal. */
    public boolean contentEquals(File file, File other) {
        // Comparing lengths first settles most unequal pairs without opening either file; two
        // empty files pass here and compare equal because the loop never runs.
        if (!file.isFile() || !other.isFile() || file.length() != other.length()) {
            return false;
        }
        try (InputStream a = new FileInputStream(file); InputStream b = new FileInputStream(other)) {
            byte[] bufferA = new byte[8192];
            byte[] bufferB = new byte[8192];
            int read;
            while ((read = a.read(bufferA)) > 0) {
                // readNBytes reads as many bytes as the first stream just gave unless the second
                // ends early, so uneven read sizes still line up.
                int readB = b.readNBytes(bufferB, 0, read);
                if (readB != read || !Arrays.equals(bufferA, 0, read, bufferB, 0, read)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
