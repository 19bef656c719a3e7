package unnamed

/** A profile picture read for upload: where it came from, its file name, MIME type and bytes. */
class AvatarUpload(
    private val uri: String,
    private val fileName: String,
    private val mimeType: String,
    private val bytes: ByteArray,
) {
    fun fileName(): String = fileName

    fun mimeType(): String = mimeType

    fun bytes(): ByteArray = bytes
}
