/*
 * A RecyclerView adapter that turns a list of ListItem rows into views. Each row reports an
 * integer view type from 1 to 8, and onCreateViewHolder and onBindViewHolder use that number to
 * pick the generated binding and the holder that fills it. The holders are inner classes, so they
 * read the adapter's offsetX and offsetY when binding and use them as start and end padding or
 * spacing. The Detail and Link holders report taps through the two callbacks passed to the
 * constructor. The map holder reads the RecyclerView saved in onAttachedToRecyclerView, so the
 * adapter must be attached before a map row is bound.
 */
package unnamed

import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonParser
import com.google.maps.android.data.geojson.GeoJsonPolygon
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.CustomMapView
import org.json.JSONObject

/**
 * RecyclerView adapter for the details screen.
 *
 * Each view type maps to a [ListItem] subtype and the view holder that binds it.
 */
class DetailsAdapter(

    private val density: Float = 1f,
    items: List<ListItem>,
    offsetX: Int = 0,
    offsetY: Int = 0,
    private val onEmailClick: (String?) -> Unit,
    val onUrlClick: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * DEFAULT_GAP is in dp and is converted to pixels at bind time, so on a screen with density
     * 2.0 it adds 16 px on each side.
     */
    companion object {
        private const val DEFAULT_GAP = 8
    }

    // Rows rendered in the list.
    var items = items

    // Extra spacing added to the sides of the rows.
    var offsetX = offsetX

    /**
     * Despite its name, offsetY is passed as the end-side value next to offsetX at the start side,
     * not as a vertical offset.
     */
    var offsetY = offsetY

    /**
     * Counts rows straight from items, so assigning a new list to items needs a notify call from
     * the caller before the RecyclerView shows it.
     */
    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * The type comes from the item, so each ListItem subtype must report the number that
     * onCreateViewHolder and onBindViewHolder map to its holder: 1 header, 2 string, 3 detail, 4
     * text, 5 map, 6 spacer, 7 empty, 8 link.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Stays null until onAttachedToRecyclerView runs and is then handed to MapViewHolder.bind for
     * the map's scroll handling.
     */
    private var recyclerView: RecyclerView? = null


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The casts assume each viewType matches its ListItem subtype; a row reporting 3 that is not a
     * DetailItem fails with a ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position].viewType) {
            1 -> {
                (holder as HeaderViewHolder).bind(items[position] as ListItem.HeaderItem)
            }
            2 -> {
                (holder as StringViewHolder).bind(items[position] as ListItem.StringResItem)
            }
            3 -> {
                (holder as DetailViewHolder).bind(items[position] as ListItem.DetailItem)
            }
            4 -> {
                (holder as TextViewHolder).bind(items[position] as ListItem.TextItem)
            }
            5 -> {
                (holder as MapViewHolder).bind(items[position] as ListItem.MapItem, density, recyclerView)
            }
            6 -> {
                (holder as SpacerViewHolder).bind(items[position] as ListItem.SpacerItem)
            }
            7 -> {
                (holder as EmptyViewHolder).bind(items[position] as ListItem.EmptyItem)
            }
            8 -> {
                (holder as LinkViewHolder).bind(items[position] as ListItem.LinkItem)
            }
            else -> {
                // An unknown type is reported through ErrorReporter3 and nothing is bound.
                ErrorReporter3.failWithMessage("Invalid view type")
            }
        }
    }

    /**
     * Each branch inflates its layout with attachToParent false, because the RecyclerView adds the
     * view itself. Only the Detail and Link holders get a callback.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val headerBinding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HeaderViewHolder(headerBinding)
            }
            2 -> {
                val stringBinding = ItemStringBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return StringViewHolder(stringBinding)
            }
            3 -> {
                val detailBinding = ItemDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return DetailViewHolder(detailBinding,  onEmailClick)
            }
            4 -> {
                val textBinding = ItemTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return TextViewHolder(textBinding)
            }
            5 -> {
                val mapBinding = ItemMapBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return MapViewHolder(mapBinding)
            }
            6 -> {
                val spacerBinding = ItemSpacerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SpacerViewHolder(spacerBinding)
            }
            7 -> {
                val emptyBinding = ItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return EmptyViewHolder(emptyBinding)
            }
            8 -> {
                val linkBinding = ItemLinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return LinkViewHolder(linkBinding, onUrlClick)
            }
            else -> {
                // This branch ends the function without a return, which Kotlin accepts only if
                // failWithMessage never returns normally.
                ErrorReporter3.failWithMessage("Invalid view type")
            }
        }
    }

    inner class LinkViewHolder(
        private val binding: ItemLinkBinding,
        onClickHandler: (String?) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The tap is reported through the adapter's onUrlClick with the row's url; the clicked
         * view is not used.
         */
        private fun handleClick(item: ListItem.LinkItem, view: View) {
            onUrlClick(item.url)
        }

        fun bind(item: ListItem.LinkItem) {
            // Enable clicks when a usable string is present.
            val clickString = item.url
            // Holders are reused, so a null or blank url clears the listener instead of leaving
            // the one from the last row bound here.
            if (clickString != null && !clickString.isBlank()) {
                binding.root.setOnClickListener { v -> handleClick(item, v) }
            } else {
                binding.root.setOnClickListener(null)
            }
        }
    }


    inner class MapViewHolder(
        private val binding: ItemMapBinding

    ) : RecyclerView.ViewHolder(binding.root) {

        private var mapView: CustomMapView? = null
        private var googleMap: GoogleMap? = null

        /**
         * Binding sets the title, connects the map view to the RecyclerView's scrolling, then
         * styles and positions the map once it is ready. recyclerView must be non-null here.
         */
        fun bind(item: ListItem.MapItem, density: Float, recyclerView: RecyclerView?) {
           binding.titleView.setText(item.title)
           mapView = binding.mapView
           mapView?.setScroll(recyclerView!!)

            // A NullPointerException from onCreate is ignored, and binding goes on to request the
            // map.
            try { mapView?.onCreate(null) } catch (exception: NullPointerException) { }

            try {
                // The callback runs later, when the map is ready. It clears the map first because
                // a reused holder may still show the previous row's polygons.
                mapView?.getMapAsync { googleMap ->
                    this.googleMap = googleMap
                    googleMap.clear()
                    googleMap.uiSettings.setAllGesturesEnabled(true)
                    googleMap.uiSettings.setRotateGesturesEnabled(false)
                    googleMap.uiSettings.setTiltGesturesEnabled(false)
                    googleMap.uiSettings.setMapToolbarEnabled(false)
                    googleMap.uiSettings.setIndoorLevelPickerEnabled(false)
                    googleMap.uiSettings.setCompassEnabled(false)
                    googleMap.isBuildingsEnabled = false
                    googleMap.isIndoorEnabled = false
                    googleMap.isTrafficEnabled = false

                    val geo = item.geoJson
                    // With no GeoJSON the camera is not moved, so the map keeps its current
                    // position.
                    if (geo != null) {
                        try {
                            val geoJsonObject = JSONObject(geo)
                            val r = GeoJsonParser(geoJsonObject).features

                            // Only the first feature of the parsed collection is drawn; any others
                            // are ignored.
                            val f = r.firstOrNull()
                            f?.let { feature ->
                                if (feature.geometry is GeoJsonPolygon) {
                                    val polygon = feature.geometry as GeoJsonPolygon
                                    // A malformed color string throws here. The catch below then
                                    // centres on the item's coordinates instead.
                                    val color = Color.parseColor(item.color)

                                    val po = PolygonOptions()
                                    po.strokeColor(color)
                                    // An alpha of 76 out of 255 gives a fill of about 30 percent
                                    // opacity in the stroke color.
                                    po.fillColor(ColorUtils.setAlphaComponent(color, 76))
                                    po.strokeWidth(4f * density)
                                    po.geodesic(false)
                                    po.clickable(false)

                                    val boundsBuilder = LatLngBounds.Builder()

                                    // Only the outer ring is drawn and added to the bounds, so
                                    // holes in the polygon are not shown.
                                    val pList = polygon.outerBoundaryCoordinates
                                    val size = pList.size
                                    po.addAll(pList)
                                    for (i in 0..<size) boundsBuilder.include(pList[i])

                                    googleMap.addPolygon(po)

                                    // The padding is 10 dp in pixels, for example 30 px at density
                                    // 3.0. The camera is moved without animation.
                                    val camera = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (10 * density).toInt())
                                    googleMap.moveCamera(camera)
                                } else if (feature.geometry is GeoJsonMultiPolygon) {
                                    val multiPolygon = feature.geometry as GeoJsonMultiPolygon
                                    // One builder is shared by all parts, so the camera fits the
                                    // whole multipolygon. If no point is ever added, build() fails
                                    // and the catch falls back to the coordinates.
                                    val boundsBuilder = LatLngBounds.Builder()

                                    for (polygon in multiPolygon.polygons) {
                                        val color = Color.parseColor(item.color)

                                        val po = PolygonOptions()
                                        po.strokeColor(color)
                                        po.fillColor(ColorUtils.setAlphaComponent(color, 76))
                                        po.strokeWidth(4f * density)
                                        po.geodesic(false)
                                        po.clickable(false)

                                        val pList = polygon.outerBoundaryCoordinates
                                        val size = pList.size
                                        po.addAll(pList)
                                        for (i in 0..<size) boundsBuilder.include(pList[i])

                                        googleMap.addPolygon(po)
                                    }

                                    val camera = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (10 * density).toInt())
                                    googleMap.moveCamera(camera)
                                } else {
                                    // Any other geometry type, such as a point or line, is centred
                                    // on the item's latitude and longitude at zoom 10.
                                    val camera = CameraUpdateFactory.newLatLngZoom(LatLng(item.latitude, item.longitude), 10f)
                                    googleMap.moveCamera(camera)
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception while parsing, drawing or moving the camera ends up
                            // here, so the map still centres on the item's coordinates.
                            val camera = CameraUpdateFactory.newLatLngZoom(LatLng(item.latitude, item.longitude), 10f)
                            googleMap.moveCamera(camera)
                        }
                    }
                }
            } catch (nullPointerException: NullPointerException) {}

            // This runs right after the map is requested, without waiting for the map callback.
            binding.root.updateSidePadding(false, start = offsetX, end = offsetY)
        }
    }



    inner class DetailViewHolder(
        private val binding: ItemDetailBinding,
        private val onClickHandler: (String?) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * These defaults are read once from the freshly inflated layout. The null-status branch
         * switches to a text appearance style, and a reused holder needs the original size,
         * typeface and letter spacing put back for a real status.
         */
        private val defaultStatusTextSize = binding.statusView.textSize
        private val defaultStatusTypeface = binding.statusView.typeface
        private val defaultStatusLetterSpacing = binding.statusView.letterSpacing
        /**
         * The full ColorStateList is kept so the contact text's state colors come back when a row
         * has no attribution URL.
         */
        private val defaultContactColors = binding.contactView.textColors

        private fun handleClick(item: ListItem.DetailItem, view: View) {
            onClickHandler(item.attributionUrl)
        }

        fun bind(item: ListItem.DetailItem) {

           binding.titleView.setText(item.title)
           binding.subtitleView.setText(item.subtitle)
           binding.descriptionView.setText(item.description)
           binding.detailView.setText(item.detail)

            val value = item.status
            if (value == null) {
                // A null status shows the "none" string in the caption color and the
                // BodyMediumNormal appearance.
                binding.statusView.setText(binding.root.getResources().getString(R.string.string_none))
                binding.statusView.setTextAppearance(R.style.BodyMediumNormal)
                binding.statusView.setTextColor(ContextCompat.getColor(binding.root.getContext(), R.color.importTextCaptionColor))
            } else {
                binding.statusView.setText(item.status)
                binding.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultStatusTextSize)
                binding.statusView.setTypeface(defaultStatusTypeface)
                binding.statusView.letterSpacing = defaultStatusLetterSpacing
                // statusColor must be a color string that Color.parseColor accepts, or binding
                // throws.
                binding.statusView.setTextColor(Color.parseColor(item.statusColor))
            }

            binding.contactView.setText(item.contactLabel)
            // With an attribution URL the whole contact label is underlined, shown in the primary color, and
            // tapping the layout reports the URL; without one the layout is neither clickable
            // nor focusable.
            if (item.attributionUrl != null) {
                val spannableString = SpannableString(item.contactLabel)

                val underlineSpan = UnderlineSpan()
                // The span covers the whole label, from 0 to its length, with no span flags.
                spannableString.setSpan(underlineSpan, 0, spannableString.length, 0)
                binding.contactView.setText(spannableString)

                binding.contactView.setTextColor(ContextCompat.getColor(binding.root.getContext(),R.color.primaryColor))

                binding.contactLayout.setOnClickListener { v -> handleClick(item, v) }
                binding.contactLayout.setClickable(true)
                binding.contactLayout.setFocusable(true)
            } else {
                binding.contactView.setTextColor(defaultContactColors)
                binding.contactLayout.setClickable(false)
                binding.contactLayout.setFocusable(false)
            }

            // DEFAULT_GAP converted to pixels, for example 8 dp at density 2.75 gives 22 px, is
            // added on top of each offset.
            val newGap4 = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GAP.toFloat(), binding.root.getContext().getResources().displayMetrics).toInt()
            binding.root.updateSideSpacing(false, start = offsetX + newGap4, end = offsetY + newGap4)
        }

    }

    inner class EmptyViewHolder(
        private val binding: ItemEmptyBinding

    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Nothing is bound, so an empty row shows only its inflated layout.
         */
        fun bind(item: ListItem.EmptyItem) {
        }
    }

    inner class StringViewHolder(
        private val binding: ItemStringBinding

    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The binding's root is the text view itself, and the string resource is resolved from the
         * holder's context at each bind.
         */
        fun bind(item: ListItem.StringResItem) {
            binding.root.setText(itemView.getContext().getResources().getString(item.textRes))
            binding.root.updateSidePadding(false, start = offsetX, end = offsetY)

        }
    }

    inner class SpacerViewHolder(
        private val binding: ItemSpacerBinding

    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A spacer row takes its size from the layout alone and has nothing to bind.
         */
        fun bind(item: ListItem.SpacerItem) {
        }
    }

    inner class TextViewHolder(
        private val binding: ItemTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Gets both padding equal to the raw offsets and spacing equal to the offsets plus
         * DEFAULT_GAP in pixels.
         */
        fun bind(item: ListItem.TextItem) {

            binding.textView.setText(item.text)

            binding.root.updateSidePadding(false, start = offsetX, end = offsetY)
            val newGap3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GAP.toFloat(), binding.root.context.resources.displayMetrics).toInt()

            binding.root.updateSideSpacing(false, start = offsetX + newGap3, end = offsetY + newGap3)

        }
    }

    inner class HeaderViewHolder(
        private val binding: ItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * item.color must be a color string that Color.parseColor accepts. It fills the header's
         * background on every bind, so reused headers never keep an old color.
         */
        fun bind(item: ListItem.HeaderItem) {
            binding.titleView.setText(item.title)
            binding.rootLayout.setBackgroundColor(android.graphics.Color.parseColor(item.color))

            binding.root.updateSidePadding(false, start = offsetX, end = offsetY)
        }
    }
}
