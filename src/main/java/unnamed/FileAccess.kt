package unnamed

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.InputStream

/** The files picked for import, read through the content resolver: their type, name and content. */
class FileAccess(private val context: Context) {

    fun getMimeType(uri: Uri): String? = context.contentResolver.getType(uri)

    fun openInputStream(uri: Uri): InputStream? = context.contentResolver.openInputStream(uri)

    /** The name the file's provider shows, else the last part of its path. */
    fun getFileName(uri: Uri): String {
        val shown = try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
        return shown ?: uri.lastPathSegment ?: ""
    }
}
