/*
 * Provides shared map styling values and the containers that keep per-location overlays for a
 * Google Map. The companion holds fixed colors and one scale factor from which every stroke width
 * is derived. It also has helpers that build LatLngBounds from coordinates, from points, from a
 * radius around a point, or from the map's visible region. RendererCollection keeps
 * LocationRenderer objects matched by location ID, and OverlayGroup builds one marker renderer per
 * entry when populate runs, then drives highlight, selection, priority and visibility on those
 * renderers. Each group's kind decides which renderer subclass it creates and casts to, so the
 * kind and the objects in its lists must agree.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import java.util.ConcurrentModificationException
import java.util.Objects

/**
 * Declares no members of its own; it only holds the companion values and the nested types.
 */
abstract class ThemeStyles {
    /**
     * State here is shared by every caller in the process, so a setScale call changes the widths
     * that all later reads return.
     */
    companion object StyleValues {
        private val blue: Int = Color.rgb(11, 11, 255)
        private val highlight: Int = Color.WHITE
        private val black: Int = Color.BLACK
        private val lightGray: Int = Color.rgb(238, 238, 238)
        private val white: Int = Color.WHITE
        private val gray: Int = Color.rgb(136, 136, 136)
        /**
         * Multiplier read by every width getter; it starts at 1 and changes only through setScale,
         * which accepts only positive values.
         */
        private var scale = 1f

        fun scale(): Float {
            return scale
        }

        /**
         * Widths are computed on each read, so a scale of 2 gives 10 here and 18 for haloWidth and
         * glowWidth; a value a caller stored earlier keeps the old width.
         */
        val lineWidth: Float
            get() = scale() * 5

        fun gray(): Int {
            return gray
        }

        val ringWidth: Float
            get() = scale() * 8

        fun black(): Int {
            return black
        }

        /**
         * Alpha 127 of 255 makes this about half transparent; the color is built on each call
         * rather than stored.
         */
        fun translucentBlack(): Int {
            return Color.argb(127, 0, 0, 0)
        }

        val haloWidth: Float
            get() = scale() * 9

        fun white(): Int {
            return white
        }

        val innerWidth: Float
            get() = scale() * 5

        fun lightGray(): Int {
            return lightGray
        }

        fun translucentLightGray(): Int {
            return Color.argb(127, 238, 238, 238)
        }

        val trailWidth: Float
            get() = scale() * 5

        fun translucentBlue(): Int {
            return Color.argb(127, 11, 11, 255)
        }

        val glowWidth: Float
            get() = scale() * 9

        fun blue(): Int {
            return blue
        }

        val outerWidth: Float
            get() = scale() * 5

        fun highlight(): Int {
            return highlight
        }

        /**
         * The northeast corner is the center moved along bearing, and the southwest corner is the
         * center moved along the opposite bearing. The bearing must put topRight north of
         * bottomLeft, because the LatLngBounds constructor rejects a southwest latitude above the
         * northeast one; a bearing of 45 meets this and gives a box whose diagonal passes through
         * location.
         */
        fun boundsAround(location: LatLng, radiusKm: Double, bearing: Double): LatLngBounds {
            LatLngBounds.builder()
            val topRight = SphericalGeo.computeOffset(location, radiusKm, bearing)
            val bottomLeft = SphericalGeo.computeOffset(location, radiusKm, bearing + 180.0)
            return LatLngBounds(bottomLeft, topRight)
        }

        /**
         * Converts each coordinate to a LatLng and then widens the builder to include it. A null
         * entry throws at the first loop, and an empty list makes build throw, because the builder
         * needs at least one point.
         */
        fun boundsOf(coords: List<FP_Coordinate?>): LatLngBounds {
            val builder = LatLngBounds.builder()
            val latLng: ArrayList<LatLng?> = ArrayList(coords.size)
            for (coord in coords) {
                latLng.add(LatLng(coord!!.latitude, coord.longitude))
            }
            for (ll in latLng) {
                builder.include(ll!!)
            }
            return builder.build()
        }

        /**
         * Same rule as boundsOf: an empty list makes build throw.
         */
        fun boundsOfPoints(point: List<LatLng>): LatLngBounds {
            val builder = LatLngBounds.builder()
            for (ll in point) {
                builder.include(ll)
            }
            return builder.build()
        }

        /**
         * With absolute true, the four corners of the visible region go to MapBounds in the order
         * farRight, farLeft, nearLeft, nearRight, which keeps the shape of a tilted or rotated
         * view. Otherwise the corners are folded into the smallest axis-aligned box, and only its
         * northeast and southwest corners are passed on.
         */
        fun visibleBounds(map: GoogleMap, absolute: Boolean = false): MapBounds {
            val mapView = map.projection.visibleRegion
            if (absolute) {
                return MapBounds(
                    Objects.requireNonNull(mapView.farRight),
                    Objects.requireNonNull(mapView.farLeft),
                    Objects.requireNonNull(mapView.nearLeft),
                    Objects.requireNonNull(mapView.nearRight)
                )
            } else {
                val builder = LatLngBounds.builder()
                builder.include(mapView.nearLeft)
                        .include(mapView.nearRight)
                        .include(mapView.farRight)
                        .include(mapView.farLeft)
                val bounds = builder.build()
                return MapBounds(bounds.northeast, bounds.southwest)
            }
        }

        /**
         * Zero, negative values and NaN all fail the comparison and are ignored, so the widths
         * can't drop to zero or flip sign.
         */
        fun setScale(f: Float) {
            if (f > 0) {
                scale = f
            }
        }
    }

