/*
 * A dialog-style feedback screen that mirrors a FeedbackViewModel2 it builds itself, through an
 * inline factory wiring a SupportRequestManager, the auth manager, a connectivity checker and
 * analytics. The arguments carry the feedback type as an ordinal plus a source string, and are
 * handed to the view model only on first creation. Text edits and button taps go straight into the
 * view model. While the view is started, three flows come back: the UI state, which drives the
 * count, progress, send button and dialogs; one-off actions such as the picker, email, retry and
 * dismiss; and the submit state, where Sent closes the form with a toast.
 */
package com.melvenix.fishingpoints.other.feedback.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch
import unnamed.ConnectivityChecker
import unnamed.FeedbackAction
import unnamed.FeedbackUiState
import unnamed.FeedbackViewModel2
import unnamed.LoggingRepository
import unnamed.SupportRequestManager
import unnamed.SupportUserData
import unnamed.UriFileImporter

/**
 * The feedback form: the user's email, a description and up to four photos or videos, sent as a
 * support request of the given [FeedbackType]. A request that fails offers to send it by email.
 */
class FeedbackFragment : DialogFragment() {

    /**
     * Set in onCreate, before any view or the pickMedia callback can run; every listener below
     * relies on it.
     */
    private lateinit var viewModel: FeedbackViewModel2

