package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The photo helpers under the name the image sync and the catch photo manager call them by. */
typealias CatchPhotoHelper = PhotoStorage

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

		/** The file extension of the photo at uri (from its type, else its name), e.g. "jpg"; null when neither tells. */
		fun getFileExtension(context: Context, uri: Uri): String? =
			context.contentResolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
				?: getExtensionFromPath(uri.lastPathSegment ?: uri.toString())

		/** The extension of a file name or path ("Pictures/a.png" gives "png"); null without one. */
		fun getExtensionFromPath(path: String): String? =
			path.substringAfterLast('/').substringAfterLast('.', "").ifEmpty { null }

		/** The gallery (media store) entry of a photo of this file name, or null. */
		fun findGalleryPhotoUri(context: Context, fileName: String): Uri? = try {
			context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
				MediaStore.Images.Media.DISPLAY_NAME + " = ?", arrayOf(fileName), null)?.use { cursor ->
				if (cursor.moveToFirst()) ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) else null
			}
		} catch (e: Exception) {
			null
		}

		/** The file path a media store entry keeps (its _data column), or null. */
		fun getDataPath(uri: Uri, resolver: ContentResolver): String? = try {
			resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
				if (cursor.moveToFirst()) cursor.getString(0) else null
			}
		} catch (e: Exception) {
			null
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
