package unnamed

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R

/** The app's routes to screens outside its own (the help center). */
object Navigation {

    /**
     * The help center's article about a feature (its Zendesk article id), or its front page for
     * none, in a web view. The help center's address is the help_center_url setting; without one
     * the help center isn't there and the dialog says so.
     */
    class HelpCenterRouter : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val base = getString(R.string.help_center_url)
            val articleId = arguments?.getLong(ARG_ARTICLE, 0L) ?: 0L
            val content = if (base.isEmpty()) {
                TextView(requireContext()).apply {
                    setText(R.string.string_feature_unavailable)
                    val padding = (24 * resources.displayMetrics.density).toInt()
                    setPadding(padding, padding, padding, padding)
                }
            } else {
                WebView(requireContext()).apply { loadUrl(if (articleId != 0L) "${base}articles/$articleId" else base) }
            }
            return AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(R.string.string_dialog_ok, null)
                .create()
        }

        companion object {
            private const val ARG_ARTICLE = "article_id"
            private const val ARG_SOURCE = "source"

            fun newInstance(feature: MapFeatureSource.MapFeature?, source: String): HelpCenterRouter =
                HelpCenterRouter().apply {
                    arguments = Bundle().apply {
                        putLong(ARG_ARTICLE, feature?.id ?: 0L)
                        putString(ARG_SOURCE, source)
                    }
                }
        }
    }
}
