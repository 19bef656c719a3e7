package com.melvenix.fishingpoints.forecasts.tides.utils;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FP_TideHeightTest {

    /** Tide heights travel between screens as Parcelables: every field must come back in order. */
    @Test
    public void parcelRoundTripKeepsEveryField() {
        FP_TideHeight height = new FP_TideHeight();
        height.setIndex(7);
        height.setHeight(1.25f);
        height.setLevel(0.4f);
        height.setTimeMillis(1_700_000_000_000L);
        height.setLabel("High");

        Parcel parcel = Parcel.obtain();
        height.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FP_TideHeight copy = FP_TideHeight.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.getIndex());
        assertEquals(1.25f, copy.getHeight(), 0f);
        assertEquals(0.4f, copy.getLevel(), 0f);
        assertEquals(1_700_000_000_000L, copy.getTimeMillis());
        assertEquals("High", copy.getLabel());
    }
}
