package dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import analytics.Analytics
import com.melvenix.fishingpoints.R

/**
 * The About screen's "Web app" row: tells that the app's places are also on the web and opens the
 * web app in the browser.
 */
class FeedbackDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val fromRating = arguments?.getBoolean(ARG_FROM_RATING, false) ?: false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.mapscore_web_app_title)
            .setMessage(getString(R.string.mapscore_web_app_text, WEB_APP_URL))
            .setPositiveButton(R.string.menu_open_website) { _, _ ->
                Analytics.logEvent("web app open", Analytics.jsonOf("source", if (fromRating) "rating" else "about"))
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEB_APP_URL)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_FROM_RATING = "from_rating"
        private const val WEB_APP_URL = "https://web.app.example"

        /** The fragment tag the dialog is shown under. */
        val tag: String = "FeedbackDialog"

        fun newInstance(fromRating: Boolean): FeedbackDialog = FeedbackDialog().apply {
            arguments = Bundle().apply { putBoolean(ARG_FROM_RATING, fromRating) }
        }
    }
}
