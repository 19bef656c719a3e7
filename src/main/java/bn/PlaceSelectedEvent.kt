package bn

import com.google.android.libraries.places.api.model.Place

/** Places were picked as the forecast location; the location screen closes on it. */
class PlaceSelectedEvent(val places: List<Place>)
