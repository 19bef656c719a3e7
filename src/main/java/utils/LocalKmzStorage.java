package utils;

import android.os.Environment;

import java.io.File;

/** The folder on the device's shared storage that exported KMZ and GPX files and copied photos go to. */
public class LocalKmzStorage
{
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Fishing Points");

    /** Whether shared storage is there to write to. */
    public boolean isAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getPath()
    {
        return folder.getAbsolutePath();
    }
}
