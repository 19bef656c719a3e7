package com.melvenix.fishingpoints.backup2.models

import android.net.Uri
import android.os.Environment
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import java.io.File

/**
 * A catch photo in a backup: where it is on the device (localPath), its file name (fileName) and
 * its name in the backup's photo folder (storageName); catchIndex and imageIndex give its catch's
 * index and its own among the backup's photos.
 */
class FP_BackupCatchImage() {
    var imageId: String? = null
    var createDate: Long = 0
    var note: String? = null
    var tag: String? = null
    var hidden: Boolean = false
    var localPath: String? = null
    var fileName: String? = null
    var storageName: String? = null
    var catchIndex: Int? = null
    var imageIndex: Int? = null

    constructor(image: FP_CatchImage) : this() {
        imageId = image.id
        createDate = image.createDate
        note = image.note
        tag = image.tag
        hidden = image.isHidden
        localPath = image.imageUri
    }

    fun storageNameOrEmpty(): String = storageName ?: ""

    /**
     * The photo of the restored catch, read from where the restore put it: a path relative to the
     * shared storage (the media store's form) or a file path become a file uri; null without one.
     */
    fun toCatchImage(catchId: String): FP_CatchImage? {
        val path = localPath ?: return null
        val uri = when {
            path.contains("://") -> path
            path.startsWith(File.separator) -> Uri.fromFile(File(path)).toString()
            else -> Uri.fromFile(File(Environment.getExternalStorageDirectory(), path)).toString()
        }
        return FP_CatchImage(imageId ?: java.util.UUID.randomUUID().toString(), catchId, uri, createDate).also {
            it.note = note
            it.tag = tag
            it.isHidden = hidden
        }
    }
}
