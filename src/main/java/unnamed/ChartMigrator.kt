package unnamed

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.IOException
import util.AndroidVersion

/**
 * Moves chart files from the ExternalStorage charts directory into this app's own external files
 * directory on scoped-storage devices.
 */
class ChartMigrator {

    /**
     * Being a named companion, these helpers are called without an instance, both as
     * StorageHelper.x and unqualified from the class body.
     */
    companion object StorageHelper {
        fun isScopedStorage(): Boolean {
            return AndroidVersion.hasScopedStorage();
        }


        /**
         * getExternalFilesDir can return null when shared storage is unavailable, so callers must
         * handle a null directory.
         */
        fun getChartsDir(context: Context): File? {
            val STORAGE_DIR = "Fishing Points Charts"
            val publicDocumentsDir = context.getExternalFilesDir(STORAGE_DIR);
            return publicDocumentsDir;
        }

        fun getKmzDir(context: Context): File? {
            val STORAGE_DIR = "Fishing Points Kmz Files"
            val publicDocumentsDir = context.getExternalFilesDir(STORAGE_DIR);
            return publicDocumentsDir;
        }

        /**
         * Looks up the first image whose folder column contains the catch-photos path and whose
         * display name contains the given filename. The folder column is RELATIVE_PATH on scoped
         * storage and BUCKET_DISPLAY_NAME otherwise.
         */
        public fun findPhotoUri(context: Context, filename: String): Uri? {
            val projection = if(AndroidVersion.hasScopedStorage()) {
                arrayOf(
                        MediaStore.MediaColumns._ID,                //0
                        MediaStore.MediaColumns.DATA,       //1
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.RELATIVE_PATH
                )
            } else {
                arrayOf(
                        MediaStore.MediaColumns._ID,                //0
                        MediaStore.MediaColumns.DATA,       //1
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                )

            }

            val DIR_DIRECTORY = Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos"

            // The two ? placeholders are bound in order from selectionArgs, first the folder
            // pattern and then the name pattern.
            val query = if (AndroidVersion.hasScopedStorage()) MediaStore.MediaColumns.RELATIVE_PATH + " like ? and " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?"
                else MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " like ? and " + MediaStore.MediaColumns.DISPLAY_NAME + " like ?"

            // Both values are wrapped in % wildcards, so matching is by substring. For example,
            // "a.jpg" becomes "%a.jpg%", which also matches "ba.jpg", and the first matching row
            // wins.
            val selectionArgs = arrayOf("%$DIR_DIRECTORY%", "%$filename%")

            // The !! throws NullPointerException if the provider returns no cursor.
            val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, query, selectionArgs, null)!!
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                // Only the first row is read, and the cursor is closed on both the success path
                // and the fall-through path.
                if(!cursor.isAfterLast) {
                    val filename = cursor.getString(columnIndex)//DATA TAG
                    val photoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId)

                    val uri = Uri.parse("file://" + filename)
                    cursor.close()

                    return uri
                }
            }
            cursor.close()

            return null
        }

        fun resolveFileUri(context: Context, uri: Uri): Uri? {
            val cursor = context.getContentResolver().query(uri, null, null, null, null)
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a DATA
            // column.
            val nameIndex = cursor?.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val moved = cursor?.moveToFirst()

            // Every condition must hold: a non-null cursor, a successful move to the first row,
            // and at least one row.
            if (nameIndex != null && moved != null && moved && cursor != null && cursor.count > 0) {
                val uri = Uri.parse("file://" + cursor.getString(nameIndex))
                cursor.close()
                return uri
            } else {
                // The first cursor is closed before the second query reuses the same name in this
                // block.
                cursor?.close()
                // fall back to asking the provider for the file path column explicitly
                val cursor = context.getContentResolver().query(
                        uri,
                        arrayOf(
                                MediaStore.MediaColumns._ID,                //0
                                MediaStore.MediaColumns.DATA,       //1
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.RELATIVE_PATH
                        ),
                        null,
                        null,
                        null
                )!!
                // An empty result falls through to the close call and the method returns null.
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    if (!cursor.isAfterLast) {
                        val filename = cursor.getString(columnIndex)
                        val uri = Uri.parse("file://" + filename)
                        cursor.close()
                        return uri
                    }
                }
                cursor.close()

            }

            return null
        }
    }



    /**
     * Returns true if any regular file in the directory passes ExternalStorage.isMbtilesFile. The
     * loop visits every entry without stopping early.
     */
    private fun hasChartFile(directory: File): Boolean {
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // counts as no match.
        val files: Array<File> = directory.listFiles() ?: return false
        if(files.isEmpty()) return false

        var file_exists = false

        for(file in files) {
            if(file.exists() && !file.isDirectory() && ExternalStorage.isMbtilesFile(file.name)) {
                file_exists = true
            }
        }

        return file_exists
    }

    private fun hasPhotoFile(directory: File): Boolean {
        val files: Array<File> = directory.listFiles() ?: return false
        if(files.isEmpty()) return false
        var file_exists = false

        for(file in files) {
            // Entries are selected by ExternalStorage.isTrackFile here.
            if(file.exists() && !file.isDirectory() && ExternalStorage.isTrackFile(file.name)) {
                file_exists = true
            }
        }
        return file_exists
    }

    fun hasLegacyPhotoFiles(): Boolean {
        // On devices without scoped storage there is nothing to migrate, so the check stops here.
        if(!isScopedStorage()) return false

        val charts_dir = ExternalStorage().getChartsDir()
        return if(charts_dir != null && charts_dir.exists()) {
            hasPhotoFile(charts_dir)
        } else false
    }

    public fun checkLegacyPhotos(): Boolean {
        if(!isScopedStorage()) return false

        return false
    }



    /**
     * Checks for chart files only when on scoped storage and when the legacy directory exists.
     */
    fun hasLegacyChartFiles(): Boolean {
        if(!isScopedStorage()) return false

        val charts_dir = ExternalStorage().getChartsDir()
        return if(charts_dir != null && charts_dir.exists()) {
            hasChartFile(charts_dir)
        } else false
    }

    fun hasLegacyData(): Boolean {
        if (!AndroidVersion.hasScopedStorage()) {
            return false;
        }

        // The checks are evaluated left to right and stop at the first one that returns true.
        return hasLegacyChartFiles() || hasLegacyPhotoFiles() || checkLegacyPhotos()
    }


    /**
     * Returns false only when the app-specific directory is unavailable, and true otherwise,
     * including when there is no legacy directory or it is empty. Every entry is attempted,
     * including directories.
     */
    suspend fun migrateCharts(context: Context, progress: suspend (amount: Int, max: Int) -> Unit): Boolean {
        val charts_dir = ExternalStorage().getChartsDir()

        if(charts_dir!= null && charts_dir.exists()) {

            val chart_files = charts_dir.listFiles()

            if(chart_files != null && 0 < chart_files.size) {
                val charts_count = chart_files.size

                val external_dir = StorageHelper.getChartsDir(context)
                if(external_dir != null) {
                    if(!external_dir.exists()) {
                        // mkdir creates only the last path segment, and its result is not checked.
                        external_dir.mkdir()
                    }

                    var counter: Int = 0;

                    // move each chart; if moving fails, copy it and remove the original
                    chart_files.forEach() { ch_file ->
                        var newLocation = File(external_dir, ch_file.name)
                        // Progress is 1-based and is reported before the file is handled. For
                        // example, three files give (1,3), (2,3) and (3,3).
                        progress(++counter, charts_count)

                        // renameTo can fail, for example across filesystems, which is why a copy
                        // is the fallback.
                        if(!moveFile(ch_file, newLocation)) {

                            // copy file
                            if(copyFile(ch_file, newLocation)) {
                                // try delete explicity
                                try {
                                    // The original is deleted only after a successful copy. If the
                                    // copy fails, the source stays in place.
                                    ch_file.delete()
                                } catch (ex: Exception) { }; // swallow error
                            }
                        }


                    }
                } else {
                    return false
                }
            }
        }


        return true
    }

     /**
      * renameTo usually reports failure by returning false; the catch turns any thrown exception,
      * such as SecurityException, into false as well.
      */
     suspend fun moveFile(fromPath: File, toPath: File): Boolean {
        return try {
            fromPath.renameTo(toPath)
        } catch (ex1: Exception) {
            false
        }
    }


    suspend fun copyFile(fromPath: File, toPath: File): Boolean {

        return try {
            // With overwrite set to true, an existing target is replaced. Errors such as a missing
            // source are IOException subtypes and yield false.
            fromPath.copyTo(overwrite = true, target = toPath)
            true
        } catch (ex1: IOException) {
            false
        }
    }


}