    /**
     * Wraps one location record. Its identity for every lookup is the location ID, compared
     * without regard to case, so "ab1" and "AB1" count as the same location.
     */
    abstract class LocationRenderer(private var baseLocation: FP_BaseLocation) {
        fun matchesLocation(other: FP_BaseLocation): Boolean {
            return this.baseLocation.locationId.equals(other.locationId, ignoreCase = true)
        }

        /**
         * Only trolling renderers change: their polyline color becomes light gray when
         * isLockedInverse is true and black otherwise, and it is written only when it differs. A
         * renderer whose record has the trolling type must be a TrollingOverlay, or the cast
         * throws.
         */
        fun applyColor(isLockedInverse: Boolean) {
            val type = this.baseLocation.type
            if (type == FP_BaseLocation.TypeConstants.typeLocation) {
                // Locations keep their color.
            } else if (type == FP_BaseLocation.TypeConstants.typeTrotline) {
                // Trotlines keep their color.
            } else if (type == FP_BaseLocation.TypeConstants.typeTrolling) {
                val color = if (isLockedInverse) lightGray() else black()
                val group = this
                val t = group as TrollingOverlay?
                if (t!!.getPolylineOptions().color != color) {
                    t.getPolylineOptions().color(color)
                }
            }
        }
    }

    /**
     * Keeps renderers in insertion order. addRenderer does not look for an existing entry with the
     * same ID, so if duplicates are added, every lookup here reaches only the first one.
     */
    abstract class RendererCollection {
        val renderers = ArrayList<LocationRenderer>()
        /**
         * Linear scan that returns the position of the first renderer with the same ID, or -1 when
         * none matches.
         */
        private fun indexOfRenderer(location: FP_BaseLocation): Int {
            var index = 0
            for (renderer in renderers) {
                if (renderer.matchesLocation(location)) {
                    return index
                }
                index++
            }
            return -1
        }

        private fun removeRenderer(index: Int) {
            renderers.removeAt(index)
        }

        fun addRenderer(renderer: LocationRenderer) {
            renderers.add(renderer)
        }

        fun count(): Int {
            return renderers.size
        }

        /**
         * Removes only the first renderer matching the ID; an unknown location leaves the list
         * unchanged.
         */
        fun remove(location: FP_BaseLocation) {
            val index = indexOfRenderer(location)
            if (index != -1) {
                removeRenderer(index)
            }
        }

        fun applyColors(isLockedInverse: Boolean) {
            // Renderers visited before the exception keep their new color, while the rest keep the
            // old one until a later call.
            try {
                for (renderer in renderers) {
                    renderer.applyColor(isLockedInverse)
                }
            } catch (e: ConcurrentModificationException) {
                // The list changed while iterating; this pass is skipped.
            }
        }

