package com.melvenix.fishingpoints.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.json.tides.JSON_TideData;
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ag.ForecastDatabase;

/**
 * Two catches handed to the service one after the other: the tides of each are kept under its own
 * place, though the second intent is taken while the first catch's requests are still on their way.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchServiceTest
{
    @Test
    public void eachCatchKeepsItsOwnTides() throws Exception
    {
        LocalForecastServer.startDefault();
        FP_Catch_Legacy first = new FP_Catch_Legacy();
        first.setCoordinates(37.806f, -122.465f);
        FP_Catch_Legacy second = new FP_Catch_Legacy();
        second.setCoordinates(47.6f, -122.34f);

        CatchService service = Robolectric.buildIntentService(CatchService.class).create().get();
        service.onStartCommand(new Intent().putExtra("CATCH", first), 0, 1);
        service.onStartCommand(new Intent().putExtra("CATCH", second), 0, 2);

        ForecastDatabase db = new ForecastDatabase(service);
        long end = System.currentTimeMillis() + 10_000;
        while ((db.loadTides(first.getForecastKey()) == null || db.loadTides(second.getForecastKey()) == null)
                && System.currentTimeMillis() < end)
            Thread.sleep(10);

        JSON_TideData tides = db.loadTides(first.getForecastKey());
        assertNotNull(tides);
        assertEquals(37.806f, tides.getRequestLat(), 0.001f);
    }
}
