package charts

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File

/**
 * Moves downloaded charts from the old shared folder ("Fishing Points Charts" on external
 * storage) into the app's own external files folder, which is the only one it can reach with
 * scoped storage.
 */
class ChartMigration {

    private fun legacyDir(): File = File(Environment.getExternalStorageDirectory(), CHARTS_DIR)

    /** Scoped storage, and the old folder still holds files. */
    fun isMigrationNeeded(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val files = legacyDir().listFiles() ?: return false
        return files.any { it.isFile }
    }

    /**
     * Moves each chart, copying and deleting where a rename can't cross the mount point.
     * [progress] gets (total, current) before each file. False when the new folder can't be had.
     */
    fun migrate(context: Context, progress: (total: Int, current: Int) -> Unit): Boolean {
        val files = legacyDir().listFiles()?.filter { it.isFile } ?: return true
        if (files.isEmpty()) return true
        val target = context.getExternalFilesDir(CHARTS_DIR) ?: return false
        if (!target.exists()) target.mkdirs()
        files.forEachIndexed { index, file ->
            progress(files.size, index + 1)
            val destination = File(target, file.name)
            if (!file.renameTo(destination)) {
                try {
                    file.copyTo(destination, overwrite = true)
                    file.delete()
                } catch (e: Exception) {
                    // The original stays where it was when it can't be copied.
                }
            }
        }
        return true
    }

    companion object {
        private const val CHARTS_DIR = "Fishing Points Charts"
    }
}
