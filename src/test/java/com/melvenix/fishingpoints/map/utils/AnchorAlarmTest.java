/*
 * Checks the anchor alarm through a real activity under Robolectric. Each test builds the compass
 * screen and wires a controller to a recording callback and an anchor card. It then drops the
 * anchor and feeds hand-made GPS fixes to the controller. The callback keeps only the alert flag,
 * so the tests read the card's exceeded container and the shadow notification list to see how the
 * controller reacted. Fixes differ only in latitude, so each distance follows from the degree
 * offset alone.
 */
package com.melvenix.fishingpoints.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.CompassActivity2;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_AnchorView;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The anchor alarm: the anchor is dropped at the boat's fix from the anchor card, and a fix
 * farther away than the threshold (30 m by default) sounds the alarm; in the background it
 * posts a notification, which coming back within the threshold takes away.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorAlarmTest
{
    private ActivityController<CompassActivity2> screen;
    private FP_Controller_Legacy controller;
    private FP_AnchorView card;
    /**
     * JUnit makes a new test instance for each test, so every test starts with a fresh flag that
     * is false.
     */
    private final Alarm alarm = new Alarm();

    /**
     * The fix is stamped with the current wall-clock time rather than left at zero.
     */
    private static Location fix(double latitude, double longitude)
    {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The controller gets the callback and the starting fix before the card is attached. Set is
     * then clicked before start, so the anchor is in place before any update arrives. The activity
     * controller is kept so a test can reach its services and drive its lifecycle later.
     */
    private void dropAnchorAt(Location location)
    {
        screen = Robolectric.buildActivity(CompassActivity2.class).setup();
        CompassActivity2 activity = screen.get();
        card = new FP_AnchorView(activity);
        controller = new FP_Controller_Legacy(activity, activity);
        controller.startAnchor(alarm, location, false);
        controller.attachAnchorView(card);
        card.findViewById(R.id.bAnchorSet).performClick();
        card.findViewById(R.id.bAnchorStart).performClick();
    }

    @Test
    public void driftingPastTheThresholdShowsTheAlarm()
    {
        dropAnchorAt(fix(45.0, 14.0));

        // 0.001 degrees of latitude is about 111 m.
        controller.updateLocation(fix(45.001, 14.0));

        // The callback's flag and the card's container must both show the alert.
        assertTrue(alarm.exceeded);
        assertEquals(View.VISIBLE, card.findViewById(R.id.clAnchorExceededContainer).getVisibility());
    }

    @Test
    public void inTheBackgroundTheAlarmIsANotificationUntilBackInRange()
    {
        dropAnchorAt(fix(45.0, 14.0));
        // The shadow of this manager is what lists the posted notifications below.
        NotificationManager notifications = (NotificationManager) screen.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing and stopping the activity takes the screen out of the foreground.
        screen.pause().stop();

        // 0.0001 degrees of latitude is about 11 m, inside the 30 m default, so nothing is posted.
        controller.updateLocation(fix(45.0001, 14.0));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // About 111 m out is past the threshold, so exactly one notification is posted.
        controller.updateLocation(fix(45.001, 14.0));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Back at about 11 m, the notification is removed again and the list is empty.
        controller.updateLocation(fix(45.0001, 14.0));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * Every method here except the alert setter is a no-op, so the last value passed to the alert
     * setter is the only thing a test can observe.
     */
    private static class Alarm implements FP_Controller_Legacy.AnchorCallback
    {
        boolean exceeded;

        @Override public void setAnchorAlert(boolean exceeded) { this.exceeded = exceeded; }
        @Override public void onAnchorEntered() {}
        @Override public void setAnchorDrop(boolean drop) {}
        @Override public void clearAnchorTrack() {}
        @Override public void onAnchorLocation(Location location, boolean isSet) {}
        @Override public void onAnchorIdle() {}
        @Override public void saveAnchorSession(Location location, List<FP_Catch_Legacy> catches) {}
        @Override public void setAnchorDistance(Double distance) {}
        @Override public void setAnchorHistory(List<LatLng> trackPoints) {}
        @Override public void onAnchorTick() {}
        @Override public void onAnchorPrepare() {}
        @Override public void onAnchorMoved() {}
    }
}
