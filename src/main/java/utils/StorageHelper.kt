package utils

import android.os.Environment
import java.io.File

/**
 * The shared folder of the photos the app's gallery screens take (Pictures/Fishing Points Catch
 * Photos, where the media store puts them from Android 10 on).
 */
class StorageHelper {

    fun getDirectoryPath(): String = directory().absolutePath

    companion object {
        private const val PHOTOS_FOLDER = "Fishing Points Catch Photos"

        internal fun directory(): File =
            File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), PHOTOS_FOLDER)

        /** Creates the folder with its parents when it is missing. */
        @JvmStatic
        fun ensureDirectory() {
            directory().mkdirs()
        }

        @JvmStatic
        fun init() = ensureDirectory()
    }
}