        /**
         * Finds the stored renderer by ID, gives it the new record and has it redraw. The type of
         * the incoming location picks the subclass to cast to, so a renderer stored under a
         * different type throws ClassCastException. Returns true whenever an ID matches, even if
         * the type is none of the three, and false only when no renderer matches.
         */
        fun updateRenderer(
            location: FP_BaseLocation,
            factory: IconFactory,
            isLockedInverse: Boolean
        ): Boolean {
            val index = indexOfRenderer(location)
            if (index != -1) {
                val renderer = renderers[index]
                val type = location.type
                if (type == FP_BaseLocation.TypeConstants.typeLocation) {
                    val p = renderer as PointOverlay
                    p.setLocation(location as FP_Location)
                    p.update(location, factory, isLockedInverse)
                } else if (type == FP_BaseLocation.TypeConstants.typeTrotline) {
                    val t = renderer as TrotlineOverlay
                    t.setTrotline(location as FP_Trotline)
                    t.update(location, factory, isLockedInverse)
                } else if (type == FP_BaseLocation.TypeConstants.typeTrolling) {
                    val t = renderer as TrollingOverlay
                    t.setTrolling(location as FP_Trolling)
                    t.update(location, factory, isLockedInverse)
                }
                return true
            }
            return false
        }
    }

    /**
     * Owns the on-map renderers for one kind of location. highlighted is the selected state that
     * renderers return to when they are not focused, selected is passed to renderLocation, and
     * inverted is passed to trolling renderers.
     */
    abstract class OverlayGroup(private val kind: CatchRequestFactory.LocationType) {
        val overlays = ArrayList<MapMarkerRenderer>()
        private var highlighted = false
        private var inverted = false
        private var selected = false
        private var scale = 1f
        /**
         * Wraps the renderer in the marker type for this group's kind and passes the current
         * highlighted state, a literal true and the lock flag; only trolling also receives
         * inverted. A renderer of the wrong subclass throws at the cast, and a kind other than
         * these three adds nothing.
         */
        fun addOverlay(renderer: LocationRenderer, context: Context, map: GoogleMap, isLockedInverse: Boolean) {
            if (kind == CatchRequestFactory.LocationType.LOCATION) {
                val overlay = renderer as PointOverlay
                overlays.add(
                    LocationMarker(
                        overlay,
                        map,
                        highlighted,
                        true,
                        isLockedInverse
                    )
                )
            } else if (kind == CatchRequestFactory.LocationType.TROTLINE) {
                val overlay = renderer as TrotlineOverlay
                overlays.add(
                    TrotlineMarkerOverlay(
                        overlay,
                        map,
                        highlighted,
                        true,
                        isLockedInverse
                    )
                )
            } else if (kind == CatchRequestFactory.LocationType.TROLLING) {
                val overlay = renderer as TrollingOverlay
                overlays.add(
                    TrollingMarkers(
                        overlay,
                        map,
                        highlighted,
                        true,
                        isLockedInverse,
                        inverted
                    )
                )
            }
        }

        open fun setInverted(inverted: Boolean) {
            this.inverted = inverted
        }

        /**
         * Acts only on a change. Every overlay then takes the new state, including one that
         * updatePriorities had marked as selected.
         */
        fun setHighlighted(highlighted: Boolean) {
            if (highlighted != this.highlighted) {
                for (renderer in overlays) {
                    renderer.setSelectedState(highlighted)
                }
                this.highlighted = highlighted
            }
        }

        fun count(): Int {
            return overlays.size
        }

        fun populate(
            data: RendererCollection,
            context: Context,
            map: GoogleMap,
            isLockedInverse: Boolean
        ) {
            // Clearing the list does not call removeFromMap on the old entries, so earlier
            // overlays need removeOverlays first if they should leave the map.
            overlays.clear()
            for (renderer in data.renderers) {
                addOverlay(renderer, context, map, isLockedInverse)
            }
        }

        /**
         * Returns the position of the first overlay that accepts the query, or -1.
         */
        fun indexOfQuery(searchQuery: String): Int {
            var index = 0
            for (renderer in overlays) {
                if (renderer.matchesQuery(searchQuery)) {
                    return index
                }
                index += 1
            }
            return -1
        }

