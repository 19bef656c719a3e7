/*
 * Describes the map's overlay layers and tests points against stored GeoJSON shapes. LayerType
 * maps a raw layer key to the names, resource IDs, sort order and labels used for that overlay,
 * and UNDEFINED stands for any key it does not recognise. LayerSource does the same for a source
 * tag. The companion helpers parse JSON text, extract polygons from the first GeoJSON feature and
 * run a point-in-polygon test. GeoLayer holds one overlay's mutable state, takes its default sort
 * index from its LayerType, and builds its request URL from its metadata once appendLayerParams is
 * called.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDTO
import com.google.maps.android.PolyUtil
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonParser
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

abstract class GeoLayers {

    /**
     * Each entry's raw value is the key that fromValue matches and the stem of getLayerName and
     * getAlphaLayerName, while getApiName returns a separate name that differs for SEA_GRASS and
     * OYSTER_BEDS.
     */
    enum class LayerType(private val value: String) {

        SEA_GRASS("seagrass_all"),
        OYSTER_BEDS("oysters_all"),
        MANGROVES("mangroves"),
        LAKE_DEPTHS("lake_depths"),
        SPECIES("species"),
        UNDEFINED("");

        fun getRawValue(): String {
            return value
        }

        /**
         * Returns null only for UNDEFINED; for example SEA_GRASS gives "seagrass" while its raw
         * value is "seagrass_all".
         */
        fun getApiName(): String? {
            return when (this) {
                SEA_GRASS -> "seagrass"
                OYSTER_BEDS -> "oyster_beds"
                MANGROVES -> "mangroves"
                LAKE_DEPTHS -> "lake_depths"
                SPECIES -> "species"
                UNDEFINED -> null
            }
        }

        /**
         * For example SEA_GRASS yields "geo_seagrass_all_alpha", which is getLayerName plus
         * "_alpha"; UNDEFINED yields null.
         */
        fun getAlphaLayerName(): String? {
            if (this != UNDEFINED) {
                return "geo_" + getRawValue() + "_alpha"
            }
            return null
        }

        /**
         * Default list position for a layer of this type: OYSTER_BEDS 10, SEA_GRASS 20, MANGROVES
         * 30, LAKE_DEPTHS 40, and SORT_INDEX_DEFAULT (100) for the rest. GeoLayer uses it as its
         * initial sortIndex, and resetSortIndex restores it.
         */
        fun getSortOrder(): Int {

            return when (this) {
                SEA_GRASS -> 20
                OYSTER_BEDS -> 10
                MANGROVES -> 30
                LAKE_DEPTHS -> 40
                SPECIES -> SORT_INDEX_DEFAULT
                UNDEFINED -> SORT_INDEX_DEFAULT
            }
        }

        /**
         * Only LAKE_DEPTHS builds its label at call time; the other three map types return a fixed
         * string, and SPECIES and UNDEFINED return null.
         */
        fun getCoverageLabel(latLng: LatLng?, dateFormatter: DateFormatter?, context: Context): String? {
            return when (this) {
                SEA_GRASS -> context.getString(R.string.string_map_layers_coverage_seagrass)
                OYSTER_BEDS -> context.getString(R.string.string_map_layers_coverage_oysters)
                MANGROVES -> context.getString(R.string.string_map_layers_coverage_mangeroves)
                LAKE_DEPTHS -> {
                    // Without a dateFormatter no region lookup can run, so the plain label is
                    // used; latLng is passed to the lookup unchecked and may be null.
                    if (dateFormatter == null) {
                        context.getString(R.string.string_map_layers_coverage_lake_depths_usa)
                    } else {
                        val state = FishingPointQueries.findRegionNames(latLng = latLng, dateFormatter = dateFormatter)
                        if (state.isEmpty()) {
                            context.getString(R.string.string_map_layers_coverage_lake_depths_usa)
                        } else {
                            // For example, a non-empty lookup result R gives the base label
                            // followed by " (R...)".
                            context.getString(R.string.string_map_layers_coverage_lake_depths_usa) + " (" + state + "...)"
                        }
                    }
                }

                SPECIES -> null
                UNDEFINED -> null
            }
        }

        fun getIconRes(): Int? {
            return when (this) {

                SEA_GRASS -> R.drawable.geo_seagrass
                OYSTER_BEDS -> R.drawable.geo_oyster_beds
                MANGROVES -> R.drawable.geo_mangroves
                LAKE_DEPTHS -> R.drawable.geo_lake_depths
                SPECIES -> null
                UNDEFINED -> null
            }
        }

        /**
         * For example MANGROVES gives "geo_mangroves"; UNDEFINED gives null.
         */
        fun getLayerName(): String? {
            if (this != UNDEFINED) {
                return "geo_" + getRawValue()
            }
            return null
        }

        fun getTypeLabelRes(): Int? {
            return when (this) {
                SEA_GRASS -> R.string.string_map_layers_type_seagrass
                OYSTER_BEDS -> R.string.string_map_layers_type_oysters
                MANGROVES -> R.string.string_map_layers_type_mangroves
                LAKE_DEPTHS -> R.string.string_map_layers_type_lake_depths_ft
                SPECIES -> null
                UNDEFINED -> null
            }
        }

        /**
         * Separate from getSortOrder: OYSTER_BEDS and MANGROVES get 103, and every other type gets
         * 100.
         */
        fun getPriority(): Int {

            return when (this) {
                SEA_GRASS -> SORT_INDEX_DEFAULT
                OYSTER_BEDS -> (SORT_INDEX_DEFAULT + 3)
                MANGROVES -> (SORT_INDEX_DEFAULT + 3)
                LAKE_DEPTHS -> SORT_INDEX_DEFAULT
                SPECIES -> SORT_INDEX_DEFAULT
                UNDEFINED -> SORT_INDEX_DEFAULT
            }
        }

        companion object LayerTypeHelper {

            // Matches the raw value case-insensitively, ignoring any "fp:" prefix.
            fun fromValue(value: String?): LayerType {
                // Null input gives UNDEFINED before the match below is tried.
                if (value == null) {
                    return LayerType.UNDEFINED
                }
                // replace removes every "fp:" occurrence but is case-sensitive, while the match
                // itself ignores case: "fp:OYSTERS_ALL" gives OYSTER_BEDS, but "FP:oysters_all"
                // keeps its prefix and gives UNDEFINED.
                return entries.firstOrNull {
                    it.getRawValue().equals(
                        value.replace("fp:", ""),
                        ignoreCase = true
                    )
                } ?: LayerType.UNDEFINED
            }

            fun isDefined(value: LayerType): Boolean {
                return value != LayerType.UNDEFINED
            }

            /**
             * True only when the string resolves to one of the five named types, using the same
             * prefix stripping as fromValue.
             */
            fun isKnown(value: String?): Boolean {

                return isDefined(fromValue(value))
            }
        }
    }

    enum class LayerSource(val value: String) {

        GEO("geo"),
        EXT("ext"),
        UNDEFINED(""),
        ;

        companion object LayerSourceHelper {

            /**
             * Unlike LayerType.fromValue, no prefix is stripped and the whole string must match
             * ignoring case, so "GEO" gives GEO and "fp:geo" gives UNDEFINED.
             */
            fun fromValue(value: String?): LayerSource {
                if (value == null) {
                    return LayerSource.UNDEFINED
                }
                return entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: LayerSource.UNDEFINED
            }

            fun isDefined(value: LayerSource): Boolean {
                return value != LayerSource.UNDEFINED
            }

            fun isKnownValue(value: String?): Boolean {

                return isDefined(fromValue(value))
            }
        }
    }

    companion object GeoLayerHelper {

        /**
         * Fallback sort order and base priority read by LayerType; it sits in the outer companion
         * so the nested enum can reach it.
         */
        val SORT_INDEX_DEFAULT = 100

        /**
         * Flattens a feature's geometry. A Polygon yields itself, a MultiPolygon yields all its
         * member polygons, and any other or missing geometry yields an empty list, so callers can
         * loop without type checks.
         */
        fun collectPolygons(feature: GeoJsonFeature): List<GeoJsonPolygon> {

            val result = mutableListOf<GeoJsonPolygon>()

            when (val geometry = feature.getGeometry()) {

                is GeoJsonPolygon -> {
                    result += geometry
                }

                is GeoJsonMultiPolygon -> {
                    result += geometry.getPolygons()
                }

                else -> { }
            }

            return result
        }

        /**
         * Returns null both for null input and for text that JSONObject cannot parse, printing the
         * exception in the second case; callers treat both results as no data.
         */
        fun parseJson(rawData: String?): JSONObject? {

            if (rawData == null) return null

            try {
                return JSONObject(rawData)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * Parses the JSON that dateFormatter returns for index i and reports whether latLng lies
         * inside the first feature's polygons. Missing or malformed JSON and an empty feature list
         * all give false.
         */
        fun containsPoint(dateFormatter: DateFormatter, i: Int, latLng: LatLng): Boolean {
            val cachedJson = parseJson(dateFormatter .getJson(i) ) ?: return false
            val geoJsonData = GeoJsonParser(cachedJson)
            val geoJsonFeatures = geoJsonData.features
            // Any features after the first are ignored.
            val geoJsonFeature = geoJsonFeatures.firstOrNull()

            geoJsonFeature ?: return false

            val polygons = collectPolygons(geoJsonFeature)

            for (polygon in polygons) {

                // Only each polygon's outer boundary is tested, with geodesic set to false so
                // edges are straight lines in the projection; the loop returns at the first
                // polygon that contains the point.
                val contains = PolyUtil.containsLocation(latLng, polygon.outerBoundaryCoordinates, false)
                if (contains) return true
            }

            return false
        }
    }

    /**
     * Its own methods read state only through the abstract accessors, so they see whatever values
     * the subclass stores.
     */
    sealed class BaseGeoLayer (

        private val layerType: LayerType,
        private var metadata: MapLayerDTO?,
        private var enabled: Boolean,
        private var opacity: Float,
        private var url: String?,
        private var sortIndex: Int

    ) {

        /**
         * Null when there is no metadata or when the metadata has no layer_id.
         */
        open fun getLayerId(): String? {
            return getMetadata()?.layer_id
        }

        fun updateSortIndex(newIndex: Int) {
            setSortIndex(newIndex)
        }

        /**
         * For example, a MANGROVES layer moved to index 5 returns to 30.
         */
        fun resetSortIndex() {
            setSortIndex(getLayerType().getSortOrder())
        }

        abstract fun getLayerType(): LayerType

        abstract fun getSortIndex(): Int

        abstract fun getMetadata(): MapLayerDTO?

        abstract fun isEnabled(): Boolean

        abstract fun getOpacity(): Float

        abstract override fun hashCode(): Int

        abstract fun setSortIndex(newIndex: Int): Unit

        abstract fun setMetadata(to: MapLayerDTO?): Unit

        abstract fun appendLayerParams(rawUrl: String)
    }

    /**
     * The default sortIndex comes from layerType.getSortOrder(), and url stays null until
     * appendLayerParams succeeds.
     */
    class GeoLayer(

        private val layerType: LayerType,
        private var metadata: MapLayerDTO?,
        private var enabled: Boolean,
        private var opacity: Float,
        private var url: String? = null,
        private var sortIndex: Int = layerType.getSortOrder()

    ) : BaseGeoLayer(layerType, metadata, enabled, opacity, url, sortIndex) {

        /**
         * Builds rawUrl + "?layer=" + id + "&style=" + style only when metadata exists, reports
         * isComplete, and supplies both a layer_id and a firstStyle; otherwise the stored url is
         * left unchanged. For example, base B, id L and style S give "B?layer=L&style=S".
         */
        override fun appendLayerParams(rawUrl: String) {

            val layerStyle = getMetadata()?.firstStyle
            val layerMetadata = getMetadata()
            val layerName = getLayerId()

            if (layerMetadata != null
                && layerMetadata.isComplete
                && layerName != null
                && layerStyle != null) {
                setUrl(rawUrl + "?layer=" + layerName + "&style=" + layerStyle)
            }
        }

        override fun getLayerType(): LayerType {
            return layerType
        }

        override fun getSortIndex(): Int {
            return sortIndex
        }

        override fun getMetadata(): MapLayerDTO? {
            return metadata
        }

        override fun isEnabled(): Boolean {
            return enabled
        }

        override fun getOpacity(): Float {
            return opacity
        }

        override fun setSortIndex(newIndex: Int): Unit {
            this.sortIndex = newIndex
        }

        override fun setMetadata(to: MapLayerDTO?): Unit {
            this.metadata = to
        }

        /**
         * Compares the same six fields that hashCode mixes, so equal layers hash alike; opacity
         * goes through compareTo rather than ==.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeoLayer) return false

            if (layerType != (other).layerType) return false

            if (metadata != (other).metadata) return false

            if (enabled != (other).enabled) return false

            if (opacity.compareTo((other).opacity) != 0) return false

            if (url != (other).url) return false
            return sortIndex == (other).sortIndex
        }

        fun getUrl(): String? {
            return url
        }

        fun setUrl(to: String?) {
            this.url = to
        }

        /**
         * Standard 31-multiplier mix, with 0 used for a null metadata or url. setSortIndex,
         * setMetadata and setUrl all change fields used here, so a layer's hash changes after any
         * of those calls.
         */
        override fun hashCode(): Int {
            var result = layerType.hashCode()
            result = 31 * result + (metadata?.hashCode() ?: 0)
            result = 31 * result + enabled.hashCode()
            result = 31 * result + opacity.hashCode()
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + sortIndex.hashCode()
            return result
        }

        /**
         * Works like a data-class copy: arguments left out keep this layer's values, and metadata
         * is passed on as the same reference.
         */
        fun copy(layerType: LayerType = this.layerType, metadata: MapLayerDTO? = this.metadata, enabled: Boolean = this.enabled, opacity: Float = this.opacity, url: String? = this.url, sortIndex: Int = this.sortIndex): GeoLayer {
            return GeoLayer(layerType, metadata, enabled, opacity, url, sortIndex)
        }

        override fun toString(): String {
            return "FP_GeoLayer(" +
                    "layerType=$layerType, " +
                    "layerMetadata=$metadata, " +
                    "isEnabled=$enabled, " +
                    "opacity=$opacity, " +
                    "layerUrl=$url, " +
                    "layerListSortIndex=$sortIndex)"
        }
    }
}
