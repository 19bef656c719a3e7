/*
 * Draws species region boundaries as Google Maps polygons and tests whether a coordinate lies
 * inside any of a fixed set of boundary rings. Each RegionPolygons turns one region's parsed
 * GeoJSON geometry into one or more map Polygons and styles them as a unit. RegionOverlayManager
 * keeps those overlays in an append-only list, and the list position is the handle shared by
 * indexOfPolygon, indexOfRegion, indexOfName and regionAt. reapplyZIndex and highlightRegion
 * restyle overlays in place, reading normal and highlight values from PolygonStyle. The
 * companion's zone checks are plain point-in-polygon tests that touch no map or overlay state.
 */
package unnamed

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.data.geojson.GeoJsonGeometryCollection
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO

/**
 * Holds no state of its own; it only groups the style constants, the per-region overlay, its
 * manager and the static zone tests, which callers reach as nested members of RegionOverlays.
 */
abstract class RegionOverlays {
    /**
     * Used only through its companion. The normal pair is translucent black, with stroke alpha 180
     * of 255 and fill alpha 30, while the highlight pair uses a wider opaque stroke and a fill at
     * alpha 152, so a selected region stands out clearly over unselected ones.
     */
    abstract class PolygonStyle {
        companion object {
            /**
             * Stroke widths are in screen pixels, as the Maps SDK reads Polygon stroke width, so
             * the outline keeps its thickness at every zoom level.
             */
            private val STROKE_WIDTH = 1.5f
            private val STROKE_COLOR = Color.argb(180, 0, 0, 0)
            private val FILL_COLOR = Color.argb(30, 0, 0, 0)
            /**
             * Exactly twice the normal width, 3.0 against 1.5, so a highlighted outline is visibly
             * thicker than its neighbours.
             */
            private val HIGHLIGHT_STROKE_WIDTH = 3.0f
            private val HIGHLIGHT_STROKE_COLOR = Color.rgb(81, 101, 192)
            private val HIGHLIGHT_FILL_COLOR = Color.argb(152, 21, 101, 192)

            /**
             * These getters expose the private constants. RegionPolygons reads them both when it
             * first builds its polygons and on every later restyle, so a value changed here alters
             * the initial look and all highlight toggles alike.
             */
            fun highlightFillColor(): Int = HIGHLIGHT_FILL_COLOR
            fun highlightStrokeColor(): Int = HIGHLIGHT_STROKE_COLOR
            fun highlightStrokeWidth(): Float = HIGHLIGHT_STROKE_WIDTH
            fun fillColor(): Int = FILL_COLOR
            fun strokeColor(): Int = STROKE_COLOR
            fun strokeWidth(): Float = STROKE_WIDTH
        }
    }

    /**
     * One region's footprint on the map. The constructor adds its polygons to the map at once, so
     * creating an instance has a visible side effect and must run where GoogleMap calls are
     * allowed, which is the main thread. The instance owns the returned Polygon handles until
     * removeAll takes them off the map.
     */
    class RegionPolygons(
        val regionData: SpeciesRegionDataDTO,
        map: GoogleMap,
        private val clickable: Boolean,
    ) {
        /**
         * Map handles created in init. Every style, visibility and removal call loops over this
         * list. If the region yields no usable geometry the list stays empty, and all of those
         * calls then do nothing.
         */
        private val polygons = ArrayList<Polygon>()

        /**
         * Base stacking order of this overlay. Init leaves it at 100, or 200 for a primary region,
         * and updateZIndex later recomputes it from the manager's base. Highlighting draws at this
         * value plus 200 without changing the field, so un-highlighting drops straight back to it.
         */
        private var zIndex = 100f

        /**
         * Remembered so that updateZIndex can re-apply whichever style is current after the
         * z-index moves.
         */
        private var isHighlighted: Boolean = false

        init {
            // When this yields null no polygons are built. The overlay can still be listed, looked
            // up by id and highlighted, but nothing is drawn for it.
            val feature = regionData.parseFirstCoordinate()
            if (feature != null) {
                // This local list shadows the field of the same name, which is why the map
                // polygons are stored through this.polygons further down. It only gathers GeoJSON
                // shapes; no map call happens until every shape is collected.
                val polygons = ArrayList<GeoJsonPolygon>()
                // A geometry collection is flattened one level only: its Polygon and MultiPolygon
                // members are taken, and any other member type, including a nested collection, is
                // skipped.
                val collection = feature.geometry as? GeoJsonGeometryCollection
                if (collection != null) {
                    // orEmpty turns a null member list into an empty one, so a collection without
                    // geometries adds nothing instead of throwing.
                    for (geometry in collection.geometries.orEmpty()) {
                        when (geometry) {
                            is GeoJsonPolygon -> polygons.add(geometry)
                            is GeoJsonMultiPolygon -> polygons.addAll(geometry.polygons)
                            else -> Unit
                        }
                    }
                }

                // Each check re-reads feature.geometry. A geometry of none of the three handled
                // types leaves the list empty.
                if (feature.geometry is GeoJsonMultiPolygon) {
                    // A top-level MultiPolygon contributes all of its parts. A top-level
                    // collection, already handled above, matches neither this check nor the next,
                    // so its members are never collected twice.
                    val mPolygon = feature.geometry as GeoJsonMultiPolygon
                    polygons.addAll(mPolygon.polygons)
                }

                // A single top-level Polygon adds exactly one shape. The three type branches
                // exclude each other, so each shape enters the list once.
                if (feature.geometry is GeoJsonPolygon) {
                    val polygon = feature.geometry as GeoJsonPolygon
                    polygons.add(polygon)
                }

                // Every build starts from the non-primary base of 100. The primary check inside
                // the loop raises it to 200, and with no shapes the field keeps 100.
                zIndex = 100f

                // Map polygons are created in the order collected: collection members first, then
                // either a top-level MultiPolygon's parts or a top-level Polygon.
                for (polygon in polygons) {
                    // A fresh options object is used for each shape. Only the outer boundary is
                    // added to it, so any holes in the GeoJSON polygon are drawn filled.
                    val options = PolygonOptions()
                    options.strokeColor(PolygonStyle.strokeColor())
                    options.fillColor(PolygonStyle.fillColor())
                    options.strokeWidth(PolygonStyle.strokeWidth())
                    // Edges are drawn as straight segments on the map projection rather than as
                    // great-circle arcs, the same non-geodesic choice the companion's zone tests
                    // use.
                    options.geodesic(false)
                    // Taps on these shapes reach the map's polygon click listener only when this
                    // is true. RegionOverlayManager.indexOfPolygon can then map a tapped Polygon
                    // back to its overlay.
                    options.clickable(clickable)
                    // Each GeoJsonPolygon becomes one map Polygon. A MultiPolygon with three parts
                    // yields three entries in `polygons`, all styled, shown and removed together.
                    options.addAll(polygon.outerBoundaryCoordinates)

                    // Checked for each polygon, but the result depends only on the region, so
                    // every polygon of one overlay gets the same value: 200 for a primary region,
                    // 100 otherwise.
                    if (regionData.isPrimary()) zIndex = 200f

                    // Because all polygons share one z-index, the overlay layers as a single unit
                    // against other overlays.
                    options.zIndex(zIndex)

                    // addPolygon draws at once using the options' visibility, which defaults to
                    // visible. The shape can therefore appear before the manager's setVisible call
                    // that follows construction.
                    val googleMapsPolygon = map.addPolygon(options)
                    // Stored in the field rather than in the shadowing local list, so later
                    // styling, visibility and removal calls can reach the handle.
                    this.polygons.add(googleMapsPolygon)
                }
            }
        }

        /**
         * Gives every polygon the highlight look and lifts it 200 above the overlay's base. For
         * example, a non-primary overlay at base 103 is raised to 303. The lowest highlighted
         * value, 300, stays above every unhighlighted base, at most 200 plus the last index, while
         * the manager holds at most 100 overlays. Clickability is switched off, so taps on the
         * selected region do not reach the click listener until applyNormalStyle restores it.
         */
        private fun applyHighlightStyle() {
            isHighlighted = true
            for (polygon in polygons) {
                polygon.setStrokeWidth(PolygonStyle.highlightStrokeWidth())
                polygon.setStrokeColor(PolygonStyle.highlightStrokeColor())
                polygon.setFillColor(PolygonStyle.highlightFillColor())
                polygon.setClickable(false)
                polygon.setZIndex(zIndex + 200f)
            }
        }

        /**
         * Restores the construction-time stroke and fill and returns each polygon to the overlay's
         * current base z-index.
         */
        private fun applyNormalStyle() {
            isHighlighted = false
            for (polygon in polygons) {
                polygon.setStrokeWidth(PolygonStyle.strokeWidth())
                polygon.setStrokeColor(PolygonStyle.strokeColor())
                polygon.setFillColor(PolygonStyle.fillColor())
                // Clickability is restored here to the clickable flag the constructor was given.
                // highlightRegion calls applyHighlight(false) on every overlay it does not select,
                // so all of those return to that setting after any highlight.
                polygon.setClickable(clickable)
                // This reads the current base, so after updateZIndex the overlay returns to its
                // sorted layer rather than to the 100 or 200 that init set.
                polygon.setZIndex(zIndex)
            }
        }

        /**
         * This is an identity match on map Polygon handles. Only handles created by this overlay
         * match, and an empty overlay matches none.
         */
        fun containsPolygon(polygon: Polygon): Boolean = polygon in polygons

        /**
         * Regions are matched by id only, never by geometry or area. Two DTOs carrying the same
         * region_id count as the same region.
         */
        fun containsRegion(region: SpeciesRegionDataDTO): Boolean = matchesName(region.region_id)

        /**
         * name may be null. How a null or non-matching id is treated is decided entirely by the
         * DTO's matchesRegionId.
         */
        fun matchesName(name: String?): Boolean = regionData.matchesRegionId(name)

        /**
         * Takes each polygon off the map but keeps its handle in the list.
         * RegionOverlayManager.clear empties its own list right after calling this, so removed
         * overlays are not restyled.
         */
        fun removeAll() {
            for (polygon in polygons) {
                polygon.remove()
            }
        }

        /**
         * For example, base 105 gives zIndex 105 for a normal region and 205 for a primary one. If
         * the overlay is highlighted, its polygons then sit at 305 or 405. Re-applying the current
         * style is what pushes the new value to the map polygons, since changing the field alone
         * does not move them.
         */
        fun updateZIndex(baseZIndex: Float) {
            zIndex = if (regionData.isPrimary()) baseZIndex + 100f else baseZIndex
            applyHighlight(isHighlighted)
        }

        /**
         * This is the single switch between the two styles. Both style methods also set
         * isHighlighted, so the flag always matches the last style applied.
         */
        fun applyHighlight(highlighted: Boolean) {
            isHighlighted = highlighted
            if (highlighted) applyHighlightStyle() else applyNormalStyle()
        }

        /**
         * Only shows or hides the existing polygons. Style, clickability and z-index are left
         * untouched, so a hidden highlighted overlay reappears highlighted.
         */
        fun setVisible(visible: Boolean, map: GoogleMap) {
            for (polygon in polygons) {
                polygon.setVisible(visible)
            }
        }
    }

