package unnamed

import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType

/** What the feedback form shows. */
data class FeedbackUiState(
    val email: String,
    val emailValid: Boolean,
    val description: String = "",
    val feedbackType: FeedbackType? = null,
    val attachments: List<Attachment> = emptyList(),
    val pendingAttachment: Attachment? = null,
    val sendInProgress: Boolean = false,
    val showAttachmentWarning: Boolean = false,
    val showSubmitError: Boolean = false,
    val showNoConnection: Boolean = false
)
