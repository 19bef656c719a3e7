package utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Where the app's photo files are. */
object FileLocations {

    object DefaultLocation {
        /** The folder of the photos taken through the gallery screens. */
        @JvmStatic
        fun getPhotosFolder(context: Context): File = StorageHelper.directory()

        /** The file behind a media store entry, as a file URI; null when the store gives no path. */
        @JvmStatic
        fun getFileUri(context: Context, contentUri: Uri): Uri? {
            val cursor = context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?: return null
            cursor.use {
                if (!it.moveToFirst()) return null
                val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: return null
                return Uri.fromFile(File(path))
            }
        }
    }
}
