package suntimes;

import java.util.Date;

import unnamed.SunEventCalculator;

/**
 * Sunrise and sunset (sun's centre at −0.833°, zenith 90.833°) for the day of a date at one place.
 */
public class SunTimes extends SunEventCalculator {

    public SunTimes(Date day, double latitude, double longitude) {
        super(day, latitude, longitude);
    }

    public long getSunrise() {
        return getSunriseTime();
    }

    public long getSunset() {
        return getSunsetTime();
    }
}
