package astro;

import java.util.Date;
import java.util.TimeZone;

import solunar.SolunarDay;
import suntimes.SunTimes;

/**
 * Builds the sun's and the moon's series of one day at one place for the fishing forecast.
 */
public class SeriesBuilder {

    private final Date date;
    private final TimeZone timeZone;
    private final double latitude;
    private final double longitude;

    public SeriesBuilder(Date date, TimeZone timeZone, double latitude, double longitude) {
        this.date = date;
        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public SunTimes buildSunTimes() {
        return new SunTimes(date, latitude, longitude);
    }

    public SolunarDay buildSolunar() {
        return new SolunarDay(date, timeZone, latitude, longitude);
    }
}
