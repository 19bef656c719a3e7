package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R

/**
 * The help center in a full-screen web page: the article of a feature, or its start page without
 * one; source says where it was opened from.
 */
class HelpCenterRouter : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            val article = requireArguments().getLong(ARG_ARTICLE)
            val page = if (article != 0L) "articles/$article" else ""
            loadUrl(getString(R.string.help_center_url) + page + "?source=" + Uri.encode(requireArguments().getString(ARG_SOURCE)))
        }

    companion object {
        private const val ARG_ARTICLE = "article"
        private const val ARG_SOURCE = "source"

        fun newInstance(feature: MapFeatureSource.MapFeature?, source: String): HelpCenterRouter =
            HelpCenterRouter().apply { arguments = bundleOf(ARG_ARTICLE to (feature?.id ?: 0L), ARG_SOURCE to source) }
    }
}
