/*
 * Shows a premium-feature dialog whose arguments carry the offer's source, extra source and kind.
 * The Factory and the companion both build it and both report the same tag. The positive button
 * passes those arguments, read back in onCreateDialog, to OfferDialogs.show.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.R
import offers.OfferDialogs
import offers.OfferType

/**
 * Tells that a forecast is a premium feature and offers premium; "Get Premium" opens the
 * purchase screen with the forecast as its source.
 */
class FishingForecastFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing source falls back to "forecast"; extraSource and kind may be null and are
        // passed on as null.
        val source = args.getString(ARG_SOURCE) ?: "forecast"
        val extraSource = args.getString(ARG_EXTRA_SOURCE)
        // The Suppress covers the deprecated untyped getSerializable; the nullable cast turns an
        // absent or null kind into null instead of throwing.
        @Suppress("DEPRECATION")
        val kind = args.getSerializable(ARG_KIND) as OfferType.OfferKind?
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.string_paywall_premium_feature)
            .setPositiveButton(R.string.string_premium_get) { _, _ ->
                OfferDialogs.show(null, requireActivity(), source, extraSource, kind)
            }
            .setNegativeButton(R.string.string_close, null)
            .create()
    }

    /** Creates the dialog for a forecast; [getTag] is the tag it is shown under. */
    object Factory {
        fun create(source: String, extraSource: String?, kind: OfferType.OfferKind?): FishingForecastFragment =
            FishingForecastFragment().apply {
                // Putting a null extraSource or kind still stores the key, with a null value that
                // reads back as null.
                arguments = Bundle().apply {
                    putString(ARG_SOURCE, source)
                    putString(ARG_EXTRA_SOURCE, extraSource)
                    putSerializable(ARG_KIND, kind)
                }
            }

        fun getTag(): String = TAG
    }

    companion object {
        private const val TAG = "FISHING FORECAST FRAGMENT"
        private const val ARG_SOURCE = "source"
        private const val ARG_EXTRA_SOURCE = "extra_source"
        private const val ARG_KIND = "kind"

        @JvmField
        val FACTORY = Factory

        @JvmField
        val INSTANCE = this

        /**
         * Delegates to Factory.create, so both ways of building give the same arguments.
         */
        fun newInstance(source: String, extraSource: String?, kind: OfferType.OfferKind?): FishingForecastFragment =
            Factory.create(source, extraSource, kind)

        fun getTag(): String = TAG

        fun getFragmentTag(): String = TAG
    }
}