        /**
         * Each kind checks its renderers in its own way: a LOCATION group compares one marker with
         * isMarker, while the line kinds ask whether the marker belongs to the renderer. Returns
         * null when nothing matches or the kind is none of the three.
         */
        fun findByMarker(marker: Marker): MapMarkerRenderer? {
            if (kind == CatchRequestFactory.LocationType.LOCATION) {
                for (renderer in overlays) {
                    if ((renderer as LocationMarker?)!!.isMarker(marker)) return renderer
                }
            } else if (kind == CatchRequestFactory.LocationType.TROTLINE) {
                for (renderer in overlays) {
                    if ((renderer as TrotlineMarkerOverlay?)!!.containsMarker(marker)) return renderer
                }
            } else if (kind == CatchRequestFactory.LocationType.TROLLING) {
                for (renderer in overlays) {
                    if ((renderer as TrollingMarkers?)!!.containsMarker(marker)) return renderer
                }
            }
            return null
        }

        /**
         * A LOCATION group never matches a polyline and always returns null.
         */
        fun findByPolyline(polyline: Polyline): MapMarkerRenderer? {
            if (kind == CatchRequestFactory.LocationType.TROTLINE) {
                for (renderer in overlays) {
                    if ((renderer as TrotlineMarkerOverlay?)!!.containsPolyline(polyline)) return renderer
                }
            } else if (kind == CatchRequestFactory.LocationType.TROLLING) {
                for (renderer in overlays) {
                    if ((renderer as TrollingMarkers?)!!.containsPolyline(polyline)) return renderer
                }
            }
            return null
        }

        /**
         * Takes each renderer off the map but keeps it in the list, so count() is unchanged
         * afterwards.
         */
        fun removeOverlays() {
            for (renderer in overlays) {
                renderer.removeFromMap()
            }
        }

        fun removeByQuery(searchQuery: String) {
            val index = indexOfQuery(searchQuery)
            if (index != -1) removeOverlayAt(index)
        }

        /**
         * Removes the renderer from the map before dropping it from the list; an index outside the
         * list throws IndexOutOfBoundsException.
         */
        fun removeOverlayAt(index: Int) {
            val renderer = overlays[index]
            renderer.removeFromMap()
            overlays.removeAt(index)
        }

        /**
         * Resets every overlay to priority 0 and to the group's default highlighted state.
         */
        fun zeroPriorities() {
            for (renderer in overlays) {
                renderer.setPriority(0)
                renderer.setSelectedState(highlighted)
            }
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }

        /**
         * The renderer matching the ID gets priority 1 and is drawn selected, and every other
         * renderer drops to -1 and returns to the group's highlighted state. For example, with
         * three overlays where the second matches, the priorities become -1, 1, -1.
         */
        fun updatePriorities(locationID: FP_BaseLocation, isLockedInverse: Boolean) {
            for (renderer in overlays) {
                if (renderer.matchesLocation(locationID)) {
                    renderer.setPriority(1)
                    renderer.setSelectedState(true)
                } else {
                    renderer.setPriority(-1)
                    renderer.setSelectedState(highlighted)
                }
            }
        }

        /**
         * Same as updatePriorities when no renderer matches: all overlays go to -1 and the default
         * state.
         */
        fun lowerPriorities() {
            for (renderer in overlays) {
                renderer.setPriority(-1)
                renderer.setSelectedState(highlighted)
            }
        }

        /**
         * Null is ignored, and each kind acts only on its own renderer type, so a renderer of
         * another type is skipped without error. Trolling renderers use showHighlight instead of
         * show.
         */
        fun showOverlay(renderer: MapMarkerRenderer?, map: GoogleMap) {
            if (renderer == null) return
            if (kind == CatchRequestFactory.LocationType.LOCATION) {
                if (renderer is LocationMarker) (renderer as LocationMarker?)!!.show(map)
                if (renderer is LocationMarker) (renderer as LocationMarker?)!!.setSelectedState(true)
            } else if (kind == CatchRequestFactory.LocationType.TROTLINE) {
                if (renderer is TrotlineMarkerOverlay) (renderer as TrotlineMarkerOverlay?)!!.show(map)
                if (renderer is TrotlineMarkerOverlay) (renderer as TrotlineMarkerOverlay?)!!.setSelectedState(
                    true
                )
            } else if (kind == CatchRequestFactory.LocationType.TROLLING) {
                if (renderer is TrollingMarkers) (renderer as TrollingMarkers?)!!.showHighlight(map)
                if (renderer is TrollingMarkers) (renderer as TrollingMarkers?)!!.setSelectedState(
                    true
                )
            }
        }

