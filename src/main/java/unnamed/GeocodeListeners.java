/*
 * Casts an arbitrary object to Geocoder.GeocodeListener; a non-listener argument throws
 * ClassCastException.
 */
package unnamed;

import android.location.Geocoder.GeocodeListener;

public abstract class GeocodeListeners {
	public static GeocodeListener castToGeocodeListener(Object listener) {
		return (GeocodeListener) listener;
	}
}