    /**
     * Owns every RegionPolygons it creates. An overlay's position in overlays is the index
     * returned by the lookup methods and accepted by regionAt. Entries are only appended, by
     * addRegion, and only removed all at once, by clear, so an index stays valid until the next
     * clear.
     */
    class RegionOverlayManager {
        private val overlays = ArrayList<RegionPolygons>()
        /**
         * When set, a newly added region is visible only if it matches this id, overriding
         * defaultVisible. clear resets it to null.
         */
        private var pinnedName: String? = null
        /**
         * Id of the last region found by highlightRegion. clear resets it to null.
         */
        private var selectedName: String? = null

        /**
         * Creates the overlay, which draws it, then sets its visibility, then appends it, so its
         * index equals the list size before the call. With pinnedName null and defaultVisible
         * false, the new polygons are hidden. With pinnedName equal to this region's id, they are
         * shown whatever defaultVisible says. The new overlay is not z-sorted or highlighted here;
         * reapplyZIndex and highlightRegion must run again to include it.
         */
        fun addRegion(
            region: SpeciesRegionDataDTO,
            map: GoogleMap,
            defaultVisible: Boolean = false,
            clickable: Boolean = false,
        ) {
            val overlay = RegionPolygons(region, map, clickable)
            // The let yields null only when pinnedName is null, because matchesName returns a
            // non-null Boolean. defaultVisible therefore applies only when nothing is pinned.
            overlay.setVisible(
                pinnedName?.let(overlay::matchesName) ?: defaultVisible,
                map
            )
            // The overlay is listed only after its initial visibility is decided.
            overlays.add(overlay)
        }

        /**
         * Scans the list in order and returns the first overlay that owns this handle, or -1 when
         * none does. The result can be passed straight to regionAt.
         */
        fun indexOfPolygon(polygon: Polygon): Int {
            var index = 0
            for (overlay in overlays) {
                if (overlay.containsPolygon(polygon)) return index
                index++
            }
            // -1 is the shared not-found value, which regionAt maps to null.
            return -1
        }

        /**
         * Works like indexOfPolygon but matches by region_id. When ids repeat, the earliest-added
         * overlay wins.
         */
        fun indexOfRegion(region: SpeciesRegionDataDTO): Int {
            var index = 0
            for (overlay in overlays) {
                if (overlay.containsRegion(region)) return index
                index++
            }
            return -1
        }

        /**
         * Runs the same first-match scan keyed on an id string. highlightRegion, through
         * indexOfRegion, and reapplyZIndex follow the same first-match rule for repeated ids.
         */
        fun indexOfName(name: String): Int {
            var index = 0
            for (overlay in overlays) {
                if (overlay.matchesName(name)) return index
                index++
            }
            return -1
        }

        /**
         * Accepts the -1 sentinel from the lookups and any index at or past the end, returning
         * null for both. Callers must pass -1 or a non-negative index, because any other negative
         * value reaches ArrayList's bounds check and throws.
         */
        fun regionAt(index: Int): SpeciesRegionDataDTO? {
            if (index == -1 || index >= overlays.size) return null
            return overlays[index].regionData
        }

        /**
         * Orders overlays by area_size, largest first. For example, areas 50, 10 and 30 sort as
         * 50, 30, 10.
         */
        private class AreaComparator : Comparator<RegionPolygons> {
            override fun compare(first: RegionPolygons, second: RegionPolygons): Int {
                // The arguments are swapped relative to ascending order, which reverses the order.
                // compareValues ranks null below any value, so if area_size can be null, such
                // regions land after every sized region here.
                return compareValues(second.regionData.area_size, first.regionData.area_size)
            }
        }

        /**
         * Stacks regions so that smaller ones draw above larger ones. In the 50, 30, 10 example
         * they get bases 100, 101 and 102, so the smallest, at 102, is on top. updateZIndex lifts
         * primary regions by a further 100. sortedWith returns a new list and leaves overlays in
         * insertion order, so indices handed out earlier stay valid.
         */
        fun reapplyZIndex() {
            for ((index, region) in overlays.sortedWith(AreaComparator()).withIndex()) {
                // The overlay to update is found by id rather than taken from the sorted element
                // itself. With distinct ids both are the same object. With repeated ids, the
                // first-added overlay is updated each time and keeps the last base assigned, while
                // the others keep their previous z-index.
                val basePolygon = overlays.firstOrNull { it.matchesName(region.regionData.region_id) }
                // updateZIndex also re-applies the current style, so highlighted overlays stay
                // highlighted at their new height.
                basePolygon?.updateZIndex(100f + index)
            }
        }

        /**
         * Every polygon is removed from the map before the overlays are dropped, so no drawn shape
         * outlives its owner. Afterwards every lookup returns -1 and regionAt returns null until
         * regions are added again.
         */
        fun clear() {
            for (region in overlays) {
                region.removeAll()
            }
            overlays.clear()
            selectedName = null
            // Both names end up null, so the next addRegion falls back to defaultVisible.
            pinnedName = selectedName
        }

        /**
         * Leaves exactly one overlay highlighted and sets all others to normal, including any
         * previously highlighted one. With three overlays and the region at index 1, overlays 0
         * and 2 get applyHighlight(false) and overlay 1 gets applyHighlight(true). If the region
         * is not found, nothing changes and the earlier highlight remains.
         */
        fun highlightRegion(region: SpeciesRegionDataDTO) {
            val selectedIndex = indexOfRegion(region)
            if (selectedIndex != -1) {
                var index = 0
                for (overlay in overlays) {
                    // overlays[index] is read in step with the loop counter, so it is the same
                    // object as overlay.
                    overlays[index].applyHighlight(index == selectedIndex)
                    index++
                }
                // The id is taken from the listed overlay's own data, so the stored value is that
                // region's id even when the argument is a different DTO carrying the same id.
                selectedName = overlays[selectedIndex].regionData.region_id
            }
        }
    }

