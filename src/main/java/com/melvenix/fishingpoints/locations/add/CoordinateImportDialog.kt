/*
 * Lets the user paste or type a coordinate string, hands it to a CoordinatesFetcher and shows the
 * recognized latitude and longitude before passing them back to a CoordinateListener. When the
 * view is created the dialog checks the clipboard, and if its text looks like a coordinate it
 * fills the field and starts parsing at once. The fetcher reports back through the FetchCallback
 * methods: onFetchStarted shows the spinner, then either onCoordinatesFound or setLoading ends it
 * with a result or an error message. The stored coordinates, and with them the fill button, are
 * cleared at each fetch start and each failure, so fill only works after a successful parse. Every
 * outcome is logged to analytics, tagged with the current entry type.
 */
package com.melvenix.fishingpoints.locations.add

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R

import unnamed.AnalyticsManager
import unnamed.AppSettingsStore
import unnamed.BaseDialogFragment
import unnamed.CoordinateFormatter
import unnamed.CoordinateImportBinding
import unnamed.CoordinatesFetcher
import unnamed.EventLogger

class CoordinateImportDialog : BaseDialogFragment(), CoordinatesFetcher.FetchCallback {

    /**
     * The label is the value sent as "entry type" with each analytics event, and AUTO_PASTE and
     * PASTE both count as a paste when filling.
     */
    private enum class EntryType(val label: String) {
        AUTO_PASTE("auto-paste"),
        PASTE("paste"),
        MANUAL("manual")
    }

    interface CoordinateListener {
        /**
         * pasteEventEntry is true when the entry type at fill time is AUTO_PASTE or PASTE.
         */
        fun onCoordinatesSelected(latitude: Double?, longitude: Double?, pasteEventEntry: Boolean)
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var etText: EditText
    private lateinit var bSearch: Button
    private lateinit var clSearching: ConstraintLayout
    private lateinit var pbSearching: ProgressBar
    private lateinit var tvSearching: TextView
    private lateinit var clRecognized: ConstraintLayout
    private lateinit var tvRecognizedTitle: TextView
    private lateinit var tvLatitude: TextView
    private lateinit var tvLongitude: TextView
    private lateinit var tvError: TextView
    private var bFill: Button? = null

    /**
     * Changed only through setCoordinates, which also keeps the fill button enabled exactly when
     * this is non-null.
     */
    private var coordinates: LatLng? = null
    private var parser: CoordinatesFetcher? = null
    /**
     * Starts as MANUAL, becomes AUTO_PASTE when the clipboard prefills the field, and goes back to
     * MANUAL once the user edits the field while it has focus.
     */
    private var entryType: EntryType = EntryType.MANUAL
    private var listener: CoordinateListener? = null
    private var binding: CoordinateImportBinding? = null
    /**
     * Read again on every access via requireActivity, so it throws if the fragment is not
     * attached.
     */
    private val analytics: AnalyticsManager get() = (requireActivity().application as AppClass).analyticsManager
    private val settings: AppSettingsStore by lazy { AppSettingsStore(requireContext()) }

    override fun getTheme(): Int = R.style.RoundedDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CoordinateImportBinding.inflate(inflater, container, false)
        val view = getBinding().root

        // Runs each time the view is created, so recreating the view counts another view.
        analytics.logEvent("Import Coordinates view", null)
        settings.incrementImportCoordViewCount()
        analytics.logCount("import coord view count")

        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubTitle = view.findViewById(R.id.tvSubTitle)
        etText = view.findViewById(R.id.etText)
        bSearch = view.findViewById(R.id.bSearch)
        clSearching = view.findViewById(R.id.clSearching)
        pbSearching = view.findViewById(R.id.pbSearching)
        tvSearching = view.findViewById(R.id.tvSearching)
        clRecognized = view.findViewById(R.id.clRecognized)
        tvRecognizedTitle = view.findViewById(R.id.tvRecognizedTitle)
        tvLatitude = view.findViewById(R.id.tvLatitude)
        tvLongitude = view.findViewById(R.id.tvLongitude)
        tvError = view.findViewById(R.id.tvError)
        bFill = view.findViewById(R.id.bFill)

