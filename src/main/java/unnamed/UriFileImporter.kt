/*
 * Copies the content behind a Uri into a new file in the app's cache directory and returns the
 * copy's name, MIME type and file. importUri reads the display name through the ContentResolver,
 * asks createCacheFile for an unused name, then streams the content into that file. If opening or
 * copying fails, or the MIME type is missing, the copy is deleted and the result is null.
 * FileDetails.deleteFile lets the caller remove the copy later.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

class UriFileImporter(private val context: Context) {

    data class FileDetails(
        val fileName: String,
        val mimeType: String,
        val file: File,
    ) {
        fun deleteFile() {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Only picks a free name and does not create the file. For example, if "a.pdf" and "a(1).pdf"
     * exist, it returns "a(2).pdf"; a name without an extension gets no trailing dot, as in
     * "notes(1)".
     */
    private fun createCacheFile(name: String): File {
        var file = File(context.cacheDir, name)

        if (!file.exists()) {
            return file
        }

        // If the file exists, then we add a suffix to make it unique
        val nameWithoutExtension = file.nameWithoutExtension
        val extension = file.extension

        var counter = 1
        val suffix = if (extension.isNotEmpty()) ".$extension" else ""

        while (file.exists()) {
            file = File(context.cacheDir, "$nameWithoutExtension($counter)$suffix")
            counter++
        }

        return file
    }

    fun importUri(uri: Uri): FileDetails? {
        val contentResolver: ContentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri)
        // The fallback name is kept when the query throws, returns no row, or has no DISPLAY_NAME
        // column.
        var fileName = "temp_file"

        try {
            contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (nameIndex != -1) {
                            // Keep only the last path segment so the copy stays inside the cache directory
                            fileName = File(cursor.getString(nameIndex)).name
                        }
                    }
                }
        } catch (e: Exception) {
            // A failed name lookup is not fatal, and the copy proceeds under the fallback name.
            e.printStackTrace()
        }

        val cacheFile = createCacheFile(fileName)

        val inputStream = try {
            contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            cacheFile.delete()
            return null
        }

        try {
            inputStream?.use { input ->
                cacheFile.outputStream()
                    .use { output ->
                        input.copyTo(output)
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cacheFile.delete()
            return null
        }

        // The MIME type is checked only after copying, so a Uri without a type still costs a full
        // copy before it is deleted.
        return if (mimeType != null) {
            FileDetails(
                cacheFile.name,
                mimeType,
                cacheFile,
            )
        } else {
            cacheFile.delete()
            null
        }
    }
}
