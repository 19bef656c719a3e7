/*
 * Keeps a shared list of file attachments and sends a support request, with category tags,
 * subject, custom fields and upload tokens, through the Zendesk Support SDK. submitFeedback sets
 * the order of work: it sets an anonymous identity and initialises Support, sends user fields,
 * uploads pending attachments, then creates the request. If any step fails, already uploaded
 * attachments go back to IDLE. Each SDK callback becomes a suspend function through
 * suspendCancellableCoroutine, and a missing provider resumes it with an exception. Attachment
 * state lives in one MutableStateFlow and is changed only through update, so parallel uploads
 * don't overwrite each other's edits.
 */
package unnamed

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ErrorResponseAdapter
import com.zendesk.service.ZendeskCallback
import zendesk.core.AnonymousIdentity
import zendesk.core.UserProvider
import zendesk.core.Zendesk
import zendesk.support.CreateRequest
import zendesk.support.CustomField
import zendesk.support.Request
import zendesk.support.RequestProvider
import zendesk.support.Support
import zendesk.support.UploadProvider
import zendesk.support.UploadResponse

class SupportRequestManager(
    private val appContext: Context,
    val userData: SupportUserData,
    private val authRepository: AuthManager,
    val attachmentUploader: UriFileImporter,
    private val settings: LoggingRepository
) {
    companion object

    /**
     * A non-null token means the file is already on the server. Status PROCESSING with no token
     * means an upload is still running.
     */
    private val attachments = MutableStateFlow<List<Attachment>>(emptyList())
    val attachmentsFlow = attachments.asStateFlow()

    /* Category definitions for attaching metadata to Zendesk requests before sending them */

    sealed interface RequestCategory {
        val subject: String
        val tags: List<String>

        // Each category's tags are the two shared ones followed by its own. For example, Problem
        // gives android, mobile, problem.
        sealed class BaseCategory(tag: String) : RequestCategory {
            override val tags: List<String> = listOf("android", "mobile", tag)
        }

        object Problem : BaseCategory("problem") {
            override val subject: String
                get() = "Android Problem Report (4.8.2)"
        }

        object Feedback : BaseCategory("feedback") {
            override val subject: String
                get() = "Android Feedback (4.8.2)"
        }

        object RatingFeedback : BaseCategory("ratingFeedback") {
            override val subject: String
                get() = "Android Rating Feedback (4.8.2)"
        }
    }

    /* Public API */

    suspend fun addAttachment(uri: Uri, upload: Boolean = false) =
        Attachment(UUID.randomUUID().toString(), uri, status = Attachment.AttachmentStatus.IDLE)
            .also {
                // The new entry gets a random id and IDLE status. When upload is true, the call
                // suspends until that upload finishes or throws.
                attachments.update { attachments -> attachments + it }
            }.let {
                if (upload) uploadAttachment(it)
            }

    @Suppress("TooGenericExceptionCaught")
    fun clearAttachments() {
        attachments.value.forEach { try { removeAttachment(it) } catch (_: Exception) {} }
        attachments.update { emptyList() }
    }

    /** Init Zendesk SDK identity */
    fun initSupport(email: String) {
        // Falls back to the email when there is no valid user or the user has no display name.
        val name = authRepository.getValidUser()?.displayName ?: email
        Zendesk.INSTANCE.setIdentity(
            AnonymousIdentity.Builder()
                .withNameIdentifier(name)
                .withEmailIdentifier(email)
                .build()
        )
        // Support is initialised after the identity is set, so the providers used next see this
        // name and email.
        Support.INSTANCE.init(Zendesk.INSTANCE)
    }

    fun removeAttachment(attachment: Attachment) {
        // Removes by equality with the given object, not by id, so an outdated copy of an
        // attachment whose token or status has changed won't match.
        attachments.update { it - attachment }
    }

    /**
     * Clears the token as well as setting IDLE, so the next submit uploads these files again.
     * Attachments without a token, such as FAILURE ones, keep their status but are still picked up
     * by uploadPendingAttachments.
     */
    fun resetUploadStatuses() = attachments.value.forEach { attachment ->
        if (attachment.token != null) {
            updateAttachmentStatus(attachment.id, null, Attachment.AttachmentStatus.IDLE)
        }
    }

    private suspend fun submitRequest(text: String, category: RequestCategory): Unit =
        suspendCancellableCoroutine { cont ->
            withRequestProvider(cont) { provider ->
                provider.createRequest(
                    CreateRequest().apply {
                        description = text
                        tags = category.tags
                        subject = category.subject
                        // Each user custom field is copied into an SDK CustomField with its id and
                        // value.
                        customFields = userData.customFields.map { customField ->
                            CustomField(customField.fieldId, customField.value)
                        }
                        // The qualifier picks this manager's flow rather than a member of the
                        // CreateRequest receiver. Only attachments with tokens are sent, and
                        // setAttachments is skipped when there are none.
                        this@SupportRequestManager.attachments.value.mapNotNull { it.token }.takeUnless { it.isEmpty() }?.let {
                            setAttachments(it)
                        }
                    },
                    object : ZendeskCallback<Request>() {
                        override fun onSuccess(response: Request?) {
                            cont.resume(Unit)
                        }

                        override fun onError(error: ErrorResponse?) {
                            // The reason may be null, which gives an exception with no message.
                            cont.resumeWithException(Exception(error?.reason))
                        }
                    }
                )
            }
        }

    /**
     * The steps run in sequence, and each one suspends until its SDK callback fires. A failure in
     * any step skips the steps after it.
     */
    suspend fun submitFeedback(email: String, text: String, category: RequestCategory) = try {
        initSupport(email)
        // Values are sent as strings through toString. If two fields share a fieldName, the later
        // one wins.
        uploadUserFields()
        uploadPendingAttachments()
        submitRequest(text, category)
    } catch (e: Exception) {
        // Drops the tokens gained in this attempt before rethrowing, so the caller still sees the
        // original error.
        resetUploadStatuses()
        throw e
    }

    /** Sends user fields to Zendesk */
    private suspend fun uploadUserFields(): Unit = suspendCancellableCoroutine { cont ->
        withUserProvider(cont) { provider ->
            provider.setUserFields(
                userData.userFields.associate { it.fieldName to it.value.toString() },
                object : ZendeskCallback<Map<String, String>>() {
                    override fun onSuccess(response: Map<String, String>?) {
                        cont.resume(Unit)
                    }

                    override fun onError(error: ErrorResponse?) {
                        cont.resumeWithException(Exception(error?.reason))
                    }
                }
            )
        }
    }

    /**
     * On success the status stays PROCESSING and the token is filled in. If the coroutine is
     * cancelled, the entry goes back to IDLE with no token.
     */
    suspend fun uploadAttachment(attachment: Attachment): Unit =
        suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation {
                updateAttachmentStatus(attachment.id, null, Attachment.AttachmentStatus.IDLE)
            }

            withUploadProvider(cont) { provider ->
                updateAttachmentStatus(attachment.id, null, Attachment.AttachmentStatus.PROCESSING)
                // The URI is imported on the calling thread before the upload starts. A null
                // result marks the attachment FAILURE and resumes with an exception, without
                // calling the SDK.
                val details = attachmentUploader.importUri(attachment.uri)
                if (details == null) {
                    updateAttachmentStatus(attachment.id, null, Attachment.AttachmentStatus.FAILURE)
                    cont.resumeWithException(Exception("Unknown upload error"))
                    return@withUploadProvider
                }

                provider.uploadAttachment(
                    details.fileName,
                    details.file,
                    details.mimeType,
                    object : ZendeskCallback<UploadResponse>() {
                        override fun onSuccess(response: UploadResponse?) {
                            val token = response?.token
                            if (token == null) {
                                // A success with no token goes through the error path, so the
                                // imported file is still deleted and the status becomes FAILURE.
                                onError(ErrorResponseAdapter("Upload succeeded but token was null"))
                                return
                            }

                            updateAttachmentStatus(
                                attachment.id, token, Attachment.AttachmentStatus.PROCESSING
                            )
                            // The imported file is deleted on both the success and the error path
                            // once the SDK is done with it.
                            details.deleteFile()
                            cont.resume(Unit)
                        }

                        override fun onError(error: ErrorResponse?) {
                            details.deleteFile()
                            updateAttachmentStatus(
                                attachment.id, null, Attachment.AttachmentStatus.FAILURE
                            )
                            cont.resumeWithException(Exception(error?.reason ?: "Unknown upload error"))
                        }
                    }
                )
            }
        }

    /**
     * Starts one parallel upload for each attachment that has no token and is not already
     * PROCESSING. If one fails, awaitAll throws and coroutineScope cancels the others, whose
     * cancellation handlers reset them to IDLE.
     */
    suspend fun uploadPendingAttachments(): Unit = coroutineScope {
        attachments.value
            .filter { it.token == null && it.status != Attachment.AttachmentStatus.PROCESSING }
            .map { async { uploadAttachment(it) } }
            .awaitAll()
        // Then waits for uploads started elsewhere, such as addAttachment with upload true, which
        // the filter skipped. The wait ends once none is PROCESSING without a token, whether it
        // ended with a token or with FAILURE.
        attachments.first { list ->
            list.none { it.token == null && it.status == Attachment.AttachmentStatus.PROCESSING }
        }
    }

    /* Private API */

    private fun updateAttachmentStatus(
        id: String,
        token: String?,
        status: Attachment.AttachmentStatus,
    ) = attachments.update { a -> a.map { if (it.id == id) it.copy(token = token, status = status) else it } }

    /**
     * Runs block only when the SDK returns a request provider. Otherwise it resumes cont with an
     * exception, so the caller never hangs waiting for a callback.
     */
    private fun <T> withRequestProvider(cont: CancellableContinuation<T>, block: (RequestProvider) -> Unit) {
        (Support.INSTANCE.provider()?.requestProvider())?.let(block) ?: run {
            cont.resumeWithException(Exception("Support SDK not configured"))
        }
    }

    private fun <T> withUploadProvider(cont: CancellableContinuation<T>, block: (UploadProvider) -> Unit) {
        (Support.INSTANCE.provider()?.uploadProvider())?.let(block) ?: run {
            cont.resumeWithException(Exception("Support SDK not configured"))
        }
    }

    /**
     * The user provider comes from the core Zendesk instance rather than Support, so the error
     * message names that SDK.
     */
    private fun <T> withUserProvider(cont: CancellableContinuation<T>, block: (UserProvider) -> Unit) {
        (Zendesk.INSTANCE.provider()?.userProvider())?.let(block) ?: run {
            cont.resumeWithException(Exception("Zendesk SDK not configured"))
        }
    }
}