    /**
     * The view references are nullable so that render or a late callback after onDestroyView does
     * nothing instead of touching a destroyed layout.
     */
    private var emailView: EditText? = null
    private var descriptionView: EditText? = null
    private var attachmentsView: TextView? = null
    private var progressView: ProgressBar? = null
    private var sendButton: Button? = null
    /**
     * The alert currently on screen, kept so that repeated state emissions don't stack dialogs,
     * and dismissed together with the view.
     */
    private var openDialog: AlertDialog? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        // An empty result (the picker was cancelled) still reopens the view model's picker gate.
        viewModel.addAttachments(uris)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar)

        val app = requireContext().applicationContext as AppClass
        // A provider scoped to this fragment hands back the same model after a configuration
        // change, so the factory and its SupportRequestManager run only when no model exists yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val supportManager = SupportRequestManager(
                    app,
                    SupportUserData(emptyList(), emptyList()),
                    app.authManager,
                    UriFileImporter(app),
                    LoggingRepository()
                )
                return FeedbackViewModel2(
                    supportManager, app.authManager, ConnectivityChecker(app), app.analyticsManager
                ) as T
            }
        })[FeedbackViewModel2::class.java]

        // After recreation the retained view model already holds the type and source, so they are
        // applied only on the first creation.
        if (savedInstanceState == null) {
            val args = requireArguments()
            // A missing argument (-1) or an ordinal past the enum's size gives null here instead
            // of throwing.
            val type = FeedbackType.values().getOrNull(args.getInt(ARG_TYPE, -1))
            viewModel.setFeedbackType(type, args.getString(ARG_SOURCE))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailView = view.findViewById(R.id.feedback_email)
        descriptionView = view.findViewById(R.id.feedback_description)
        attachmentsView = view.findViewById(R.id.feedback_attachments)
        progressView = view.findViewById(R.id.feedback_progress)
        sendButton = view.findViewById(R.id.feedback_send)

        // The fields are seeded once from the current state rather than in render, because setText
        // fires the doAfterTextChanged watchers, which would write back into the view model on
        // every emission.
        val state = viewModel.uiStateFlow.value
        emailView?.setText(state.email)
        descriptionView?.setText(state.description)
        emailView?.doAfterTextChanged { viewModel.setMessageText(it?.toString().orEmpty()) }
        descriptionView?.doAfterTextChanged { viewModel.setDescription(it?.toString().orEmpty()) }
        view.findViewById<ImageButton>(R.id.feedback_close).setOnClickListener { viewModel.onSendClicked() }
        view.findViewById<Button>(R.id.feedback_add_photos).setOnClickListener { viewModel.onAddPhotosClicked() }
        view.findViewById<Button>(R.id.feedback_add_videos).setOnClickListener { viewModel.onAddVideosClicked() }
        sendButton?.setOnClickListener { viewModel.submitFeedback() }

        // repeatOnLifecycle cancels the collectors when the view stops and restarts them on start,
        // so no dialog or toast appears off screen; render then receives the state again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiStateFlow.collect { render(it) } }
                launch { viewModel.eventFlow.collect { onAction(it) } }
                launch {
                    viewModel.menuAvailabilityFlow.collect {
                        if (it == FeedbackSubmitState.Sent) {
                            Toast.makeText(requireContext(), R.string.feedback_sent, Toast.LENGTH_LONG).show()
                            // Allows state loss, because the emission can arrive close to the
                            // fragment's state being saved.
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        openDialog?.dismiss()
        openDialog = null
        emailView = null
        descriptionView = null
        attachmentsView = null
        progressView = null
        sendButton = null
        super.onDestroyView()
    }

    private fun render(state: FeedbackUiState) {
        attachmentsView?.text = getString(R.string.feedback_attachments_count, state.attachments.size)
        progressView?.visibility = if (state.sendInProgress) View.VISIBLE else View.GONE
        // Send is enabled only when no send is running, the email is valid and the description has
        // non-space text; a valid email with a description of "   " still leaves it disabled.
        sendButton?.isEnabled = !state.sendInProgress && state.emailValid && state.description.isNotBlank()

        // Only the first set flag is acted on: the attachment warning takes precedence over the
        // submit error, which takes precedence over the no-connection toast.
        when {
            state.showAttachmentWarning -> showDialogOnce(
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.feedback_discard_title)
                    .setPositiveButton(R.string.feedback_discard) { _, _ -> viewModel.navigateBack() }
                    .setNegativeButton(R.string.feedback_keep_editing) { _, _ -> viewModel.clearAttachmentWarning() }
                    .setOnCancelListener { viewModel.clearAttachmentWarning() }
            )
            state.showSubmitError -> showDialogOnce(
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.feedback_error_title)
                    .setMessage(R.string.feedback_error_message)
                    .setPositiveButton(R.string.feedback_email_us) { _, _ -> viewModel.submitForm() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> viewModel.clearSubmitStatus() }
                    .setOnCancelListener { viewModel.clearSubmitStatus() }
            )
            state.showNoConnection -> {
                Toast.makeText(requireContext(), R.string.feedback_no_connection, Toast.LENGTH_LONG).show()
                viewModel.clearFeedbackType()
            }
        }
    }

    /**
     * render runs on every emission while a flag stays set, so this check keeps a single dialog;
     * once its buttons close it, a later emission can show a new one.
     */
    private fun showDialogOnce(builder: AlertDialog.Builder) {
        if (openDialog?.isShowing == true) return
        openDialog = builder.show()
    }

    private fun onAction(action: FeedbackAction) {
        when (action) {
            is FeedbackAction.AddAttachment ->
                // The last mime type of each list is the wildcard of its kind (image/*, video/*).
                if (action.remainingSlots > 0) pickMedia.launch(action.mediaType.mimeTypes.last())
                else viewModel.addAttachments(emptyList())
            is FeedbackAction.OpenEmail -> {
                // A mailto with no recipient, carrying the type's name in the subject and the
                // typed description as the text.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title) + " (" + action.feedbackType.name + ")")
                    .putExtra(Intent.EXTRA_TEXT, viewModel.uiStateFlow.value.description)
                // Without an app that handles mailto, the action is dropped silently.
                if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent)
            }
            FeedbackAction.Retry -> viewModel.submitFeedback()
            FeedbackAction.Dismiss -> dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_TYPE = "feedback_type"
        private const val ARG_SOURCE = "feedback_source"

        @JvmStatic
        fun newInstance(type: FeedbackType, source: String?): FeedbackFragment =
            FeedbackFragment().apply {
                // The type is stored by ordinal, so reordering the FeedbackType constants changes
                // which type a recreated fragment reads back.
                arguments = bundleOf(ARG_TYPE to type.ordinal, ARG_SOURCE to source)
            }
    }
}
