/*
 * Formats byte counts in steps of 1024, using the default locale's decimal mark.
 */
package unnamed;

import java.util.Locale;

/**
 * A file size in bytes as text: "850 KB", "12.4 MB", "1.2 GB".
 */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        double kb = bytes / 1024.0;
        // For example, 870400 bytes gives kb 850.0, so "850 KB"; values round, so 1048575 bytes
        // shows "1024 KB".
        if (kb < 1024) return String.format(Locale.getDefault(), "%.0f KB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.getDefault(), "%.1f MB", mb);
        return String.format(Locale.getDefault(), "%.1f GB", mb / 1024.0);
    }
}
