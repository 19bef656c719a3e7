/*
 * Checks that FP_TideHeight and FP_TideOverview come back intact after being written to and read
 * from an Android Parcel. Each test writes the object, rewinds the parcel, rebuilds it through
 * CREATOR and compares every value it set.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.melvenix.fishingpoints.tide.FP_MonthlyTideOverview;
import com.melvenix.fishingpoints.tide.FP_TideOverview;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FP_TideHeightTest {

    /** Tide heights travel between screens as Parcelables: every field must come back in order. */
    @Test
    public void parcelRoundTripKeepsEveryField() {
        // Every field gets a distinct value, so a field read back in the wrong order shows up as a
        // mismatch.
        FP_TideHeight height = new FP_TideHeight();
        height.setIndex(7);
        height.setHeight(1.25f);
        height.setLevel(0.4f);
        height.setTimeMillis(1_700_000_000_000L);
        height.setLabel("High");

        Parcel parcel = Parcel.obtain();
        height.writeToParcel(parcel, 0);
        // Rewinds to the start. Without this, createFromParcel would read from past the written
        // data.
        parcel.setDataPosition(0);
        FP_TideHeight copy = FP_TideHeight.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.getIndex());
        // A delta of 0f demands that the floats come back bit for bit.
        assertEquals(1.25f, copy.getHeight(), 0f);
        assertEquals(0.4f, copy.getLevel(), 0f);
        assertEquals(1_700_000_000_000L, copy.getTimeMillis());
        assertEquals("High", copy.getLabel());
    }

    /** A tide overview comes back from its parcel as a tide overview, with its zone, levels and months. */
    @Test
    public void tideOverviewParcelRoundTripKeepsItsMonths() {
        List<FP_MonthlyTideOverview> months = new ArrayList<>();
        months.add(new FP_MonthlyTideOverview(1_700_000_000_000L, "November"));
        // The maximum 1.5 and minimum −0.5 differ in sign, so swapping them would fail the checks
        // below.
        FP_TideOverview overview = new FP_TideOverview(DateTimeZone.forID("Europe/Ljubljana"), months, 1.5f, -0.5f);

        Parcel parcel = Parcel.obtain();
        overview.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Held as Object so that the instanceof check tests the class actually created.
        Object copy = FP_TideOverview.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy instanceof FP_TideOverview);
        FP_TideOverview back = (FP_TideOverview) copy;
        assertEquals("Europe/Ljubljana", back.getTimezone().getID());
        assertEquals(1.5f, back.getMaxTide(), 0f);
        assertEquals(-0.5f, back.getMinTide(), 0f);
        assertEquals("November", back.getMonths().get(0).getMonthLabel());
    }
}
