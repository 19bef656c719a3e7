package unnamed

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.melvenix.fishingpoints.database.models.FP_Trolling

/** A trolling with the options of its start and end markers and route line (TrollingMarkers.create). */
class TrollingOverlay(
    val trolling: FP_Trolling,
    val startOptions: MarkerOptions,
    val endOptions: MarkerOptions,
    val routeOptions: PolylineOptions
)
