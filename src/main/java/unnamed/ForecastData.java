/*
 * Read-only view of one forecast record: a timestamp, integer weather readings, an Orientation and
 * an untyped list of entries.
 */
package unnamed;

import java.util.List;

public interface ForecastData {
    long timestamp();

    int windSpeed();

    int waveHeight();

    int windDirection();

    int pressure();

    int temperature();

    Orientation getOrientation();

    int humidity();

    List entries();
}
