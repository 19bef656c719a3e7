/*
 * Runs the account deletion screen, shown either as a full-screen dialog or as a back-stack
 * fragment, from confirmation to sign-out. onCreateView binds the views and shows the confirmation
 * state, where the delete button is enabled only after both switches are on. A tap checks
 * connectivity, writes a delete request document to Firestore, and only after that write succeeds
 * calls userRepository.deleteAccount in a coroutine. On success the user is logged out and a
 * dialog closes the screen; every failure swaps the content for a status message. The deleting
 * flag spans the whole request and blocks repeat taps.
 */
package com.melvenix.fishingpoints.account.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import java.util.Locale
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.ClientInfo
import utils.DeviceUtils
import unnamed.EventLogger
import unnamed.FeedbackHelper
import unnamed.FpJwtManager
import unnamed.AuthManager2
import unnamed.Haptics
import unnamed.LoggingRepository
import unnamed.NetworkMonitor
import unnamed.TokenAuthenticator
import unnamed.UserRepository2
import utils.ViewPaddingUtils

class DeleteAccountFragment : BaseFragment() {

    companion object {
        /**
         * Puts the flag in the fragment arguments so it is restored with them when the fragment is
         * recreated; onCreateView reads it under the same key.
         */
        fun newInstance(isFromAccount: Boolean): DeleteAccountFragment {

            val fragment = DeleteAccountFragment()
            val bundle = Bundle()
            bundle.putBoolean("IS_FROM_ACCOUNT", isFromAccount)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Full-screen dialog style, used when the fragment is shown as a dialog.
     */
    override fun getTheme(): Int = R.style.FullScreenDialogUnderStatus

    /**
     * These are assigned from outside before the deletion flow runs; connectionCheck,
     * fpJwtManager, authManager and userRepository are read there and throw if still unset.
     */
    lateinit var navigator: LoggingRepository
    lateinit var connectionCheck: NetworkMonitor
    lateinit var fpJwtManager: FpJwtManager
    lateinit var authService: TokenAuthenticator
    lateinit var connectionListener: ClientInfo.AppListener
    lateinit var authManager: AuthManager2
    lateinit var userRepository: UserRepository2

    private var dismissed = false
    /**
     * Can run only once per instance: the dismissed flag makes later calls, such as back
     * navigation and the success dialog both firing, return early. As a dialog it closes even
     * after state is saved; otherwise it pops the back stack only if there is an entry to pop.
     */
    fun dismissDialog() {
        if (dismissed || !isAdded) return
        dismissed = true

        if (showsDialog) {
            dismissAllowingStateLoss()
        } else {
            if (parentFragmentManager.getBackStackEntryCount() > 0) parentFragmentManager.popBackStack()
        }
    }

    private var toolbar: Toolbar? = null

    private var progressContainer: ConstraintLayout? = null
    private var progressCircle: ProgressBar? = null
    private var deletingStatus: TextView? = null

    private var errorContainer: ConstraintLayout? = null
    private var errorText: TextView? = null
    private var requestViaEmail: TextView? = null

    private var confirmContainer: ConstraintLayout? = null
    private var currentAccount: TextView? = null
    private var savedDataSwitch: SwitchCompat? = null
    private var savedDataLabel: TextView? = null
    private var foreverSwitch: SwitchCompat? = null
    private var foreverLabel: TextView? = null
    private var premiumCard: CardView? = null

    private var deleteContainer: ConstraintLayout? = null
    private var deleteButton: Button? = null

    /**
     * True from the start of the Firestore request until the delete call ends or any step fails;
     * it keeps the delete button disabled and stops requestAccountDeletion from starting twice.
     */
    private var deleting: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window
        // Must be called before the dialog gets content, so it is done here before onCreateView
        // attaches the layout.
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layoutInflater = requireActivity().layoutInflater
        val view = layoutInflater.inflate(R.layout.fragment_delete_account, container, false)
            ?: return super.onCreateView(inflater, container, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        val clContent: ConstraintLayout? = view.findViewById(R.id.clContent)

        // Pads the toolbar, the content and the delete bar for the system window insets
        ViewPaddingUtils.applyInsets(view, emptyList(), false) { l, b, r, t ->
            toolbar?.let { ViewPaddingUtils.applyPadding(it, false, start = l, top = t, end = r) }
            clContent?.let { ViewPaddingUtils.applyPadding(it, false, top = t, end = r) }
            deleteContainer?.let { ViewPaddingUtils.applyPadding(it, false, bottom = b) }
        }

        val isRtl = DeviceUtils.isRtl(resources)
        if (isRtl) {
            // In RTL layouts the back arrow points right.
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_right_white)
        } else {
            toolbar!!.setNavigationIcon(R.drawable.ic_arrow_left_white)
        }

        // getBoolean on nullable arguments yields Boolean?, so missing arguments give null and
        // keep the default toolbar styling.
        val fromAccount = arguments?.getBoolean("IS_FROM_ACCOUNT")
        if (fromAccount == true) {
            val bgColor = resources.getColor(R.color.account_background, context?.theme)
            toolbar?.setBackgroundColor(bgColor)
            toolbar?.navigationIcon?.mutate()?.setTint(resources.getColor(R.color.black))
            toolbar?.setTitleTextColor(resources.getColor(R.color.black))
            view.setBackgroundColor(bgColor)
        }

        toolbar!!.setNavigationOnClickListener {
            dismissDialog()
        }
        toolbar!!.title = getString(R.string.string_delete_account)

        errorContainer = view.findViewById(R.id.clErrorContainer)
        errorText = view.findViewById(R.id.tvError)
        requestViaEmail = view.findViewById(R.id.tvRequestViaEmail)

        progressContainer = view.findViewById(R.id.clProgressContainer)
        progressCircle = view.findViewById(R.id.pbProgressCircle)
        deletingStatus = view.findViewById(R.id.tvDeletingStatus)

        confirmContainer = view.findViewById(R.id.clConfirmContainer)
        currentAccount = view.findViewById(R.id.tvCurrentAccount)
        savedDataSwitch = view.findViewById(R.id.sSavedData)
        savedDataLabel = view.findViewById(R.id.tvSavedData)
        foreverSwitch = view.findViewById(R.id.sForever)
        foreverLabel = view.findViewById(R.id.tvForever)
        premiumCard = view.findViewById(R.id.cvPremium)

        deleteContainer = view.findViewById(R.id.clDeleteMyAccountContainer)
        deleteButton = view.findViewById(R.id.bDeleteMyAccount)

        val requestEmail = getString(R.string.string_account_delete_email)
        // Adding 2 skips the space and opening parenthesis, so the span starts at the address's
        // first character and covers 25 characters from there.
        val start = requestEmail.length + 2
        val requestEmailFull = "$requestEmail (support@help-desk.example)"
        val ss = SpannableString(requestEmailFull)
        val fcs =
            ForegroundColorSpan(resources.getColor(R.color.primaryColor))
        ss.setSpan(fcs, start, start + 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UnderlineSpan(), start, start + 25, 0)
        requestViaEmail?.text = ss

        // Both switches share one handler, which fades the label of each checked switch and
        // rechecks whether the delete button may be enabled.
        savedDataSwitch?.setOnCheckedChangeListener { _, _ -> updateCheckboxAlphas() }
        foreverSwitch?.setOnCheckedChangeListener { _, _ -> updateCheckboxAlphas() }

        val premium = isPremiumUser()

        if (premium) {
            // The premium card is visible only when the app reports a premium user; isPremiumUser
            // throws if the application object is not AppClass.
            premiumCard!!.visibility = View.VISIBLE
        } else {
            premiumCard!!.visibility = View.GONE
        }

        deleteButton?.setOnClickListener { onDeleteAccountClick() }

        // Opens a feedback email; it reacts only while showStatusMessage has enabled the
        // container, which happens just for the retryable failures.
        errorContainer?.setOnClickListener { v ->
            FeedbackHelper.sendEmail(
                requireActivity(),
                "Angler Map Android Account Delete Request", ""
            )
        }

        deletingStatus!!.text =
            "${getString(R.string.string_please_wait)}. ${getString(R.string.string_deleting_account_progress)}"

        // A signed-out user skips confirmation and sees the not-logged-in status message at once.
        if (authProvider().isLoggedIn()) {
            val fbUser = authProvider().currentUser()
            fbUser?.displayName
            val email = fbUser?.email

            if (email != null) {
                currentAccount?.text = "${getString(R.string.string_current_account)}: $email"
            } else {
                currentAccount?.text =
                    ("${getString(R.string.string_current_account)}: ${getString(R.string.string_data_not_available)}")
            }
        } else {
            showNotLoggedIn()
        }

        // Sets label alphas and the delete button for the switches' initial state, so the button
        // starts disabled unless both are already on.
        updateCheckboxAlphas()

        return view
    }

    private fun showDeleteFailed() {
        showStatusMessage(getString(R.string.string_delete_my_account_failed), false)
    }

    private fun onDeleteAccountClick(): Unit {
        analytics().trackEvent("account delete click", EventLogger.createObject(arrayOf("target"), arrayOf("delete")))
        // Offline taps never reach Firestore; they show the no-internet message instead.
        if (connectionCheck.isConnected()) requestAccountDeletion()
        else showNoInternetError()
    }

    private fun requestAccountDeletion() {
        val user = authProvider().currentUser()
        if (user == null) {
            Toast.makeText(requireContext(), getString(R.string.string_not_logged_in), Toast.LENGTH_SHORT).show()
            return
        }
        // Checked after the user check, so a signed-out user still gets the toast even during a
        // running deletion.
        if (deleting) return

        deleting = true
        // showProgress sets the deleting text; the line below replaces it with the requesting text
        // until the Firestore write finishes.
        showProgress()

        val firestore = Firebase.firestore

        deletingStatus?.text = "${getString(R.string.string_please_wait)}. ${getString(R.string.string_requesting_account_delete)}"

        val payload = hashMapOf(
            "uid" to user.uid,
            "request_timestamp" to System.currentTimeMillis()
        )

        // The request is stored at users/{uid}/requests/delete, so a repeat request for the same
        // user overwrites the same document.
        firestore.collection("users")
            .document(user.uid)
            .collection("requests")
            .document("delete")
            .set(payload)
            .addOnSuccessListener {
                // The actual deletion starts only after the request document is written.
                performAccountDeletion()
            }
            .addOnFailureListener { e ->
                deleting = false
                analytics().trackEvent("account delete request", EventLogger.createObject(arrayOf("action"), arrayOf("failed request")))
                // Firestore callbacks can arrive after the fragment is detached, where getString
                // and requireContext would throw.
                if (!isAdded || activity == null || context == null) return@addOnFailureListener
                // Online failures get a clickable message that offers the email request; offline
                // ones get the plain no-internet message.
                if (connectionCheck.isConnected()) showStatusMessage(
                    getString(R.string.string_delete_my_account_failed)
                        .plus(". ").plus(getString(R.string.string_try_again_later))
                    , true
                )
                else showNoInternetError()
            }
    }

    private fun isPremiumUser(): Boolean = (requireContext().applicationContext as AppClass).isPremium()

    private fun performAccountDeletion() {
        // Clears deleting on every early exit so the flag never stays set without work in
        // progress.
        if (!isAdded || activity == null || context == null) {
            deleting = false
            return
        }

        deletingStatus?.text =
            "${getString(R.string.string_please_wait)}. ${getString(R.string.string_deleting_account_progress)}"

        if (!authProvider().isLoggedIn()) {
            showNotLoggedIn()
            deleting = false
            return
        }

        // The token is only checked for null here; deleteAccount is called without it.
        val firebaseJwt = fpJwtManager.currentJwt()
        if (firebaseJwt == null) {
            showDeleteFailed()
            deleting = false
            return
        }

        // The view lifecycle scope cancels this work when the view is destroyed, so the handlers
        // below do not run against a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { userRepository.deleteAccount() }
            // Cleared before either branch, so it is already false when the success or failure UI
            // appears.
            deleting = false

            result.fold(
                onSuccess = {
                    analytics().trackEvent("account delete request", EventLogger.createObject(arrayOf("action"), arrayOf("success")))
                    showSuccessAndSignOut()
                },
                onFailure = { error ->
                    analytics().trackEvent("account delete request", EventLogger.createObject(arrayOf("action"), arrayOf("failed delete")))
                    if (connectionCheck.isConnected()) showStatusMessage(
                        getString(R.string.string_delete_my_account_failed)
                            .plus(" ").plus(getString(R.string.string_try_again_later)),
                        true
                    )
                    else showNoInternetError()
                }
            )
        }
    }

