/*
 * Shows one point of interest in a bottom sheet that opens fully expanded. The sheet is built from
 * the id, type code, name and point that newInstance stores in its arguments, so the title, type
 * label and icon are there at once. The server's details are then fetched once through
 * PoiRepository and kept in `details`. `details` is saved with the instance state, so a recreated
 * sheet shows them again without a new request. The title getter, the directions intent and the
 * report dialog all read `details` when it is set and fall back to the arguments before that.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.poi.json.JSON_PoiElementDetailsData
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The details of a point of interest tapped on the map: its name and type at once, then its
 * address and the other fields that the POI server keeps for it. From here the POI's point opens
 * in a directions app (the apps that show a geo point), and an incorrect POI is reported.
 */
class PoiDetailsBottomSheetDialogFragment : BaseBottomSheetFragment3() {
    /**
     * These are set from outside before the view is created: onCreateView starts loadDetails,
     * which reads the HTTP client, the token manager and the analytics logger, and an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var fpDatabaseController: FishingDataManager
    lateinit var fpOkHttpClient: ApiConfig
    lateinit var fpPoiController: PoiController
    lateinit var fpUserDataManager: TokenManager
    lateinit var fpAnalytics: LoggingRepository

    /**
     * Null from onDestroyView on, so a late network callback updates nothing.
     */
    private var binding: LayoutPoiDetailsBinding? = null
    private var details: JSON_PoiElementDetailsData? = null
    /**
     * The request in flight, cancelled when the view goes.
     */
    private var call: Call<JSON_PoiElementDetailsData>? = null

    /**
     * The `!!` throws if the arguments carry no id.
     */
    private val poiId: String get() = requireArguments().getString(ARG_ID)!!
    private val category: Poi.PoiType get() = Poi.PoiType.fromCode(requireArguments().getString(ARG_TYPE))
    /**
     * Bundle.getDouble gives 0.0 for a missing key, so a sheet without a point would point at 0,0.
     */
    private val point: LatLng get() = LatLng(requireArguments().getDouble(ARG_LAT), requireArguments().getDouble(ARG_LON))

    /** The served name, else the map's, else the type's label. */
    private val title: String
        get() = details?.name ?: requireArguments().getString(ARG_NAME)
            ?: category.getLabel(requireContext()) ?: getString(R.string.string_poi)

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opening expanded and skipping the collapsed state means a drag down hides the sheet
        // instead of leaving it half open.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutPoiDetailsBinding.inflate(inflater, container, false)
        this.binding = binding
        // The type's large icon stands for the place.
        category.getIconResForSize(true)?.let { binding.photoView.setImageResource(it) }
        binding.photoView.scaleType = ImageView.ScaleType.CENTER
        binding.subtitleText.text = category.getLabel(requireContext()) ?: getString(R.string.string_poi)
        binding.contentLayout.addView(entry(R.string.string_poi_directions) { showDirections() })
        binding.contentLayout.addView(entry(R.string.string_poi_report_incorrect) { showReport() })