    /**
     * Static geometry helpers that need no map or overlay. isInAnyZone short-circuits in its
     * listed order, B, D, K, A, C, I, G, E, H, F, L. It builds only the rings up to the first
     * match, and all eleven for a point outside every zone. Because it reports only membership and
     * not which zone matched, any overlap between rings cannot change its result.
     */
    companion object {
        // True when the point lies inside any of the predefined boundary polygons.
        fun isInAnyZone(point: LatLng): Boolean = isInZoneB(point) ||
                isInZoneD(point) ||
                isInZoneK(point) ||
                isInZoneA(point) ||
                isInZoneC(point) ||
                isInZoneI(point) ||
                isInZoneG(point) ||
                isInZoneE(point) ||
                isInZoneH(point) ||
                isInZoneF(point) ||
                isInZoneL(point)

        /**
         * Builds a new vertex list on every call and tests the point with
         * PolyUtil.containsLocation. Passing false for geodesic makes each edge a rhumb line
         * rather than a great-circle arc, which can change the answer for points close to long
         * edges. Vertices must stay in boundary order, because reordering them would make the ring
         * cross itself.
         */
        fun isInZoneA(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(25.680871847577, -88.3162876433615))
            coordinates.add(LatLng(25.9338809564663, -87.5094322320904))
            coordinates.add(LatLng(29.9137354125708, -87.5094322320904))
            coordinates.add(LatLng(30.2788878753704, -87.5187368976317))
            coordinates.add(LatLng(30.3351231378551, -87.5024525639714))
            coordinates.add(LatLng(30.4388572514204, -87.3734305357401))
            coordinates.add(LatLng(30.5122688947348, -87.4448310756352))
            coordinates.add(LatLng(30.6218222355884, -87.3836144499194))
            coordinates.add(LatLng(30.688232609199, -87.4039298931892))
            coordinates.add(LatLng(30.7441217282783, -87.5136332868461))
            coordinates.add(LatLng(30.7929981241013, -87.5380118187698))
            coordinates.add(LatLng(30.8523146429741, -87.615210503195))
            coordinates.add(LatLng(30.8592906475635, -87.623336680503))
            coordinates.add(LatLng(30.9569013968302, -87.5827057939634))
            coordinates.add(LatLng(30.9917382390632, -87.5908319712713))

            // Blank lines split the vertex list into runs but mean nothing to the test; every add
            // extends the same ring in sequence.
            coordinates.add(LatLng(30.9866280186115, -84.9845487057132))
            coordinates.add(LatLng(31.0448968670627, -84.9949754123464))
            coordinates.add(LatLng(31.2168458808593, -85.0851128913542))
            coordinates.add(LatLng(31.5290791474816, -85.0336057604926))
            coordinates.add(LatLng(31.6409656302697, -85.0567839693803))
            coordinates.add(LatLng(31.8512104801204, -85.1211678829572))
            coordinates.add(LatLng(32.0325992809398, -85.0413318301218))
            coordinates.add(LatLng(32.128611841486, -85.0413318301218))
            coordinates.add(LatLng(32.2528416557593, -84.8765090113649))
            coordinates.add(LatLng(32.3116281348734, -84.9563450642002))
            coordinates.add(LatLng(32.3333912324403, -84.9872493427172))
            coordinates.add(LatLng(32.4138691924393, -84.948618994571))
            coordinates.add(LatLng(32.4616869622526, -84.9589204207433))
            coordinates.add(LatLng(32.5963095563998, -85.0593593259234))
            coordinates.add(LatLng(32.7567237276767, -85.1082911002419))
            coordinates.add(LatLng(32.8800893774153, -85.1829764399911))

            coordinates.add(LatLng(34.050933849055, -85.4070324592389))
            coordinates.add(LatLng(34.9887989575437, -85.6001841999697))
            coordinates.add(LatLng(35.0141138094814, -88.2038696650213))
            coordinates.add(LatLng(34.99301864341, -88.2038696650213))
            coordinates.add(LatLng(34.936034534457, -88.1678146734183))
            coordinates.add(LatLng(34.8895737454031, -88.1369103949013))
            coordinates.add(LatLng(34.885348733586, -88.1060061163844))

            coordinates.add(LatLng(33.3868877837458, -88.2991578571152))
            coordinates.add(LatLng(31.894951357124, -88.4794328151307))
            coordinates.add(LatLng(30.1543059402303, -88.3910707727484))
            coordinates.add(LatLng(29.9869558729835, -88.3942759181432))
            coordinates.add(LatLng(25.680871847577, -88.3162876433615))
            // The last vertex repeats the first, adding a zero-length closing edge. PolyUtil joins
            // the last vertex to the first on its own, so the repeat does not change the result.
            // Its crossing-count rule means a self-crossing ring would flip between inside and
            // outside.
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * Same construction as isInZoneA, but here the last vertex does not repeat the first.
         * PolyUtil closes the ring from the last vertex back to the first, so the answer is the
         * same as if the first vertex were appended.
         */
        fun isInZoneB(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(29.9235329336574, -87.51608308520802))
            coordinates.add(LatLng(25.94199983950164, -87.5272837196636))

            coordinates.add(LatLng(24.46094560508001, -83.40383290443611))
            coordinates.add(LatLng(24.13809997596878, -83.10019274579625))

            coordinates.add(LatLng(23.98509083920689, -81.84865022200303))
            coordinates.add(LatLng(24.03112507626101, -80.67657236376353))

            coordinates.add(LatLng(24.87686031654257, -79.74307913538736))

            coordinates.add(LatLng(26.34039180136313, -79.44940473422659))
            coordinates.add(LatLng(28.13326711457027, -79.59508140387035))

            coordinates.add(LatLng(30.44182397438817, -80.22200936649952))
            coordinates.add(LatLng(30.93803796051607, -80.89024941975924))

            coordinates.add(LatLng(30.71376161678362, -81.43454235817502))
            coordinates.add(LatLng(30.72865410445814, -81.60945450508964))
            coordinates.add(LatLng(30.78219970187378, -81.78445362156576))
            coordinates.add(LatLng(30.82507595463558, -81.90227194725949))
            coordinates.add(LatLng(30.8269298583634, -81.95911662997251))
            coordinates.add(LatLng(30.71327461950828, -82.0527036396161))
            coordinates.add(LatLng(30.60577218709508, -82.02837271599142))
            coordinates.add(LatLng(30.38325630013463, -82.04277270115833))
            coordinates.add(LatLng(30.37898992588076, -82.1614959969052))
            coordinates.add(LatLng(30.57583068678949, -82.20861468606971))

            coordinates.add(LatLng(30.71548275922295, -84.85464421554454))
            coordinates.add(LatLng(30.75364581766782, -84.89697254082641))
            coordinates.add(LatLng(30.83432907427351, -84.92119143874571))
            coordinates.add(LatLng(30.88182335804314, -84.92857370455923))
            coordinates.add(LatLng(31.00673399614932, -84.99599048557828))
            coordinates.add(LatLng(31.00445908766519, -85.36131624027455))
            coordinates.add(LatLng(30.99625122141877, -86.31498983717763))
            coordinates.add(LatLng(30.99802677699987, -86.32236922264757))
            coordinates.add(LatLng(30.99807193891484, -86.32422685835606))
            coordinates.add(LatLng(30.99944297349711, -87.60845962558611))
            coordinates.add(LatLng(30.96557797684607, -87.59314535864232))
            coordinates.add(LatLng(30.86752348512811, -87.63611331989769))
            coordinates.add(LatLng(30.83733625147255, -87.62326088490867))
            coordinates.add(LatLng(30.77802907486124, -87.5523314315605))
            coordinates.add(LatLng(30.73910630439613, -87.53360135698104))
            coordinates.add(LatLng(30.69653835802594, -87.46397146156222))
            coordinates.add(LatLng(30.66749168491358, -87.41152729936665))
            coordinates.add(LatLng(30.61199216434601, -87.40335192754496))
            coordinates.add(LatLng(30.54269249397478, -87.44386877827517))
            coordinates.add(LatLng(30.50811248510042, -87.4500108845425))
            coordinates.add(LatLng(30.49400913421867, -87.43423469605263))
            coordinates.add(LatLng(30.4784449203347, -87.43726831670517))
            coordinates.add(LatLng(30.45807736889089, -87.41962418283532))
            coordinates.add(LatLng(30.443925672993, -87.39403261986223))
            coordinates.add(LatLng(30.41432016755131, -87.43292025149162))
            coordinates.add(LatLng(30.334026629944, -87.50834133929916))
            coordinates.add(LatLng(30.27493676209346, -87.5285204356711))
            // The check costs time in proportion to the vertex count, and the list is rebuilt each
            // call, so frequent calls repeat that allocation.
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * An explicitly closed ring whose first and last vertices match, tested with the same
         * non-geodesic rule as the other zones. Here too the blank-line-free list is one ordered
         * boundary.
         */
        fun isInZoneC(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(30.8044968805278, -81.181422828894))
            coordinates.add(LatLng(30.9210368587321, -80.8929233232832))
            coordinates.add(LatLng(30.4540291826048, -80.2098583173516))
            coordinates.add(LatLng(31.549306990971, -79.0413421038504))
            coordinates.add(LatLng(31.9607559848036, -80.6118469322249))
            coordinates.add(LatLng(32.0327511538333, -80.7816312379951))
            coordinates.add(LatLng(32.1137909266215, -81.0572837299881))
            coordinates.add(LatLng(32.340346560695, -81.1100201741187))
            coordinates.add(LatLng(32.4772744339261, -81.1708699173464))
            coordinates.add(LatLng(32.6106415201874, -81.3737023947717))
            coordinates.add(LatLng(32.8427044036432, -81.4061555911598))
            coordinates.add(LatLng(33.0197560577395, -81.4791752830329))
            coordinates.add(LatLng(33.1387256971371, -81.6941777091039))
            coordinates.add(LatLng(33.2439643170653, -81.767197400977))
            coordinates.add(LatLng(33.3660180809681, -81.9010668360778))
            coordinates.add(LatLng(33.4553560782417, -81.9012678035165))
            coordinates.add(LatLng(33.6084103187347, -82.0739171031227))
            coordinates.add(LatLng(33.6312309864852, -82.1698333806817))
            coordinates.add(LatLng(33.7771400404037, -82.2465664027289))
            coordinates.add(LatLng(33.9705418351774, -82.5425366306253))
            coordinates.add(LatLng(34.1453623011919, -82.6658575589155))
            coordinates.add(LatLng(34.1544340272689, -82.6932622096466))
            coordinates.add(LatLng(34.2813358286789, -82.7425905809627))
            coordinates.add(LatLng(34.3537652711241, -82.7919189522788))
            coordinates.add(LatLng(34.3809101942778, -82.8193236030099))
            coordinates.add(LatLng(34.4848842144332, -82.8659115092529))
            coordinates.add(LatLng(34.4961779420487, -82.9152398805689))
            coordinates.add(LatLng(34.4939193188827, -83.0084156930549))
            coordinates.add(LatLng(34.5503665391054, -83.0851487151021))
            coordinates.add(LatLng(34.6112865550439, -83.1481794117837))
            coordinates.add(LatLng(34.6360930161248, -83.227652898904))
            coordinates.add(LatLng(34.7159689491439, -83.375274466731))
            coordinates.add(LatLng(35.0095591524848, -83.107833469145))
            coordinates.add(LatLng(34.9997772925686, -83.6213449466295))
            coordinates.add(LatLng(34.9919509625981, -83.6261217975828))
            coordinates.add(LatLng(34.9939076152558, -84.3307073132011))
            coordinates.add(LatLng(34.9919509625981, -85.6156802196506))
            coordinates.add(LatLng(32.8537266000954, -85.1881520593263))
            coordinates.add(LatLng(32.5884848670036, -85.0878381893061))
            coordinates.add(LatLng(32.4414598595929, -84.9708053409492))
            coordinates.add(LatLng(32.3264924810487, -85.0137969995292))
            coordinates.add(LatLng(32.267944186807, -84.9206484059391))
            coordinates.add(LatLng(32.1406228617843, -85.0735076364461))
            coordinates.add(LatLng(31.8935583122321, -85.1188877205028))
            coordinates.add(LatLng(31.8327027963971, -85.1427719752696))
            coordinates.add(LatLng(31.682420932573, -85.1284414224095))
            coordinates.add(LatLng(31.5848104718832, -85.0782844873994))
            coordinates.add(LatLng(31.4524665310391, -85.0950034657361))
            coordinates.add(LatLng(31.2729949286484, -85.1260529969329))
            coordinates.add(LatLng(31.1565636527513, -85.0997803166894))
            coordinates.add(LatLng(30.9150756892567, -84.9803590428559))
            coordinates.add(LatLng(30.7469019971017, -84.9349789587991))
            coordinates.add(LatLng(30.6976247413432, -84.8585493435455))
            coordinates.add(LatLng(30.5628051998913, -82.2370135403503))
            coordinates.add(LatLng(30.3750615675908, -82.1997541029142))
            coordinates.add(LatLng(30.3478581877902, -82.1567624443341))
            coordinates.add(LatLng(30.3577512012847, -82.0306535791658))
            coordinates.add(LatLng(30.3923688691593, -82.0220552474498))
            coordinates.add(LatLng(30.5924158204129, -81.9790635888697))
            coordinates.add(LatLng(30.6466784635353, -82.0134569157338))
            coordinates.add(LatLng(30.7304790437978, -82.0220552474498))
            coordinates.add(LatLng(30.7698894279036, -81.9761974782977))
            coordinates.add(LatLng(30.8018984858117, -81.9274735985736))
            coordinates.add(LatLng(30.732942665245, -81.7325780796772))
            coordinates.add(LatLng(30.7009106751927, -81.5548792242128))
            coordinates.add(LatLng(30.7107678053531, -81.3456531524563))
            coordinates.add(LatLng(30.8044968805278, -81.181422828894))
            // Returns true only for points strictly inside by the crossing rule. The result for a
            // point exactly on an edge depends on PolyUtil rather than on anything here.
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * The ring is not closed explicitly: the final vertex differs from the first, and PolyUtil
         * supplies the closing edge. The blank lines inside the list are only visual grouping.
         */
        fun isInZoneD(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(31.00514261636145, -89.72802763427367))
            coordinates.add(LatLng(31.00536526878309, -90.99923277144933))
            coordinates.add(LatLng(31.00365143381931, -91.568313287415))
            coordinates.add(LatLng(31.44315702708689, -91.43451440938207))
            coordinates.add(LatLng(31.64863028021406, -91.36252608852683))
            coordinates.add(LatLng(31.74390954424341, -91.26490757264176))
            coordinates.add(LatLng(32.10460362183684, -91.0167406934691))
            coordinates.add(LatLng(32.3568820173063, -90.87522876363914))
            coordinates.add(LatLng(32.63079257498133, -90.9949960747662))
            coordinates.add(LatLng(33.02375144112878, -91.07723370175069))
            coordinates.add(LatLng(33.02624866111803, -94.05878339081688))

            coordinates.add(LatLng(31.99563436435026, -94.06010529577934))

            coordinates.add(LatLng(31.80332064422616, -93.8731381350631))
            coordinates.add(LatLng(31.64780198627075, -93.8297938774561))
            coordinates.add(LatLng(31.58600016542982, -93.8418834036294))
            coordinates.add(LatLng(31.48461332837364, -93.77314071221242))
            coordinates.add(LatLng(31.29828959547534, -93.6945862234133))
            coordinates.add(LatLng(31.13859912040229, -93.58411224853536))
            coordinates.add(LatLng(31.00051523353008, -93.58991975452098))
            coordinates.add(LatLng(30.8456951283911, -93.58428143330839))
            coordinates.add(LatLng(30.72936197901263, -93.63730061451326))
            coordinates.add(LatLng(30.55707787055679, -93.74985335839509))
            coordinates.add(LatLng(30.44346042082212, -93.7358848500033))
            coordinates.add(LatLng(30.35753383480793, -93.77038866910524))
            coordinates.add(LatLng(30.27521342460298, -93.73366536259593))
            coordinates.add(LatLng(30.13109045858463, -93.73478493723533))
            coordinates.add(LatLng(30.03517419302293, -93.76341279477181))
            coordinates.add(LatLng(29.81578133304241, -93.93875688425724))
            coordinates.add(LatLng(29.68050209819298, -93.84876278156376))
            coordinates.add(LatLng(29.36772787304217, -93.83906060187697))
            coordinates.add(LatLng(28.76135207550212, -93.72711996161566))
            coordinates.add(LatLng(26.23447803501207, -93.06736839189706))
            coordinates.add(LatLng(25.88128476043169, -92.12568419668095))
            coordinates.add(LatLng(25.7030821328905, -91.21084052752032))
            coordinates.add(LatLng(25.77869794721003, -90.22282000975186))
            coordinates.add(LatLng(25.68259389522611, -88.32190405339703))
            coordinates.add(LatLng(29.04225053238241, -88.38020212067683))
            coordinates.add(LatLng(29.9918881767301, -88.39295577800092))
            coordinates.add(LatLng(30.1824844400541, -88.8768651676097))
            coordinates.add(LatLng(30.16564818692975, -89.08530434309434))
            coordinates.add(LatLng(30.22878578453397, -89.17358357174278))
            coordinates.add(LatLng(30.18712637479268, -89.43585264715435))
            coordinates.add(LatLng(30.23006272954112, -89.59911547747002))
            coordinates.add(LatLng(30.35087993685039, -89.6033534320953))
            coordinates.add(LatLng(30.59279107574757, -89.79158332514302))
            coordinates.add(LatLng(30.74562051193706, -89.80636912031328))
            coordinates.add(LatLng(30.96283277549102, -89.70411964577748))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * Explicitly closed, with first and last vertices equal. Like every zone test, it
         * allocates its list per call and shares no state with the overlays.
         */
        fun isInZoneE(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(25.6684914347729, -88.310930133069))
            coordinates.add(LatLng(29.997681758355, -88.3926436602822))
            coordinates.add(LatLng(31.9175352203787, -88.4580144820528))
            coordinates.add(LatLng(34.8966045601717, -88.0951434577682))
            coordinates.add(LatLng(34.9142142874022, -88.1360438669729))
            coordinates.add(LatLng(35.0005310988838, -88.2014845217004))
            coordinates.add(LatLng(35.0013686805058, -88.6994470037676))
            coordinates.add(LatLng(34.9988559099187, -89.0235827467148))
            coordinates.add(LatLng(35.0005310988838, -89.7291148054957))
            coordinates.add(LatLng(34.9996935086881, -90.3139906571228))
            coordinates.add(LatLng(34.9071871188676, -90.3264636295843))
            coordinates.add(LatLng(34.8713522677976, -90.4013560407636))
            coordinates.add(LatLng(34.8969501848262, -90.4523244872606))
            coordinates.add(LatLng(34.8517217990694, -90.5105741404001))
            coordinates.add(LatLng(34.7201623734682, -90.5792255173145))
            coordinates.add(LatLng(34.5926747936929, -90.6052298267517))
            coordinates.add(LatLng(34.5438525439274, -90.571944310672))
            coordinates.add(LatLng(34.4718517391914, -90.6125110333941))
            coordinates.add(LatLng(34.41609415839, -90.6104306886392))
            coordinates.add(LatLng(34.3826217519914, -90.7061265473683))
            coordinates.add(LatLng(34.3714613082192, -90.7768582690376))
            coordinates.add(LatLng(34.230540377203, -90.9609687798534))
            coordinates.add(LatLng(34.1212502716937, -90.9682499864959))
            coordinates.add(LatLng(34.0583659456116, -90.9620089522309))
            coordinates.add(LatLng(33.9790479712278, -91.0961911889272))
            coordinates.add(LatLng(33.8046335304234, -91.1034723955696))
            coordinates.add(LatLng(33.7674596883494, -91.1638023934641))
            coordinates.add(LatLng(33.6852742503373, -91.2376546322659))
            coordinates.add(LatLng(33.6238000868699, -91.227252908491))
            coordinates.add(LatLng(33.5484127506387, -91.2397349770209))
            coordinates.add(LatLng(33.4295659331267, -91.2366144598884))
            coordinates.add(LatLng(33.2522950536417, -91.1284365326294))
            coordinates.add(LatLng(33.1687487138737, -91.1097134298346))
            coordinates.add(LatLng(33.1330431706374, -91.2085298056962))
            coordinates.add(LatLng(33.0964516952572, -91.2095699780737))
            coordinates.add(LatLng(33.0493831229489, -91.1710836001065))
            coordinates.add(LatLng(32.9150123371618, -91.2262127361135))
            coordinates.add(LatLng(32.8809509356456, -91.1918870476563))
            coordinates.add(LatLng(32.8608573033901, -91.1710836001065))
            coordinates.add(LatLng(32.7629450097026, -91.170043427729))
            coordinates.add(LatLng(32.7183242184344, -91.1211553259869))
            coordinates.add(LatLng(32.6964431225213, -91.1180348088545))
            coordinates.add(LatLng(32.6675518609517, -91.1502801525567))
            coordinates.add(LatLng(32.6220072755955, -91.167963082974))
            coordinates.add(LatLng(32.4589081368337, -91.1159544640995))
            coordinates.add(LatLng(32.4035977671333, -91.0244192948804))
            coordinates.add(LatLng(32.3473747333795, -91.006736364463))
            coordinates.add(LatLng(32.3218871586582, -90.9162413676214))
            coordinates.add(LatLng(32.3016677728156, -90.9890534340457))
            coordinates.add(LatLng(32.1969823973672, -91.1773246343715))
            coordinates.add(LatLng(32.1397503794491, -91.1794049791265))
            coordinates.add(LatLng(32.1018694443964, -91.1627622210866))
            coordinates.add(LatLng(32.0128314934459, -91.1679630829741))
            coordinates.add(LatLng(31.9016330720216, -91.233493942756))
            coordinates.add(LatLng(31.8521683626716, -91.3520735937899))
            coordinates.add(LatLng(31.6903397657556, -91.4155241088168))
            coordinates.add(LatLng(31.6496170488096, -91.4207249707042))
            coordinates.add(LatLng(31.645189590837, -91.4685729000687))
            coordinates.add(LatLng(31.6531588633577, -91.5195413465658))
            coordinates.add(LatLng(31.6257062709664, -91.5195413465658))
            coordinates.add(LatLng(31.6044470860615, -91.5247422084532))
            coordinates.add(LatLng(31.3942522494412, -91.5902730682351))
            coordinates.add(LatLng(31.3143077692148, -91.553867035023))
            coordinates.add(LatLng(31.2858666929201, -91.5549072074004))
            coordinates.add(LatLng(31.272531984014, -91.6110765157849))
            coordinates.add(LatLng(31.272531984014, -91.655803928017))
            coordinates.add(LatLng(31.2600845548637, -91.6630851346595))
            coordinates.add(LatLng(31.2173951928588, -91.655803928017))
            coordinates.add(LatLng(31.0963373240874, -91.6297996185798))
            coordinates.add(LatLng(31.0509007805524, -91.5892328958576))
            coordinates.add(LatLng(31.0036594144899, -91.6620449622819))
            coordinates.add(LatLng(30.9947433223416, -91.5601080692879))
            coordinates.add(LatLng(30.9944977293831, -89.7353475974114))
            coordinates.add(LatLng(30.905062196076, -89.7774303434549))
            coordinates.add(LatLng(30.7686057499731, -89.8416528210944))
            coordinates.add(LatLng(30.6581774226281, -89.852537986796))
            coordinates.add(LatLng(30.634765367103, -89.831856171963))
            coordinates.add(LatLng(30.610410817982, -89.831856171963))
            coordinates.add(LatLng(30.5382479566772, -89.8035547411388))
            coordinates.add(LatLng(30.4632167212027, -89.7110308326751))
            coordinates.add(LatLng(30.3824936389306, -89.6772868190002))
            coordinates.add(LatLng(30.3308334191215, -89.6381002224744))
            coordinates.add(LatLng(30.2913654342616, -89.6468083550357))
            coordinates.add(LatLng(30.2076784052778, -89.6108873082204))
            coordinates.add(LatLng(30.155903935861, -89.5414652040238))
            coordinates.add(LatLng(30.1460040376529, -89.4756341868466))
            coordinates.add(LatLng(30.1855976674457, -89.1693768460656))
            coordinates.add(LatLng(30.1336277677873, -88.8402217601795))
            coordinates.add(LatLng(30.014736668196, -88.5883465640232))
            coordinates.add(LatLng(25.6827738629131, -88.4588494796661))
            coordinates.add(LatLng(25.6684914347729, -88.310930133069))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * A short ring of 12 adds, 11 of them distinct, since the last repeats the first. All
         * vertices have negative latitude and positive longitude, and none crosses the 180th
         * meridian, so the straight rhumb-line edges need no wrap-around handling.
         */
        fun isInZoneF(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(-28.971331505568, 140.877753171134))
            coordinates.add(LatLng(-28.9543562613023, 148.85183482659))
            coordinates.add(LatLng(-28.5548642773666, 149.439277001502))

            coordinates.add(LatLng(-27.8288319900671, 154.445513960495))
            coordinates.add(LatLng(-28.7075966080175, 166.751372493399))
            coordinates.add(LatLng(-43.6370099334187, 162.934939592339))

            coordinates.add(LatLng(-37.6146724098462, 150.153432928071))

            coordinates.add(LatLng(-36.8147143101541, 148.052301465347))

            coordinates.add(LatLng(-36.174920598599, 147.771244895179))
            coordinates.add(LatLng(-36.1421584728421, 144.711723097586))
            coordinates.add(LatLng(-34.0639473700176, 140.994120324804))

            coordinates.add(LatLng(-28.971331505568, 140.877753171134))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * The longest ring here, closed explicitly. Because the test walks every edge, this call
         * is the costliest of the zone checks, and isInAnyZone reaches it only after six other
         * zones fail.
         */
        fun isInZoneG(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(34.781119365728, -79.6807107977881))
            coordinates.add(LatLng(33.805845810984, -78.4767039647679))
            coordinates.add(LatLng(33.6984139138168, -78.3328104652119))
            coordinates.add(LatLng(32.9253837453955, -76.7793479904127))
            coordinates.add(LatLng(33.5992925222592, -75.4617065861524))
            coordinates.add(LatLng(34.2316551930922, -74.3567817322908))
            coordinates.add(LatLng(35.4046001675965, -73.9281470907065))
            coordinates.add(LatLng(35.9770710608983, -74.0233992332808))
            coordinates.add(LatLng(36.5530717102681, -74.1853278756571))
            coordinates.add(LatLng(36.5683735098662, -75.8427151564496))
            coordinates.add(LatLng(36.5604613555791, -76.2676037580039))
            coordinates.add(LatLng(36.5572468821248, -76.9185474653419))
            coordinates.add(LatLng(36.5468488317617, -76.9217834422046))
            coordinates.add(LatLng(36.5461989071641, -77.1531557878849))
            coordinates.add(LatLng(36.5507482645913, -77.1717626548453))
            coordinates.add(LatLng(36.5494484755067, -77.2639879954311))
            coordinates.add(LatLng(36.5494484755067, -78.2485339558961))
            coordinates.add(LatLng(36.5481486645633, -78.797841028333))
            coordinates.add(LatLng(36.5468488317617, -79.2217539973417))
            coordinates.add(LatLng(36.5448990415755, -80.0396471493796))
            coordinates.add(LatLng(36.5539976416696, -80.4514252051534))
            coordinates.add(LatLng(36.565044501767, -80.7442811112243))
            coordinates.add(LatLng(36.5656942678786, -80.9182148675924))
            coordinates.add(LatLng(36.5760897823173, -81.2296776406236))
            coordinates.add(LatLng(36.5806373798642, -81.43192619454))
            coordinates.add(LatLng(36.5838854998331, -81.4828928301269))
            coordinates.add(LatLng(36.5819366442514, -81.4950277433619))
            coordinates.add(LatLng(36.5923299721427, -81.6827144013963))
            coordinates.add(LatLng(36.5286488775827, -81.7150741700229))
            coordinates.add(LatLng(36.4714211400002, -81.7005122741409))
            coordinates.add(LatLng(36.4558062357213, -81.7223551179639))
            coordinates.add(LatLng(36.4291235001469, -81.7215461237482))
            coordinates.add(LatLng(36.4102448060608, -81.7458159502182))
            coordinates.add(LatLng(36.3959199769724, -81.7433889675712))
            coordinates.add(LatLng(36.3503234100159, -81.7320630485519))
            coordinates.add(LatLng(36.3470654897848, -81.7530968981592))
            coordinates.add(LatLng(36.363353727646, -81.8016365510991))
            coordinates.add(LatLng(36.3314255751888, -81.8728280420777))
            coordinates.add(LatLng(36.3177380738936, -81.886580943744))
            coordinates.add(LatLng(36.3040481686855, -81.9140867470767))
            coordinates.add(LatLng(36.1291279609843, -82.0338178909952))
            coordinates.add(LatLng(36.1284745415286, -82.0572787232495))
            coordinates.add(LatLng(36.115405010136, -82.0742676017784))
            coordinates.add(LatLng(36.1114837264715, -82.1147173125617))
            coordinates.add(LatLng(36.1160585383776, -82.1268522257967))
            coordinates.add(LatLng(36.1526474382361, -82.1397961332473))
            coordinates.add(LatLng(36.1513409855926, -82.1632569655016))
            coordinates.add(LatLng(36.1617919973158, -82.2142236010886))
            coordinates.add(LatLng(36.1506877511093, -82.2433473928525))
            coordinates.add(LatLng(36.1376219188809, -82.2554823060875))
            coordinates.add(LatLng(36.1395819324486, -82.2813701209888))
            coordinates.add(LatLng(36.1408885809588, -82.3015949763805))
            coordinates.add(LatLng(36.10625504369, -82.387348363241))
            coordinates.add(LatLng(36.0866443835846, -82.4156631607893))
            coordinates.add(LatLng(36.0127336435641, -82.4650118079449))
            coordinates.add(LatLng(35.9754249103371, -82.5459112295114))
            coordinates.add(LatLng(35.9675681917917, -82.5685630675501))
            coordinates.add(LatLng(35.9741155115472, -82.5920238998043))
            coordinates.add(LatLng(35.9944087517095, -82.5993048477453))
            coordinates.add(LatLng(36.0167063541668, -82.6010168937816))
            coordinates.add(LatLng(36.0283936141743, -82.5868073524205))
            coordinates.add(LatLng(36.0357946488642, -82.5848806349478))
            coordinates.add(LatLng(36.0704533942524, -82.63569780829))
            coordinates.add(LatLng(36.0459212535915, -82.6889233784731))
            coordinates.add(LatLng(36.0276145174392, -82.7204733770884))
            coordinates.add(LatLng(35.9991722141344, -82.7818874965304))
            coordinates.add(LatLng(35.977736303222, -82.7881493283166))
            coordinates.add(LatLng(35.9658466060423, -82.7838142140031))
            coordinates.add(LatLng(35.9508357430891, -82.792002763262))
            coordinates.add(LatLng(35.937772021845, -82.8103065792526))
            coordinates.add(LatLng(35.9293867048042, -82.814160014198))
            coordinates.add(LatLng(35.927631525886, -82.8218668840887))
            coordinates.add(LatLng(35.9510307076454, -82.8433016159724))
            coordinates.add(LatLng(35.9545399873836, -82.8770191717445))
            coordinates.add(LatLng(35.9502508465334, -82.8929145908941))
            coordinates.add(LatLng(35.94576649575, -82.9042340560462))
            coordinates.add(LatLng(35.9328969457527, -82.9056790941507))
            coordinates.add(LatLng(35.9307518170259, -82.9201294751959))
            coordinates.add(LatLng(35.9272414808353, -82.9254279482458))
            coordinates.add(LatLng(35.8903735428467, -82.9066424528871))
            coordinates.add(LatLng(35.8829588676251, -82.9095325290961))
            coordinates.add(LatLng(35.8772998326304, -82.9059199338348))
            coordinates.add(LatLng(35.8733968143162, -82.9076058116234))
            coordinates.add(LatLng(35.8689081055453, -82.9230195514049))
            coordinates.add(LatLng(35.865980549786, -82.9239829101413))
            coordinates.add(LatLng(35.8421657463318, -82.9215745133004))
            coordinates.add(LatLng(35.8372847806093, -82.9369882530819))
            coordinates.add(LatLng(35.8263503276243, -82.940119168975))
            coordinates.add(LatLng(35.8269361400886, -82.9463810007613))
            coordinates.add(LatLng(35.8161955578958, -82.9543287103362))
            coordinates.add(LatLng(35.794319334465, -82.9675748929609))
            coordinates.add(LatLng(35.7747819012219, -82.9959939756831))
            coordinates.add(LatLng(35.7831835860158, -83.0157428297781))
            coordinates.add(LatLng(35.790021511184, -83.0403084775549))
            coordinates.add(LatLng(35.7904122319964, -83.0624657284909))
            coordinates.add(LatLng(35.7911936678583, -83.0759527507997))
            coordinates.add(LatLng(35.7861141974073, -83.0887172540563))
            coordinates.add(LatLng(35.7730232966955, -83.1118378637286))
            coordinates.add(LatLng(35.7695059709672, -83.1294191606669))
            coordinates.add(LatLng(35.766183909385, -83.1641000751753))
            coordinates.add(LatLng(35.7323691577049, -83.1893882420044))
            coordinates.add(LatLng(35.7274814449551, -83.2016710658927))
            coordinates.add(LatLng(35.7274814449551, -83.2447813693442))
            coordinates.add(LatLng(35.7163363383998, -83.2585092313371))
            coordinates.add(LatLng(35.6646736947311, -83.3052182800407))
            coordinates.add(LatLng(35.6677434007082, -83.3446219762489))
            coordinates.add(LatLng(35.6602881957328, -83.355957286117))
            coordinates.add(LatLng(35.6401117981849, -83.379707459174))
            coordinates.add(LatLng(35.6177964665621, -83.4195474132311))
            coordinates.add(LatLng(35.6147909635555, -83.4476453763745))
            coordinates.add(LatLng(35.586233052842, -83.4809192800969))
            coordinates.add(LatLng(35.5696948683052, -83.4931197114618))
            coordinates.add(LatLng(35.5657853439315, -83.5008836223304))
            coordinates.add(LatLng(35.5675897634997, -83.5822198314297))
            coordinates.add(LatLng(35.5832263642007, -83.6055115640354))
            coordinates.add(LatLng(35.5717999178013, -83.6365672075097))
            coordinates.add(LatLng(35.5666875587948, -83.7752084730199))
            coordinates.add(LatLng(35.5254760545719, -83.841016860382))
            coordinates.add(LatLng(35.5209625597836, -83.8842729352212))
            coordinates.add(LatLng(35.4758136538803, -83.917916548985))
            coordinates.add(LatLng(35.4752114970588, -83.9367717610944))
            coordinates.add(LatLng(35.4664797163598, -83.9508207426661))
            coordinates.add(LatLng(35.4502180121577, -83.9944465275466))
            coordinates.add(LatLng(35.4119599393373, -84.0273507212277))
            coordinates.add(LatLng(35.3724778491632, -84.0140411597388))
            coordinates.add(LatLng(35.3564986877999, -84.0284598513518))
            coordinates.add(LatLng(35.3501664471484, -84.045096803213))
            coordinates.add(LatLng(35.3076371186376, -84.0373328923445))
            coordinates.add(LatLng(35.2991889156596, -84.0288295613932))
            coordinates.add(LatLng(35.2952662358688, -84.0310478216413))
            coordinates.add(LatLng(35.2837988509883, -84.0436179630476))
            coordinates.add(LatLng(35.2590479075124, -84.0909408483417))
            coordinates.add(LatLng(35.2457637961516, -84.1922413996745))
            coordinates.add(LatLng(35.2714243245489, -84.2129451619907))
            coordinates.add(LatLng(35.2714243245489, -84.2266244335211))
            coordinates.add(LatLng(35.2261355578986, -84.2924328208832))
            coordinates.add(LatLng(35.0637945310085, -84.3135062932408))
            coordinates.add(LatLng(34.9868947969345, -84.3231187543161))
            coordinates.add(LatLng(34.9847744888553, -83.6206696757312))
            coordinates.add(LatLng(34.988409269085, -83.6129057648626))
            coordinates.add(LatLng(34.9938611368366, -83.2638994858183))
            coordinates.add(LatLng(34.9974955135981, -83.1038150379092))
            coordinates.add(LatLng(35.078923750651, -82.7899312127941))
            coordinates.add(LatLng(35.0595578469296, -82.783646142091))
            coordinates.add(LatLng(35.0625840722781, -82.7592452793612))
            coordinates.add(LatLng(35.0901175673721, -82.6963945723299))
            coordinates.add(LatLng(35.1103835419894, -82.669775449352))
            coordinates.add(LatLng(35.1460636033302, -82.5414860649999))
            coordinates.add(LatLng(35.1608753058936, -82.4705017370586))
            coordinates.add(LatLng(35.1593640312103, -82.4505373948252))
            coordinates.add(LatLng(35.1623865524982, -82.4327913128399))
            coordinates.add(LatLng(35.1669201238352, -82.4265062421368))
            coordinates.add(LatLng(35.1904906205132, -82.4146755208132))
            coordinates.add(LatLng(35.1941162440997, -82.3950808886211))
            coordinates.add(LatLng(35.1708490145668, -82.3765953865531))
            coordinates.add(LatLng(35.1699423643238, -82.3658737953536))
            coordinates.add(LatLng(35.1950226247154, -82.2823193260061))
            coordinates.add(LatLng(35.1762887037199, -81.8264668450087))
            coordinates.add(LatLng(35.1521095218931, -81.2005477449853))
            coordinates.add(LatLng(35.1403195646469, -81.0600579292683))
            coordinates.add(LatLng(35.0619788361824, -81.0604276393097))
            coordinates.add(LatLng(35.0377657133736, -81.0526637284411))
            coordinates.add(LatLng(35.0326195001016, -81.0212383749255))
            coordinates.add(LatLng(35.0952601572987, -80.9354656453298))
            coordinates.add(LatLng(34.9317489443148, -80.7912787291992))
            coordinates.add(LatLng(34.8110260444775, -80.8071762609777))
            coordinates.add(LatLng(34.8031334576129, -80.5180630086338))
            coordinates.add(LatLng(34.7922040126981, -79.9557340357245))
            coordinates.add(LatLng(34.7909895404954, -79.6899125159863))
            coordinates.add(LatLng(34.781119365728, -79.6807107977881))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * 15 adds, 14 of them distinct, with the last repeating the first. Longitudes stay between
         * about 137 and 160 degrees, so no edge crosses the 180th meridian.
         */
        fun isInZoneH(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(-26.0295529333709, 137.966256280173))
            coordinates.add(LatLng(-16.1665673876483, 137.955433177257))
            coordinates.add(LatLng(-9.56254777143267, 139.733881036676))
            coordinates.add(LatLng(-9.76441012349442, 141.986328858627))
            coordinates.add(LatLng(-9.09107362650554, 144.614184650902))
            coordinates.add(LatLng(-15.4700661403107, 152.881192331198))
            coordinates.add(LatLng(-24.3812090448935, 159.621161118798))
            coordinates.add(LatLng(-28.2043946880903, 159.338768092068))
            coordinates.add(LatLng(-27.854976609809, 154.443686413574))
            coordinates.add(LatLng(-29.2290255737909, 151.40739734567))
            coordinates.add(LatLng(-28.7532651036315, 150.516949954892))
            coordinates.add(LatLng(-29.0374501408759, 148.994855153908))
            coordinates.add(LatLng(-29.0297797031602, 140.967669315862))
            coordinates.add(LatLng(-26.0433631858427, 140.948053154623))
            coordinates.add(LatLng(-26.0295529333709, 137.966256280173))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * Explicitly closed ring with matching first and last vertices, tested with the same
         * rhumb-line edges as the others.
         */
        fun isInZoneI(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(35.0070350559578, -83.1179903894454))
            coordinates.add(LatLng(34.9340151458603, -83.1674952652916))
            coordinates.add(LatLng(34.8358768560659, -83.2863069673224))
            coordinates.add(LatLng(34.7342312366063, -83.370465256261))
            coordinates.add(LatLng(34.6691123372985, -83.3424124932815))
            coordinates.add(LatLng(34.599188218483, -83.2079242472326))
            coordinates.add(LatLng(34.4727682556283, -83.0412578318838))
            coordinates.add(LatLng(34.4632450087089, -82.9769014932837))
            coordinates.add(LatLng(34.4680067679912, -82.8869676354964))
            coordinates.add(LatLng(34.4312661626357, -82.8580897912528))
            coordinates.add(LatLng(34.3570553548426, -82.8382878409143))
            coordinates.add(LatLng(34.3257172945072, -82.7970337777092))
            coordinates.add(LatLng(34.2773246996641, -82.779707071163))
            coordinates.add(LatLng(34.2602784173069, -82.7541295519758))
            coordinates.add(LatLng(34.198200777957, -82.7483539831271))
            coordinates.add(LatLng(34.1306138172247, -82.7153507325629))
            coordinates.add(LatLng(34.0848424567383, -82.6575950440757))
            coordinates.add(LatLng(34.0581880260494, -82.6476940689065))
            coordinates.add(LatLng(33.9241055327589, -82.556110048591))
            coordinates.add(LatLng(33.8501329920595, -82.412545908637))
            coordinates.add(LatLng(33.7644365880478, -82.2879586377574))
            coordinates.add(LatLng(33.6971906163027, -82.2467045745523))
            coordinates.add(LatLng(33.6079055071513, -82.1930742923855))
            coordinates.add(LatLng(33.5762901367869, -82.1361436851624))
            coordinates.add(LatLng(33.568040743471, -82.1188169786163))
            coordinates.add(LatLng(33.5295331537515, -82.0313583646213))
            coordinates.add(LatLng(33.4779336150186, -81.9851538138315))
            coordinates.add(LatLng(33.4669217328703, -81.9538007257956))
            coordinates.add(LatLng(33.4538433054595, -81.9298733691366))
            coordinates.add(LatLng(33.4318120213197, -81.9364740192494))
            coordinates.add(LatLng(33.404265049723, -81.9546258070597))
            coordinates.add(LatLng(33.353280121748, -81.9546258070597))
            coordinates.add(LatLng(33.1849560900347, -81.7978603668801))
            coordinates.add(LatLng(33.1158771708077, -81.7302037032236))
            coordinates.add(LatLng(33.0059297648992, -81.5123822495003))
            coordinates.add(LatLng(32.9491736839039, -81.5148574932926))
            coordinates.add(LatLng(32.8667433059133, -81.4835044052567))
            coordinates.add(LatLng(32.813365128355, -81.4414252607874))
            coordinates.add(LatLng(32.6773486934187, -81.4290490418258))
            coordinates.add(LatLng(32.6189924102448, -81.4273988792976))
            coordinates.add(LatLng(32.5647703496576, -81.3729435158669))
            coordinates.add(LatLng(32.5279084421859, -81.2887852269283))
            coordinates.add(LatLng(32.4638858116384, -81.2153529944231))
            coordinates.add(LatLng(32.4165354617414, -81.2161780756872))
            coordinates.add(LatLng(32.3447662637223, -81.1691484436333))
            coordinates.add(LatLng(32.3119982772737, -81.142745843182))
            coordinates.add(LatLng(32.2778232840435, -81.1419207619179))
            coordinates.add(LatLng(32.2422397137393, -81.1625477935205))
            coordinates.add(LatLng(32.2143212731035, -81.1559471434077))
            coordinates.add(LatLng(32.1752210525531, -81.1311947054846))
            coordinates.add(LatLng(32.1053574657281, -81.1171683239948))
            coordinates.add(LatLng(32.0752996740733, -81.0528119853948))
            coordinates.add(LatLng(32.0732022498866, -81.0016569470203))
            coordinates.add(LatLng(32.0256477327099, -80.9133732517613))
            coordinates.add(LatLng(32.0123560252636, -80.7871358183535))
            coordinates.add(LatLng(32.0249482172328, -80.7566078115817))
            coordinates.add(LatLng(31.9451684532325, -80.584165827384))
            coordinates.add(LatLng(31.5463394372386, -79.0462327139666))
            coordinates.add(LatLng(32.9302166655582, -76.7744631765287))
            coordinates.add(LatLng(33.7292290187518, -78.3451416317988))
            coordinates.add(LatLng(33.8833382819534, -78.553792644307))
            coordinates.add(LatLng(34.8164140638948, -79.6608021828921))
            coordinates.add(LatLng(34.8402022245475, -80.7620158600187))
            coordinates.add(LatLng(34.8367858914294, -80.7860650878204))
            coordinates.add(LatLng(34.943311045252, -80.7697464736828))
            coordinates.add(LatLng(35.1159109981954, -80.9336125573147))
            coordinates.add(LatLng(35.0574905467641, -81.0383236646978))
            coordinates.add(LatLng(35.1598378399301, -81.0043265519111))
            coordinates.add(LatLng(35.1648406595734, -81.1613932129857))
            coordinates.add(LatLng(35.1948511145233, -82.0018018410733))
            coordinates.add(LatLng(35.2065188543357, -82.3036962026193))
            coordinates.add(LatLng(35.2004073901432, -82.3390531999175))
            coordinates.add(LatLng(35.1992961654245, -82.3716904281927))
            coordinates.add(LatLng(35.2231841462017, -82.3886889845861))
            coordinates.add(LatLng(35.2192958841218, -82.4186064438384))
            coordinates.add(LatLng(35.1931841577263, -82.4383247692547))
            coordinates.add(LatLng(35.1615054806685, -82.5749931626573))
            coordinates.add(LatLng(35.1287022712267, -82.6946629996665))
            coordinates.add(LatLng(35.107567781514, -82.7225406321516))
            coordinates.add(LatLng(35.0775251294861, -82.836770931115))
            coordinates.add(LatLng(35.0070350559578, -83.1179903894454))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * Not closed explicitly: the final vertex differs from the first, and PolyUtil adds the
         * closing edge. Vertex order must be kept as listed for the ring to stay simple.
         */
        fun isInZoneK(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(33.05506381972039, -94.00541783372965))
            coordinates.add(LatLng(33.58603780751272, -94.01077976845556))
            coordinates.add(LatLng(33.60993540456293, -94.1947407214212))
            coordinates.add(LatLng(33.59086730595051, -94.36263169845834))
            coordinates.add(LatLng(33.96999039337108, -95.18698989558109))
            coordinates.add(LatLng(33.83592892154226, -96.18711814135868))
            coordinates.add(LatLng(33.77754117376217, -96.32837321710298))
            coordinates.add(LatLng(33.91716367589914, -96.63492239349706))
            coordinates.add(LatLng(33.95063810547389, -96.90307255349201))
            coordinates.add(LatLng(33.96369886319195, -97.00281540194392))
            coordinates.add(LatLng(34.00786346309694, -97.75299232710273))
            coordinates.add(LatLng(34.17175204706717, -98.08703254671191))
            coordinates.add(LatLng(34.25257343704305, -99.13684238599677))
            coordinates.add(LatLng(34.44323960402887, -99.24919935126744))
            coordinates.add(LatLng(34.60467954925647, -99.94880905594))
            coordinates.add(LatLng(36.52948000345773, -99.96609437859979))
            coordinates.add(LatLng(36.52548189534406, -103.08753151593))
            coordinates.add(LatLng(32.03712608266136, -103.0883595676675))
            coordinates.add(LatLng(32.00257055669948, -106.6340551367121))
            coordinates.add(LatLng(31.84702206872693, -106.6396419972872))
            coordinates.add(LatLng(31.754562659985, -106.5032769789908))
            coordinates.add(LatLng(31.72568175763508, -106.3784831453977))
            coordinates.add(LatLng(31.55629212880363, -106.2855313580105))
            coordinates.add(LatLng(31.43012125145751, -106.1832380759802))
            coordinates.add(LatLng(31.35117687706101, -105.9807937396284))
            coordinates.add(LatLng(31.06801735452763, -105.6115431110146))
            coordinates.add(LatLng(30.96290192696504, -105.5714800263199))
            coordinates.add(LatLng(30.76660311520248, -105.2626665528253))
            coordinates.add(LatLng(30.6424625252793, -105.0019098542342))
            coordinates.add(LatLng(30.38917215829588, -104.878061464705))
            coordinates.add(LatLng(30.13090331620961, -104.7228919691809))
            coordinates.add(LatLng(29.88764252067826, -104.6805702922647))
            coordinates.add(LatLng(29.60920905002159, -104.5150221489625))
            coordinates.add(LatLng(29.26756844230009, -103.9705595625838))
            coordinates.add(LatLng(28.9888388705755, -103.3979765779166))
            coordinates.add(LatLng(28.9502550908676, -103.1120010088212))
            coordinates.add(LatLng(29.20506181659211, -102.84441264715))
            coordinates.add(LatLng(29.54766051523519, -102.760160421293))
            coordinates.add(LatLng(29.6978186996527, -102.6552732700321))
            coordinates.add(LatLng(29.74892497444436, -102.3953363787404))
            coordinates.add(LatLng(29.84347675564974, -102.3153998278341))
            coordinates.add(LatLng(29.77249262246287, -102.1130105011877))
            coordinates.add(LatLng(29.73393214490773, -101.7206301623057))
            coordinates.add(LatLng(29.74111337096489, -101.4773748029085))
            coordinates.add(LatLng(29.50478286628821, -101.2569834746707))
            coordinates.add(LatLng(29.33413107449275, -100.9935853749919))
            coordinates.add(LatLng(29.08698833988941, -100.7031090357472))
            coordinates.add(LatLng(28.90899381910364, -100.6614456252807))
            coordinates.add(LatLng(28.71937934690139, -100.5253303119457))
            coordinates.add(LatLng(28.670651446166, -100.5120740121614))
            coordinates.add(LatLng(28.53862873139073, -100.4256423640617))
            coordinates.add(LatLng(28.25345858444742, -100.2939152873391))
            coordinates.add(LatLng(28.0439452002371, -100.0463379272229))
            coordinates.add(LatLng(27.76451967824273, -99.86667536463257))
            coordinates.add(LatLng(27.63795779598386, -99.7100810143384))
            coordinates.add(LatLng(27.55673131224353, -99.55736318587198))
            coordinates.add(LatLng(27.47138129606505, -99.50146574555298))
            coordinates.add(LatLng(27.32863870134117, -99.54506968341296))
            coordinates.add(LatLng(27.21037250259999, -99.47586560388413))
            coordinates.add(LatLng(27.01855020308692, -99.44960647726882))
            coordinates.add(LatLng(26.8377945638123, -99.32047486415796))
            coordinates.add(LatLng(26.53685975471814, -99.18238273129671))
            coordinates.add(LatLng(26.37981995193934, -99.08545873987914))
            coordinates.add(LatLng(26.22022049260363, -98.6614041062879))
            coordinates.add(LatLng(26.16100306625205, -98.42601532418614))
            coordinates.add(LatLng(26.06238785225705, -98.25964522027856))
            coordinates.add(LatLng(26.02810829279603, -97.95264428724747))
            coordinates.add(LatLng(26.00095907008522, -97.69031348408438))
            coordinates.add(LatLng(25.87094632294561, -97.50528505737881))
            coordinates.add(LatLng(25.836093090928, -97.37476854075538))
            coordinates.add(LatLng(25.89073359859864, -97.32650378401861))
            coordinates.add(LatLng(25.94037468755624, -97.1510938680098))
            coordinates.add(LatLng(25.94728593258676, -96.9302466207157))
            coordinates.add(LatLng(25.97636254541248, -93.44982607153713))
            coordinates.add(LatLng(26.21676139733518, -93.04293226972858))
            coordinates.add(LatLng(28.69913827349431, -93.69468900564218))
            coordinates.add(LatLng(29.37968196289009, -93.82563018853378))
            coordinates.add(LatLng(29.69781165862538, -93.82284603402607))
            coordinates.add(LatLng(29.80866809870937, -93.90014904181062))
            coordinates.add(LatLng(30.05988822277788, -93.6876922272672))
            coordinates.add(LatLng(30.2688732491036, -93.6886362171791))
            coordinates.add(LatLng(30.54449547445216, -93.68477096787622))
            coordinates.add(LatLng(30.84423870243742, -93.53862347434342))
            coordinates.add(LatLng(31.10881515792741, -93.49369626756891))
            coordinates.add(LatLng(31.64130505375197, -93.75684419447968))
            coordinates.add(LatLng(32.01414060640479, -94.0190240327371))
            coordinates.add(LatLng(32.99534647856169, -94.01126408656593))
            return PolyUtil.containsLocation(point, coordinates, false)
        }

        /**
         * 11 adds, 10 of them distinct, closed by repeating the first vertex. As the last term of
         * isInAnyZone, it is evaluated only when every other zone has returned false.
         */
        fun isInZoneL(point: LatLng): Boolean {
            val coordinates = ArrayList<LatLng>()
            coordinates.add(LatLng(-33.6149553592585, 140.962218390451))
            coordinates.add(LatLng(-34.4660222671652, 143.267606695015))

            coordinates.add(LatLng(-35.669480970623, 144.501580563164))
            coordinates.add(LatLng(-35.8733161994898, 148.033553670799))
            coordinates.add(LatLng(-36.9082593016879, 148.395617859656))

            coordinates.add(LatLng(-37.608097499892, 150.228105999182))

            coordinates.add(LatLng(-41.9443697680533, 159.367857373656))

            coordinates.add(LatLng(-48.5373572275442, 150.687238246391))
            coordinates.add(LatLng(-48.625368141902, 140.044333569285))

            coordinates.add(LatLng(-43.5317212204852, 140.88613390909))

            coordinates.add(LatLng(-33.6149553592585, 140.962218390451))
            return PolyUtil.containsLocation(point, coordinates, false)
        }
    }
}
