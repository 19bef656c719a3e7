/*
 * Pairs two float coordinates that can be read either as public final fields or through getters
 * returning the same values.
 */
package coordinates;

/** A latitude and longitude in degrees. */
public class CoordinatePair {
    public final float latitude;
    public final float longitude;

    public CoordinatePair(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
