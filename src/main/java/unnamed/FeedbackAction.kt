/*
 * Defines the closed set of feedback actions; the two parameterized cases carry the feedback type,
 * or the remaining attachment slots and media source.
 */
package unnamed

import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType

sealed class FeedbackAction {
    data class OpenEmail(
        val feedbackType: FeedbackType
    ) : FeedbackAction()
    data class AddAttachment(
        val remainingSlots: Int,
        val mediaType: MediaMimeTypes.MimeTypeSource
    ) : FeedbackAction()
    object Dismiss : FeedbackAction()
    object Retry : FeedbackAction()
}
