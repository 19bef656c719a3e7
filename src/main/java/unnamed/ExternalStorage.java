package unnamed;

import android.os.Environment;

import java.io.File;

public class ExternalStorage {
    private static final String DIR_TRACKS = "Fishing Points Kmz Files";
    private static final String DIR_CHARTS = "Fishing Points Charts";
    private static final String DIR_CATCH_PHOTOS = "Fishing Points Catch Photos";

    /**
     * Both flags change only through refreshMediaState, which also runs at construction. Later
     * mount changes are missed until it is called again.
     */
    private boolean mediaAvailable = false;
    private boolean mediaWritable = false;

    public ExternalStorage() {
        refreshMediaState();
    }

    public static File getStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }


    /**
     * Returns the usable space of the external storage directory.
     *
     * @return the usable space in megabytes
     */
    @SuppressWarnings({"deprecation"})
    static public long getFreeSpaceMb() {
        // Example: 5,368,709,120 bytes / 1024 = 5,242,880 KB, then / 1024 = 5120 MB. The cast
        // truncates, so under 1 MB yields 0. Float rounding can shift large byte counts.
        float availableSpaceKb = (float) Environment.getExternalStorageDirectory().getUsableSpace() / 1024;

        //returns value in MB
        return (long) (availableSpaceKb / 1024);
    }


    /**
     * @param file full path of the file
     * @return true if the file is an MBTiles file
     */
    static public boolean isMbtilesFile(String file) {
        // The suffix match is case-sensitive, so ".MBTILES" is not recognised. A null path throws.
        return file.endsWith(".mbtiles");
    }

    /**
     * @param file full path of the file
     * @return true if the file is a track
     * (i.e., it ends with ".kmz", ".kml", or ".gpx")
     */
    static public boolean isTrackFile(String file) {
        return file.endsWith(".kmz") || file.endsWith(".kml") || file.endsWith(".gpx");
    }

    /**
     * Refreshes the internal state of the ExternalStorage instance.
     *
     * @return whether external storage is mounted, either writable or read-only
     */
    public boolean refreshMediaState() {
        String media_state = Environment.getExternalStorageState();
        // A read-only mount still counts as available. Only MEDIA_MOUNTED marks the media
        // writable.
        if (Environment.MEDIA_MOUNTED.equals(media_state)) {
            mediaAvailable = true;
            mediaWritable = true;
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(media_state)) {
            mediaAvailable = true;
            mediaWritable = false;
            return true;
        } else {
            mediaAvailable = false;
            mediaWritable = false;
            return false;
        }
    }

    /**
     * @return the path to the catch photos directory
     */
    public String getCatchPhotosDirPath() {
        // java.io.File drops the trailing separator, so the returned path ends with the directory
        // name.
        return new File(getUsableRoot() + File.separator + DIR_CATCH_PHOTOS + File.separator).getPath();
    }

    /**
     * @return the charts directory as a File object
     */
    public File getChartsDir() {
        return new File(getUsableRoot() + File.separator + DIR_CHARTS);
    }

    /**
     * @return the charts directory as a String
     */
    public String getChartsDirPath() {
        return getChartsDir().getPath();
    }

    /**
     * @return the KMZ directory as a File object
     */
    public File getKmzDir() {
        return new File(getUsableRoot() + File.separator + DIR_TRACKS);
    }

    /**
     * @return the KMZ directory as a String
     */
    public String getKmzDirPath() {
        return getKmzDir().getPath();
    }

    /**
     * Returns the application's usable root directory.
     * In particular, checks if external storage is available.
     *
     * @return the usable root directory (null if storage is unavailable)
     */
    public File getUsableRoot() {
        if (mediaAvailable) {
            // Any mounted state returns the root, including read-only. Callers cannot assume it is
            // writable.
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
