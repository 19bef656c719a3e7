/*
 * Writes an FP_WeatherDay with one weather alert into an Android Parcel, reads it back through its
 * CREATOR, and checks that the copy still has that alert with the same id and description;
 * Robolectric supplies a working Parcel on the JVM.
 */
package com.melvenix.fishingpoints.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.jalderia.core.forecasts.weather.FP_WeatherAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FP_WeatherDayTest {

    /** A day passed between screens as a Parcelable keeps the alerts set on it. */
    @Test
    public void parcelRoundTripKeepsWeatherAlerts() {
        FP_WeatherDay day = new FP_WeatherDay();
        day.setTimeZoneId("Europe/Ljubljana");
        day.setWeatherAlerts(Collections.singletonList(new FP_WeatherAlert("a1", null, null, "Likely", "SI",
                "Strong wind", null, null, null, null, null, null, null, null, "Severe", "ARSO", null, "Wind",
                null, null)));

        Parcel parcel = Parcel.obtain();
        day.writeToParcel(parcel, 0);
        // Reading starts at the current position, which writing left at the end, so without this
        // rewind createFromParcel would read nothing that was written.
        parcel.setDataPosition(0);
        FP_WeatherDay copy = FP_WeatherDay.CREATOR.createFromParcel(parcel);
        // Recycling is safe here because the copy has already been read out of the parcel.
        parcel.recycle();

        assertTrue(copy.hasWeatherAlerts());
        assertEquals("a1", copy.getWeatherAlerts().get(0).getId());
        assertEquals("Strong wind", copy.getWeatherAlerts().get(0).getDescription());
    }
}
