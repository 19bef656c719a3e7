package unnamed

import com.google.android.gms.maps.model.MarkerOptions
import com.melvenix.fishingpoints.database.models.FP_Location

/** A location with the marker options it is drawn with (LocationMarker.createMarkerData). */
class PointOverlay(val location: FP_Location, val options: MarkerOptions)