        /**
         * Restores the group's highlighted state rather than plain false, so a highlighted group
         * stays highlighted after a hide.
         */
        fun hideOverlay(renderer: MapMarkerRenderer?) {
            if (renderer == null) return
            if (kind == CatchRequestFactory.LocationType.LOCATION) {
                if (renderer is LocationMarker) (renderer as LocationMarker?)!!.hide()
                if (renderer is LocationMarker) (renderer as LocationMarker?)!!.setSelectedState(
                    highlighted
                )
            } else if (kind == CatchRequestFactory.LocationType.TROTLINE) {
                if (renderer is TrotlineMarkerOverlay) (renderer as TrotlineMarkerOverlay?)!!.hide()
                if (renderer is TrotlineMarkerOverlay) (renderer as TrotlineMarkerOverlay?)!!.setSelectedState(
                    highlighted
                )
            } else if (kind == CatchRequestFactory.LocationType.TROLLING) {
                if (renderer is TrollingMarkers) (renderer as TrollingMarkers?)!!.hideHighlight()
                if (renderer is TrollingMarkers) (renderer as TrollingMarkers?)!!.setSelectedState(
                    highlighted
                )
            }
        }

        /**
         * Redraws the first renderer matching the ID with the new record and the group's selected
         * flag. Trolling renderers then receive the current inverted flag before refresh, so a
         * line redrawn after setInverted matches it. Returns false when no renderer matches.
         */
        fun renderOverlay(
            location: FP_BaseLocation,
            context: Context,
            factory: IconFactory,
            map: GoogleMap
        ): Boolean {
            val renderer = overlays.firstOrNull { it.matchesLocation(location) }
            if (renderer != null) {
                renderer.onLocationRendered(location)
                renderer.renderLocation(location, context, factory, selected, true)
                if (kind == CatchRequestFactory.LocationType.TROLLING) {
                    val r = renderer as TrollingMarkers?
                    r!!.setInverted(inverted)
                    r.refresh(location as FP_Trolling, map)
                }
                return true
            }
            return false
        }
    }

    class LocationGroup : OverlayGroup(CatchRequestFactory.LocationType.LOCATION) {
        /**
         * Returns null when no overlay matches or when the match is not a LocationMarker.
         */
        fun findLocation(location: FP_Location): LocationMarker? {
            val renderer = super.overlays.firstOrNull { it.matchesLocation(location) }
            return renderer as? LocationMarker
        }
    }

    class TrotlineGroup : OverlayGroup(CatchRequestFactory.LocationType.TROTLINE) {
        fun findTrotline(trotline: FP_Trotline): TrotlineMarkerOverlay? {
            val renderer = overlays.firstOrNull { it.matchesLocation(trotline) }
            return renderer as? TrotlineMarkerOverlay
        }
    }

    class TrollingGroup : OverlayGroup(CatchRequestFactory.LocationType.TROLLING) {
        /**
         * Stores the flag for later addOverlay and renderOverlay calls and also pushes it to every
         * trolling renderer already in the list.
         */
        override fun setInverted(inverted: Boolean) {
            super.setInverted(inverted)
            for (renderer in overlays) {
                val t = renderer as? TrollingMarkers
                if (t != null) t.setInverted(inverted)
            }
        }

        /**
         * Returns null when no overlay matches or when the match is not a TrollingMarkers.
         */
        fun findTrolling(trolling: FP_Trolling): TrollingMarkers? {
            val renderer = overlays.firstOrNull { it.matchesLocation(trolling) }
            return renderer as? TrollingMarkers
        }
    }
}