        // On first creation the saved state is null: showDetails then sets the title from the
        // arguments and hides the address and details until the request answers.
        showDetails(savedInstanceState?.getParcelable(KEY_DETAILS))
        if (details == null) loadDetails()
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // JSON_PoiElementDetailsData is stored as a Parcelable; a null value is stored too and
        // reads back as null.
        outState.putParcelable(KEY_DETAILS, details)
    }

    override fun onDestroyView() {
        // The cancelled call reaches onFailure with isCanceled true, and that failure is neither
        // logged nor shown.
        call?.cancel()
        binding = null
        super.onDestroyView()
    }

    private fun entry(text: Int, onClick: () -> Unit): View =
        MaterialButton(requireContext(), null, R.attr.borderlessButtonStyle).apply {
            setText(text)
            setOnClickListener { onClick() }
        }

    private fun loadDetails() {
        binding?.progressBar?.visibility = View.VISIBLE
        // fetchDetails may return no call; that case is handled after the assignment, below.
        call = PoiRepository(requireContext(), fpOkHttpClient, fpUserDataManager).fetchDetails(poiId,
            object : Callback<JSON_PoiElementDetailsData> {
                override fun onResponse(call: Call<JSON_PoiElementDetailsData>, response: Response<JSON_PoiElementDetailsData>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        binding?.progressBar?.visibility = View.GONE
                        showDetails(body)
                    } else {
                        // Gives, for example, "answered 404" in the log. Any non-success code, and
                        // a success with an empty body, shows the same error text.
                        showLoadError("answered " + response.code())
                        // A refused token is renewed for the next request.
                        if (response.code() == 401) fpUserDataManager.checkToken()
                    }
                }

                override fun onFailure(call: Call<JSON_PoiElementDetailsData>, t: Throwable) {
                    if (!call.isCanceled) showLoadError(t.toString())
                }
            })
        // No call means no request was sent, so no callback will ever clear the progress bar.
        if (call == null) showLoadError("no server")
    }

    private fun showLoadError(reason: String) {
        // The log is written even when the view is already gone; only the UI update needs the
        // binding.
        fpAnalytics.log("POI", "details of $poiId not loaded: $reason")
        val binding = binding ?: return
        binding.progressBar.visibility = View.GONE
        binding.detailsText.text = getString(R.string.string_poi_retrieve_error)
        binding.detailsText.visibility = View.VISIBLE
    }

    /**
     * The title, then the address (street to country, in one line), then the description and each
     * other field as "Label: value".
     */
    private fun showDetails(data: JSON_PoiElementDetailsData?) {
        // This is stored before the binding check, so data that arrives after the view is gone is
        // still saved and reported.
        details = data
        val binding = binding ?: return
        binding.titleText.text = title
        val fields = data?.fields.orEmpty()
        // The address is built in the order of ADDRESS, not in the order of the map. For example,
        // {city: Oslo, street: Main 1, zip_code: blank} gives "Main 1, Oslo": the blank value is
        // dropped. Only the first key that maps to each field is used.
        val address = ADDRESS.mapNotNull { field ->
            fields.entries.firstOrNull { Poi.PoiField.fromKey(it.key) == field }?.value?.takeIf { it.isNotBlank() }
        }
        binding.addressText.text = address.joinToString(", ")
        binding.addressText.visibility = if (address.isEmpty()) View.GONE else View.VISIBLE

        val lines = mutableListOf<String>()
        // The description is added first, and only once; the loop below skips it because
        // DESCRIPTION is in NOT_LISTED.
        fields.entries.firstOrNull { Poi.PoiField.fromKey(it.key) == Poi.PoiField.DESCRIPTION }?.let { lines.add(it.value) }
        for ((key, value) in fields) {
            val field = Poi.PoiField.fromKey(key)
            if (field in ADDRESS || field in NOT_LISTED) continue
            // The label comes from the raw key with underscores turned into spaces, so
            // "opening_hours" becomes "opening hours" before Poi.formatValue. Keys that fromKey
            // does not map to any address or unlisted field are listed too.
            lines.add(Poi.formatValue(key.replace('_', ' '), requireContext()) + ": " + Poi.formatValue(value, requireContext()))
        }
        binding.detailsText.text = lines.joinToString("\n")
        binding.detailsText.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        // The divider shows and hides together with the details text.
        binding.divider.visibility = binding.detailsText.visibility
    }

    /** The apps that show a geo point, for the POI's point. */
    private fun showDirections() {
        val at = point
        // A point of 59.9, 10.7 titled "Pier" gives geo:59.9,10.7?q=59.9,10.7(Pier). Uri.encode
        // escapes the title, so spaces and brackets in a name cannot break the label.
        val geoUri = Uri.parse("geo:${at.latitude},${at.longitude}?q=${at.latitude},${at.longitude}(${Uri.encode(title)})")
        val apps = requireContext().packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, geoUri), 0)
            .map { it.activityInfo.packageName }.distinct()
        DirectionsBottomSheetDialogFragment.newInstance(apps, title, geoUri).show(parentFragmentManager, "DBSDF")
    }

    /** Reports the POI as incorrect; before its details came, with what the map knows of it. */
    private fun showReport() {
        // Before the details arrive, the report carries only the id and the current title.
        val data = details ?: JSON_PoiElementDetailsData(poiId, title)
        ReportPoiDialogFragment.newInstance(data, category).show(parentFragmentManager, "RPDF")
    }

    companion object {
        const val TAG = "PDBSDF"
        private const val ARG_ID = "id"
        private const val ARG_TYPE = "type"
        private const val ARG_NAME = "name"
        private const val ARG_LAT = "lat"
        private const val ARG_LON = "lon"
        private const val KEY_DETAILS = "details"

        /**
         * The order of this list is the order in which the address is joined.
         */
        private val ADDRESS = listOf(
            Poi.PoiField.STREET, Poi.PoiField.STREET1, Poi.PoiField.STREET2, Poi.PoiField.SUBURB, Poi.PoiField.CITY,
            Poi.PoiField.COUNTY, Poi.PoiField.PROVINCE, Poi.PoiField.STATE, Poi.PoiField.ZIP_CODE, Poi.PoiField.POST_CODE,
            Poi.PoiField.COUNTRY,
        )

        /** Shown elsewhere (the title, the description first) or not at all (the point). */
        private val NOT_LISTED = listOf(Poi.PoiField.NAME, Poi.PoiField.DESCRIPTION, Poi.PoiField.LATITUDE, Poi.PoiField.LONGITUDE)

        /** The sheet of a POI of the map: its id, type, name and point. */
        @JvmStatic
        fun newInstance(data: JSON_PoiMapElementData, type: Poi.PoiType): PoiDetailsBottomSheetDialogFragment {
            // The `!!` throws for a map element without a position.
            val position = data.position!!
            return PoiDetailsBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, data.getId())
                    putString(ARG_TYPE, type.getCode())
                    // An empty map title is stored as null, so the title getter falls through to
                    // the type's label.
                    putString(ARG_NAME, data.title.ifEmpty { null })
                    putDouble(ARG_LAT, position.latitude)
                    putDouble(ARG_LON, position.longitude)
                }
            }
        }
    }
}
