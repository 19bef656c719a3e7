/*
 * Holds the state of a feedback form and turns user actions into state changes, one-off events and
 * support-request submissions. The form lives in one MutableStateFlow that the screen reads
 * through uiStateFlow. Navigation-style requests go out once each through eventFlow. actionFlow
 * emits a bare signal on sends, picker opens, attachment selection and submission. Attachments
 * belong to the injected SupportRequestManager: init mirrors its attachmentsFlow into the form,
 * and adds and removals go through it. submitFeedback sends email and description under a category
 * chosen by type, then records the outcome in analytics and in flags the screen clears later.
 */
package unnamed

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackSubmitState
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FeedbackViewModel2(
    val zendeskSdkManager: SupportRequestManager,
    authManager: AuthManager,
    val connectionCheck: ConnectivityChecker,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {
    /**
     * Set when a media picker is requested and cleared only in addAttachments, so a second picker
     * cannot open until the picked URIs come back; it is separate from the sendInProgress field of
     * the form state.
     */
    private var sendInProgress = false
    private val emailRegex = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex()
    private val uiState: MutableStateFlow<FeedbackUiState>
    val uiStateFlow: StateFlow<FeedbackUiState>
    val eventFlow: Flow<FeedbackAction>
    val actionFlow: SharedFlow<Unit>
    private val menuAvailabilityState: MutableStateFlow<FeedbackSubmitState>
    val menuAvailabilityFlow: StateFlow<FeedbackSubmitState>
    /**
     * Created with no capacity, so trySend succeeds only while a collector is suspended waiting,
     * otherwise the event is dropped; receiveAsFlow hands each event to just one collector.
     */
    private val eventChannel: Channel<FeedbackAction>
    /**
     * extraBufferCapacity of 1 lets tryEmit succeed without suspending even when a collector has
     * not yet taken the previous value.
     */
    private val actionChannel: MutableSharedFlow<Unit>
    /**
     * Stored by setFeedbackType and added as the source value to both analytics events this class
     * logs.
     */
    private var source: String? = null

    init {
        val user: FirebaseUser? = authManager.getValidUser()
        var email = user?.email
        // Apple private relay addresses are not prefilled
        if (email == null || email.contains("privaterelay.appleid")) {
            email = String.emptyString()
        }

        // emailValid starts from the prefilled address, so a user with a usable account email
        // begins with a valid field.
        uiState = MutableStateFlow(
            FeedbackUiState(
                email = email,
                emailValid = isValidEmail(email)
            )
        )
        uiStateFlow = uiState.asStateFlow()

        eventChannel = Channel()
        eventFlow = eventChannel.receiveAsFlow()

        actionChannel = MutableSharedFlow(extraBufferCapacity = 1)
        actionFlow = actionChannel.asSharedFlow()

        menuAvailabilityState = MutableStateFlow<FeedbackSubmitState>(FeedbackSubmitState.Idle)
        menuAvailabilityFlow = menuAvailabilityState.asStateFlow()

        // Runs for the view model's lifetime; each new list from the manager replaces the
        // attachments in the form state, which is how adds and removals reach the screen.
        viewModelScope.launch {
            zendeskSdkManager.attachmentsFlow.collect {
                uiState.update { old -> old.copy(attachments = it) }
            }
        }
    }

    fun setFeedbackType(feedbackType: FeedbackType?, source: String?) {
        uiState.update { it.copy(feedbackType = feedbackType) }
        this.source = source

        // Runs after both type and source are stored because it reads both; with a null type
        // nothing is logged.
        logTicketView()
    }

    fun setDescription(newText: String) {
        uiState.update { it.copy(description = newText) }
    }

    /**
     * Stores the text as the email and re-validates it on every change.
     */
    fun setMessageText(newText: String) {
        uiState.update {
            it.copy(
                email = newText,
                emailValid = isValidEmail(newText),
            )
        }
    }

    fun addAttachments(fileUris: List<Uri>) {
        // Releases the picker guard set by onAddPhotosClicked or onAddVideosClicked.
        sendInProgress = false

        viewModelScope.launch {
            // Slots are counted once, before any add; with 3 attached and 5 URIs picked, 4 - 3 = 1
            // URI is taken, and adds run one after another in this coroutine.
            fileUris.take(countRemainingSlots()).forEach { uri ->
                try {
                    zendeskSdkManager.addAttachment(uri = uri)
                } catch (e: Exception) {
                    // a failed attachment is skipped, the rest are still added
                }
            }
        }
    }

    fun removeAttachment(attachment: Attachment) {
        viewModelScope.launch {
            zendeskSdkManager.removeAttachment(attachment = attachment)
            // The selection is cleared only after the manager has finished removing.
            uiState.update { it.copy(pendingAttachment = null) }
        }
    }

    fun navigateBack() {
        eventChannel.trySend(FeedbackAction.Dismiss)
    }

    /**
     * Does not submit: with any attachment or a non-empty description it raises
     * showAttachmentWarning for the screen to act on, and with an empty form it dismisses
     * directly.
     */
    fun onSendClicked() {
        actionChannel.tryEmit(Unit)

        if (uiState.value.attachments.isNotEmpty() || uiState.value.description.length > 0) {
            uiState.update { it.copy(showAttachmentWarning = true) }
        } else {
            navigateBack()
        }
    }

    fun onAddPhotosClicked() {
        // Ignores repeated taps until addAttachments resets the guard.
        if (!sendInProgress) {
            sendInProgress = true
            // remainingSlots, from 0 to 4, tells the picker how many items it may still return.
            eventChannel.trySend(FeedbackAction.AddAttachment(
                remainingSlots = countRemainingSlots(),
                mediaType = MediaMimeTypes.ImageMimeTypes
            ))
            actionChannel.tryEmit(Unit)
        }
    }

    fun onAddVideosClicked() {
        if (!sendInProgress) {
            sendInProgress = true
            eventChannel.trySend(FeedbackAction.AddAttachment(
                remainingSlots = countRemainingSlots(),
                mediaType = MediaMimeTypes.VideoMimeTypes
            ))
            actionChannel.tryEmit(Unit)
        }
    }

    /**
     * Stays set until resetAttachmentFlag or removeAttachment clears it.
     */
    fun selectAttachment(attachment: Attachment) {
        uiState.update { it.copy(pendingAttachment = attachment) }
        actionChannel.tryEmit(Unit)
    }

    fun clearAttachmentWarning() {
        uiState.update { oldState -> oldState.copy(showAttachmentWarning = false) }
    }

    fun clearSubmitStatus() {
        uiState.update { oldState -> oldState.copy(showSubmitError = false) }
    }

    fun resetAttachmentFlag() {
        uiState.update { it.copy(pendingAttachment = null) }
    }

    fun openHelpCenter() {
        eventChannel.trySend(FeedbackAction.Retry)
    }

    override fun onCleared() {
        super.onCleared()

        // Asks the manager to drop its attachments once this view model is cleared.
        zendeskSdkManager.clearAttachments()
    }

    fun submitFeedback() {
        actionChannel.tryEmit(Unit)

        // Set before the coroutine starts so the screen sees the busy state at once; the finally
        // block resets it after success, failure or a null type.
        uiState.update { it.copy(sendInProgress = true) }

        viewModelScope.launch {
            // The type is read once here, while email and description are read from the state at
            // the moment of each call.
            val feedbackType = uiState.value.feedbackType
            try {
                // Each branch picks a category, with FeatureRequest and SpeciesFeedback both using
                // Feedback, then submits, logs, and on success marks the menu state Sent.
                when (feedbackType) {
                    FeedbackType.RatingFeedback -> {
                        try {
                            val category = SupportRequestManager.RequestCategory.RatingFeedback
                            zendeskSdkManager.submitFeedback(uiState.value.email, uiState.value.description, category)

                            logSubmitResult()

                            // Only success moves this state, and nothing in this class returns it
                            // to Idle.
                            menuAvailabilityState.value = FeedbackSubmitState.Sent
                        } catch (e: Exception) {
                            logSubmitResult(e)

                            // The connection is checked after the failure, so showSubmitError
                            // means the device was online at that point and showNoConnection means
                            // it was not.
                            if (connectionCheck.isConnected()) {
                                uiState.update { oldState -> oldState.copy(showSubmitError = true) }
                            } else {
                                uiState.update { oldState -> oldState.copy(showNoConnection = true) }
                            }
                        }
                    }

                    FeedbackType.FeatureRequest -> {
                        try {
                            val category = SupportRequestManager.RequestCategory.Feedback
                            zendeskSdkManager.submitFeedback(uiState.value.email, uiState.value.description, category)

                            logSubmitResult()

                            menuAvailabilityState.value = FeedbackSubmitState.Sent
                        } catch (e: Exception) {
                            logSubmitResult(e)
                            if (connectionCheck.isConnected()) {
                                uiState.update { oldState -> oldState.copy(showSubmitError = true) }
                            } else {
                                uiState.update { oldState -> oldState.copy(showNoConnection = true) }
                            }
                        }
                    }

                    FeedbackType.ProblemReport -> {
                        try {
                            val category = SupportRequestManager.RequestCategory.Problem
                            zendeskSdkManager.submitFeedback(uiState.value.email, uiState.value.description, category)

                            logSubmitResult()

                            menuAvailabilityState.value = FeedbackSubmitState.Sent
                        } catch (e: Exception) {
                            logSubmitResult(e)
                            if (connectionCheck.isConnected()) {
                                uiState.update { oldState -> oldState.copy(showSubmitError = true) }
                            } else {
                                uiState.update { oldState -> oldState.copy(showNoConnection = true) }
                            }
                        }
                    }

                    FeedbackType.SpeciesFeedback -> {
                        try {
                            val category = SupportRequestManager.RequestCategory.Feedback
                            zendeskSdkManager.submitFeedback(uiState.value.email, uiState.value.description, category)

                            logSubmitResult()

                            menuAvailabilityState.value = FeedbackSubmitState.Sent
                        } catch (e: Exception) {
                            logSubmitResult(e)
                            if (connectionCheck.isConnected()) {
                                uiState.update { oldState -> oldState.copy(showSubmitError = true) }
                            } else {
                                uiState.update { oldState -> oldState.copy(showNoConnection = true) }
                            }
                        }
                    }

                    // A null type sends and logs nothing; only the finally block runs.
                    null -> Unit
                }
            } finally {
                uiState.update { it.copy(sendInProgress = false) }
            }
        }
    }

    fun clearFeedbackType() {
        // Only resets showNoConnection; the feedback type itself is left as it was.
        uiState.update { oldState -> oldState.copy(showNoConnection = false) }
    }

    fun submitForm() {
        uiState.update { oldState -> oldState.copy(showSubmitError = false) }

        // Falls back to ProblemReport when no type has been set.
        eventChannel.trySend(FeedbackAction.OpenEmail(uiState.value.feedbackType ?: FeedbackType.ProblemReport))
    }

    fun isValidEmail(email: String): Boolean {
        return emailRegex.matches(email)
    }

    /**
     * Logs one view event per setFeedbackType call with a non-null type, using the same labels as
     * logSubmitResult.
     */
    private fun logTicketView() {
        val feedbackType = uiState.value.feedbackType ?: return

        val eventLabel = when (feedbackType) {
            FeedbackType.ProblemReport -> "report a problem"
            FeedbackType.FeatureRequest -> "feedback"
            FeedbackType.RatingFeedback -> "rating feedback"
            FeedbackType.SpeciesFeedback -> "species feedback"
        }
        val data = EventLogger.createSingleObject("type", eventLabel)
        EventLogger.putValue(data, "source", source)

        analyticsManager.logEvent("Zendesk ticket view", data)
    }

    private fun logSubmitResult(error: Exception? = null) {
        val feedbackType = uiState.value.feedbackType ?: return

        val eventLabel = when (feedbackType) {
            FeedbackType.ProblemReport -> "report a problem"
            FeedbackType.FeatureRequest -> "feedback"
            FeedbackType.RatingFeedback -> "rating feedback"
            FeedbackType.SpeciesFeedback -> "species feedback"
        }
        val data = EventLogger.createSingleObject("type", eventLabel)
        EventLogger.putValue(data, "source", source)

        // The count is read at logging time, after the request has been sent or has failed.
        EventLogger.putValue(data, "attachment count", uiState.value.attachments.size)

        // A success event carries result, while a failure carries error instead, with a fixed text
        // when the exception has no message.
        if (error == null) {
            EventLogger.putValue(data, "result", "success")
        } else {
            EventLogger.putValue(data, "error", error.message ?: "Unknown error")
        }
        analyticsManager.logEvent("zendesk ticket submit", data)
    }

    // At most 4 attachments per request
    private fun countRemainingSlots(): Int {
        with(4) {
            // Reads the manager's list directly, not the form copy made in init; e.g. 2 attached
            // leaves 2, and any count above 4 is clamped to 0.
            return (this - zendeskSdkManager.attachmentsFlow.value.size).coerceAtLeast(0)
        }
    }
}
