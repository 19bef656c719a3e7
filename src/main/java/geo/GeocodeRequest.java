package geo;

import android.location.Location;

/** The point a place name is asked for; the address service takes its coordinates as floats. */
public class GeocodeRequest
{
    private final float latitude;
    private final float longitude;

    public GeocodeRequest(Location location)
    {
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();
    }

    public float getLatitude()
    {
        return latitude;
    }

    public float getLongitude()
    {
        return longitude;
    }
}
