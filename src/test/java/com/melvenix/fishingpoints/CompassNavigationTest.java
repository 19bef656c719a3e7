package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.LocationDatabaseHelper;
import com.melvenix.fishingpoints.map.utils.FP_Navigation_Legacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Navigating to a saved spot on the compass screen: the navigation handed over in the intent
 * finds its spot again in the spots database, and the screen shows the distance left from the
 * boat's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassNavigationTest
{
    private static Location fix(double latitude, double longitude)
    {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void navigatingToASavedSpotShowsTheDistanceLeft()
    {
        Context context = ApplicationProvider.getApplicationContext();
        LocationDatabaseHelper spots = new LocationDatabaseHelper(context, null, null, 0);
        spots.insertLocation(new FP_Location_Legacy(45.001f, 14.0f), spots.getWritableDatabase());
        FP_Location_Legacy spot = (FP_Location_Legacy) spots.getLocations().get(0);

        FP_Navigation_Legacy navigation = new FP_Navigation_Legacy(spot, new NoListener(), context);
        navigation.updateLocation(fix(45.0, 14.0), false);
        navigation.start();

        Location boat = fix(45.0005, 14.0);
        Intent intent = new Intent(context, CompassActivity2.class)
                .putExtra("NAV", navigation)
                .putExtra("LOCATION", boat);
        CompassActivity2 activity = Robolectric.buildActivity(CompassActivity2.class, intent).setup().get();

        // About 56 m: half of the 0.001 degrees of latitude (111 m) to the spot.
        assertEquals("56 m", ((TextView) activity.findViewById(R.id.tvNavigationDistance)).getText().toString());
    }

    @Test
    public void onTheLastLegOfATrollingRouteTheDistanceLeftIncludesThatLeg()
    {
        Context context = ApplicationProvider.getApplicationContext();
        // Three points due north, 0.001 degrees of latitude (111 m) apart.
        FP_Trolling_Legacy route = new FP_Trolling_Legacy(Arrays.asList(
                new LatLng(45.0, 14.0), new LatLng(45.001, 14.0), new LatLng(45.002, 14.0)));
        float[] left = {0f};
        FP_Navigation_Legacy navigation = new FP_Navigation_Legacy(route, false, new NoListener()
        {
            @Override public void onDistanceUpdated(float distance, boolean approaching) { left[0] = distance; }
        }, context);
        navigation.updateLocation(fix(45.0, 14.0), false);
        navigation.start();

        // At the start the middle point becomes the target: 111 m to it, then the last 111 m leg.
        navigation.updateLocation(fix(45.0, 14.0), false);
        assertEquals(222f, left[0], 2f);
    }

    private static class NoListener implements FP_Navigation_Legacy.NavigationListener
    {
        @Override public void onNavigationUpdated(boolean approaching) {}
        @Override public void onDistanceUpdated(float distance, boolean approaching) {}
        @Override public void onNavigationStarted() {}
        @Override public void onNavigationFinished() {}
        @Override public void setOverSpeed(boolean over) {}
    }
}
