package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's photo files: copies of picked photos in its own storage (shared through its
 * FileProvider), new files for the camera, decoding and deleting.
 */
class PhotoStorage {
	companion object {
		private const val AUTHORITY = "com.melvenix.fishingpoints.provider"
		private const val PHOTO_DIR = "catch_photos"

		/** Copies the photo at uri into the app's storage under fileName; its uri, or null when it can't be read. */
		suspend fun copyPhoto(context: Context, uri: Uri, fileName: String): Uri? = withContext(Dispatchers.IO) {
			try {
				val file = File(File(context.filesDir, PHOTO_DIR).apply { mkdirs() }, fileName)
				val input = context.contentResolver.openInputStream(uri) ?: return@withContext null
				input.use { source -> file.outputStream().use { source.copyTo(it) } }
				FileProvider.getUriForFile(context, AUTHORITY, file)
			} catch (e: Exception) {
				null
			}
		}

		/** Keeps a copy of a (temporary) file's photo in the app's storage. */
		suspend fun copyPhotoToFile(context: Context, uri: Uri, fileName: String): Uri? = copyPhoto(context, uri, fileName)

		/** Deletes the photo behind uri (a file of the app's provider or a media store entry). */
		suspend fun deletePhoto(context: Context, uri: Uri) = withContext(Dispatchers.IO) {
			try {
				context.contentResolver.delete(uri, null, null)
			} catch (e: Exception) {
				0
			}
		}

		/** The photo at uri as a bitmap, or null when it can't be read. */
		suspend fun decodeBitmap(context: Context, uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
			try {
				context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
			} catch (e: Exception) {
				null
			}
		}

		/** A new empty file in the app's Pictures folder for the camera to write; null without storage. */
		fun createPhotoUri(context: Context): Uri? {
			val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
			dir.mkdirs()
			val name = "FP_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
			return FileProvider.getUriForFile(context, AUTHORITY, File(dir, name))
		}
	}
}