        // Stays disabled until the text watcher sees non-empty input.
        bSearch.isEnabled = false

        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The clipboard path also triggers this through setText, but it sets AUTO_PASTE right
            // afterwards, so that entry type is the one that remains.
            override fun afterTextChanged(s: Editable?) {
                bSearch.isEnabled = s != null && s.isNotEmpty()
                if (etText.hasFocus()) {
                    setEntryType(EntryType.MANUAL)
                }
            }
        })

        // The search key only hides the keyboard; parsing starts only from the search button or
        // from the clipboard prefill.
        etText.setOnEditorActionListener { _, actionId, _ ->
            handleEditorAction(actionId)
        }

        bSearch.setOnClickListener { handleSearchClick() }
        bFill?.setOnClickListener { handleFillClick() }

        // INVISIBLE rather than GONE keeps the panels' space, so the dialog does not resize when
        // results or errors appear.
        clRecognized.visibility = View.INVISIBLE
        clSearching.visibility = View.INVISIBLE
        tvError.visibility = View.INVISIBLE

        parser = CoordinatesFetcher(requireContext(), this)
        // Disables the fill button until a parse succeeds.
        setCoordinates(null)

        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard.hasPrimaryClip()) {
            val clipData = clipboard.primaryClip
            if (clipData != null && clipData.itemCount != 0 && clipData.description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && clipData.getItemAt(0) != null) {
                val text = clipData.getItemAt(0).text
                text?.toString()?.let { clipText ->
                    val caption1 = getString(R.string.string_import_caption_latitude)
                    val caption2 = getString(R.string.string_import_caption_longitude)
                    val hasCaption = clipText.startsWith(caption1) || clipText.startsWith(caption2)
                    // Accepts text of 6 to 29 characters that contains a digit, or any text
                    // starting with a caption. For example "45.1, 12.3" (10 characters) is
                    // accepted, while a 40-character string with digits is rejected unless it
                    // starts with the latitude or longitude caption.
                    if ((clipText.length > 5 && clipText.length < 30 && containsDigit(clipText)) || hasCaption) {
                        etText.setText(clipText)
                        setEntryType(EntryType.AUTO_PASTE)
                        parseInput()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.string_import_coord_no_found_clipboard),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()

        // 400dp converted to pixels for the current density, which is the upper limit for the
        // width.
        val dialogWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f, resources.displayMetrics).toInt()
        val displayWidth = resources.displayMetrics.widthPixels
        val displayHeight = resources.displayMetrics.heightPixels

        // Widen the dialog to 90% of the screen width, but no more than 400dp
        dialog!!.window?.let { window ->
            val layoutParams = window.attributes
            // Example: a 1080px-wide screen at density 2.75 gives 972px for 90% and 1100px for
            // 400dp, so the width becomes 972px. The width is only replaced when 90% is larger
            // than it, which always holds for the negative MATCH_PARENT and WRAP_CONTENT values.
            val tabWidth = displayWidth * 0.9
            if (tabWidth > layoutParams.width) {
                layoutParams.width = if (tabWidth < dialogWidth) tabWidth.toInt() else dialogWidth
            }
            window.attributes = layoutParams
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCoordinatesFound(latitude: Double?, longitude: Double?) {
        // The fetch may finish after the dialog is gone, so the result is dropped unless the
        // fragment is still attached.
        if (isAdded && context != null && !isDetached) {
            setLoadingState(false)
            val eventAction: String
            val formatted = CoordinateFormatter.formatCoordinate(
                AppSettingsStore(requireContext()).coordinateFormat,
                latitude?.toFloat(),
                longitude?.toFloat()
            )

            // A null result from the formatter is reported as invalid coordinates and leaves the
            // stored coordinates cleared from onFetchStarted.
            if (formatted == null) {
                showError(getString(R.string.string_add_location_invalid_coordinates))
                tvError.visibility = View.VISIBLE
                eventAction = "parse error"
            } else {
                tvLatitude.text = "${getString(R.string.string_import_caption_latitude)}: ${formatted[0]}"
                tvLongitude.text = "${getString(R.string.string_import_caption_longitude)}: ${formatted[1]}"
                // requireNotNull throws IllegalArgumentException if either value is null, even
                // though formatting succeeded.
                setCoordinates(LatLng(requireNotNull(latitude), requireNotNull(longitude)))
                clRecognized.visibility = View.VISIBLE
                eventAction = "parse success"
            }

            var event = EventLogger.createSingleObject("entry type", entryType.label)
            event = EventLogger.putValue(event, "action", eventAction)
            analytics.logEvent("import coordinates", event)
        }
    }

    /**
     * Clears earlier results so that a fill during the fetch cannot use stale coordinates.
     */
    override fun onFetchStarted() {
        setCoordinates(null)
        setLoadingState(true)
    }

    /**
     * Failure callback: it ends the spinner, clears the coordinates and chooses the message from
     * noInternet.
     */
    override fun setLoading(noInternet: Boolean) {
        if (isAdded && context != null && !isDetached) {
            setLoadingState(false)
            setCoordinates(null)
            val errorMessage = if (noInternet) {
                getString(R.string.string_loading_no_internet) + " " + getString(R.string.string_try_again_later)
            } else {
                getString(R.string.string_import_coord_no_found)
            }
            showError(errorMessage)
            tvError.visibility = View.VISIBLE

            var event = EventLogger.createSingleObject("entry type", entryType.label)
            event = EventLogger.putValue(event, "action", "parse error")
            event = EventLogger.putValue(event, "no internet", noInternet)
            analytics.logEvent("import coordinates", event)
        }
    }

    private fun getSearchButton(): Button = bSearch

    private fun getInputField(): EditText = etText

    private fun setEntryType(type: EntryType) {
        entryType = type
    }

    /**
     * Returns false for null or digit-free text.
     */
    private fun containsDigit(value: String?): Boolean {
        value?.let {
            for (i in value.indices) {
                if (value[i].isDigit()) return true
            }
        }
        return false
    }

    /**
     * Throws IllegalStateException once onDestroyView has cleared the binding.
     */
    private fun getBinding(): CoordinateImportBinding = checkNotNull(binding)

    /**
     * Only sets the text and disables fill, so callers must make tvError visible themselves.
     */
    private fun showError(errorText: String) {
        tvError.text = errorText
        bFill?.isEnabled = false
    }

    fun setCoordinates(coordinates: LatLng?) {
        this.coordinates = coordinates
        bFill?.isEnabled = coordinates != null
    }

    /**
     * Both states hide the result and error panels, so callers that show a result or error do it
     * after calling this.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            clRecognized.visibility = View.INVISIBLE
            clSearching.visibility = View.VISIBLE
            tvError.visibility = View.INVISIBLE
            getSearchButton().isEnabled = false
        } else {
            clRecognized.visibility = View.INVISIBLE
            clSearching.visibility = View.INVISIBLE
            tvError.visibility = View.INVISIBLE
            getSearchButton().isEnabled = true
        }
    }

    /**
     * Removes the captions with their ": " suffix, so text in the form this dialog displays, such
     * as "Latitude: 45.1 Longitude: 12.3", becomes "45.1 12.3" before it reaches the fetcher.
     * Empty input starts no fetch.
     */
    private fun parseInput() {
        val s = getInputField().text.toString()
        if (s.isEmpty()) return
        val latitudeCaption = getString(R.string.string_import_caption_latitude) + ": "
        val longitudeCaption = getString(R.string.string_import_caption_longitude) + ": "
        val cleaned = s.replace(latitudeCaption, "").replace(longitudeCaption, "")
        parser?.fetchCoordinates(cleaned)
    }

    fun setListener(listener: CoordinateListener) {
        this.listener = listener
    }

    /**
     * Any exception is swallowed, for example when requireView throws because onDismiss runs after
     * the view is gone.
     */
    protected fun hideKeyboard() {
        try {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (_: Exception) {
        }
    }

    /**
     * Returning true consumes the search action so the IME does nothing more with it.
     */
    private fun handleEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard()
            return true
        }
        return false
    }

    private fun handleSearchClick() {
        parseInput()
    }

    /**
     * The listener is told only when coordinates are stored, but the dialog is dismissed in either
     * case.
     */
    private fun handleFillClick() {
        if (coordinates != null) {
            listener?.onCoordinatesSelected(
                coordinates?.latitude,
                coordinates?.longitude,
                entryType == EntryType.AUTO_PASTE || entryType == EntryType.PASTE
            )
            var event = EventLogger.createSingleObject("entry type", entryType.label)
            event = EventLogger.putValue(event, "action", "fill")
            analytics.logEvent("import coordinates", event)
        }
        hideKeyboard()
        dismiss()
    }

    companion object {
        private const val TAG = "ICD"

        fun newInstance() = CoordinateImportDialog()

        /**
         * Returns the tag that callers can use when showing this dialog.
         */
        fun getTag(): String = TAG
    }
}