    private fun showSuccessAndSignOut() {
        if (!isAdded || activity == null || context == null) return

        // Logs out before the dialog, so the user is signed out even if the dialog is left without
        // pressing OK.
        authManager.logout()
        showDeleteSuccessDialog()
    }

    private fun showDeleteSuccessDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.string_account_deleted_success))
            .setPositiveButton(getString(R.string.string_dialog_ok).uppercase(Locale.ROOT)) { dialog, _ ->
                dialog.dismiss()
                // Closing the alert also closes this screen through the once-only dismiss path.
                dismissDialog()
            }
            .show()
            .getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(resources.getColor(R.color.primaryColor))

        Haptics(requireContext()).vibrate(100)
    }

    /**
     * Replaces all other states with the message container. With clickable true the container
     * accepts taps and the email request line shows; with false both are off. Called with true
     * only for online request or delete failures.
     */
    private fun showStatusMessage(message: String, clickable: Boolean) {
        if (!isAdded || activity == null || context == null) return

        errorContainer?.visibility = View.VISIBLE
        confirmContainer?.visibility = View.GONE

        progressContainer?.visibility = View.GONE
        deleteContainer?.visibility = View.GONE
        progressCircle?.visibility = View.INVISIBLE

        errorText?.text = message

        errorContainer?.isEnabled = clickable
        if (clickable) requestViaEmail?.visibility = View.VISIBLE
        else requestViaEmail?.visibility = View.GONE
    }

    private fun showNoInternetError() {
        showStatusMessage(
            getString(R.string.string_loading_no_internet)
                .plus(". ").plus(getString(R.string.string_try_again_later)), false
        )
    }

    private fun showNotLoggedIn() {
        showStatusMessage(getString(R.string.string_not_logged_in), false)
    }

    private fun showProgress() {
        // Runs first, while deleting is already true, so the button ends disabled.
        updateDeleteButton()

        errorContainer?.visibility = View.GONE
        confirmContainer?.visibility = View.GONE

        progressContainer?.visibility = View.VISIBLE
        deleteContainer?.visibility = View.GONE

        progressCircle?.visibility = View.VISIBLE
        deletingStatus?.text =
            ("${getString(R.string.string_please_wait)}. ${getString(R.string.string_deleting_account_progress)}")
    }

    private fun updateDeleteButton() {
        val savedSwitch = savedDataSwitch ?: return
        val foreverSwitch = foreverSwitch ?: return

        if (deleting) deleteButton!!.isEnabled = false

        // The button is enabled only when both switches are checked and no deletion is running;
        // any other case disables it.
        if (savedSwitch.isChecked && foreverSwitch.isChecked && !deleting) deleteButton!!.isEnabled = true
        else deleteButton!!.isEnabled = false
    }

    private fun updateCheckboxAlphas() {
        val savedSwitch = savedDataSwitch ?: return
        val foreverSwitch = foreverSwitch ?: return

        // A checked switch fades its label to 0.5; an unchecked one keeps full opacity.
        savedDataLabel!!.alpha = if (savedSwitch.isChecked) 0.5f else 1f
        foreverLabel!!.alpha = if (foreverSwitch.isChecked) 0.5f else 1f

        updateDeleteButton()
    }
}
