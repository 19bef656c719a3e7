package unnamed

import android.net.Uri

/**
 * A file picked for a support request. [token] is set once the upload has succeeded.
 */
data class Attachment(
    val id: String,
    val uri: Uri,
    val token: String? = null,
    val status: AttachmentStatus
) {
    enum class AttachmentStatus {
        IDLE,
        PROCESSING,
        FAILURE
    }
}
