/*
 * Tracks progress toward a saved fishing target of one of three kinds chosen by navigationType: 0
 * a single location, 1 a trotline taken end to end, 2 a trolling route of many points. A
 * constructor or Parcel restore sets up the record and route, initSettings loads the arrival
 * radius, and start() picks the first target. Each updateLocation() call recomputes the distance,
 * which checkArrival() uses to advance the target or finish. Results go to a NavigationListener,
 * elapsed time to AppSettings and events to analytics. A Parcel keeps only the record id, so
 * initSettings(listener, context, true) must follow readFromParcel.
 */
package com.melvenix.fishingpoints.map.utils;

import settings.AppSettings;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;
import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.database.LocationDatabase;

import com.melvenix.fishingpoints.utils.DistanceFormatter;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FP_Navigation_Legacy implements Parcelable
{
    /**
     * Rebuilds an instance through readFromParcel; it has no listener, context or record until
     * initSettings is called with resume set.
     */
    public static final Parcelable.Creator<FP_Navigation_Legacy> CREATOR = new Parcelable.Creator<FP_Navigation_Legacy>()
    {
        @Override
        public FP_Navigation_Legacy createFromParcel(Parcel source) {
            return new FP_Navigation_Legacy(source);
        }

        @Override
        public FP_Navigation_Legacy[] newArray(int size) {
            return new FP_Navigation_Legacy[size];
        }
    };

    /**
     * Distances are in metres, as returned by Location.distanceTo. On a trolling route, coming
     * within 25 m of any point ends the approach phase, and the last point also counts as reached
     * within 25 m.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD = 25;
    /**
     * Radius within which an intermediate trolling point counts as reached, making the next point
     * the target.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD = 12;
    /**
     * Arrival radius for locations and trotline ends; the default 5 is replaced by the user
     * setting in initSettings().
     */
    private int arrivalThreshold = 5;
    private NavigationListener listener;

    private boolean active = false;

    private Context context;

    private FP_Location_Legacy locationData;
    private FP_Trotline_Legacy trotlineData;
    private FP_Trolling_Legacy trollingData;
    /**
     * 0 location, 1 trotline, 2 trolling; -1 until a constructor or readFromParcel sets it. Every
     * switch in the class keys on this value.
     */
    private int navigationType = -1;

    public int getNavigationType() {
        return navigationType;
    }
    /**
     * Last fix from updateLocation; the caller's object is stored as is.
     */
    private Location currentLocation;
    private Location targetLocation;
    /**
     * Trotline end being steered to: 0 the first entry of route, 1 the second.
     */
    private int pointIndex = 0;
    private boolean reversed = false;
    private int trotlineCount = 2;
    /**
     * Route index of the current trolling target; findClosestPoint and checkArrival only move it
     * forward.
     */
    private int currentIndex = 0;
    /**
     * Trolling point count, set in start() from the latitude list size.
     */
    private int pointCount = 0;
    private float currentDistance = 0;
    private Location closestLocation;
    private Location proximityLocation;

    private AppSettings prefs;
    private long startTime = 0;
    /**
     * Distance at start: straight-line for locations and trotlines, plus the rest of the route for
     * trolling; cancel() compares against it.
     */
    private float initialDistance = -1;
    /**
     * Largest distance seen so far, the base for getProgressPercent; finish and cancel reset it to
     * 0.
     */
    private float maxDistance;




    /**
     * Trolling only: true until the user first comes within 25 m of any route point.
     */
    private boolean approachingStart = true;
    private boolean onLastPoint = false;
    private boolean forward = true;
    /**
     * Ordered points to visit: two ends for a trotline, every point for trolling, empty for a
     * location.
     */
    private ArrayList<LatLng> route = new ArrayList<LatLng>();

    /**
     * Record id read from a Parcel, held until restoreRoute loads the record; null once loaded.
     */
    private Integer pendingId = null;

    protected FP_Navigation_Legacy(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reloads the navigated record by id and rebuilds route in the same order the constructors
     * use, so pointIndex and currentIndex read from the Parcel refer to the same entries. If the
     * lookup returns null the route stays empty. Clearing pendingId at the end makes later calls
     * do nothing.
     */
    private void restoreRoute() {

        if (pendingId == null) return;

        LocationDatabase ldb = LocationDatabase.Companion.getInstance(context.getApplicationContext());
        int id = pendingId;

        route = new ArrayList<LatLng>();

        switch (navigationType) {
            case 0:
                locationData = (FP_Location_Legacy) ldb.getLocation(id);
                break;
            case 1:
                trotlineData = (FP_Trotline_Legacy) ldb.getLocation(id);
                if (trotlineData == null) break;
                // Reversed trotlines put the end first, so route index 0 stays the end to reach
                // first.
                if (reversed) {
                    route.add(new LatLng(trotlineData.getEndLatitude(), trotlineData.getEndLongitude()));
                    route.add(new LatLng(trotlineData.getStartLatitude(), trotlineData.getStartLongitude()));
                } else {
                    route.add(new LatLng(trotlineData.getStartLatitude(), trotlineData.getStartLongitude()));
                    route.add(new LatLng(trotlineData.getEndLatitude(), trotlineData.getEndLongitude()));
                }

                break;
            case 2:
                trollingData = (FP_Trolling_Legacy) ldb.getLocation(id);
                if (trollingData == null) break;
                route.addAll(buildRoute(trollingData, reversed));
                break;
            default:
                break;
        }

        pendingId = null;
    }

    /**
     * Label used in analytics events; "/" for an unset type.
     */
    private String getTypeName() {
        switch (navigationType) {
            case 0: return "location";
            case 1: return "trotline";
            case 2: return "trolling";
            default: return "/";
        }
    }

    /**
     * Sends a legacy tracker event through the application object; does nothing before a context
     * is set.
     */
    private void trackEvent(String category, String action, String label) {
        if (context == null) return;
        AppClass app = (AppClass) context.getApplicationContext();
        app.getTracker(AppClass.TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Copies the current goal's coordinates into targetLocation, reusing one object. Type 0 uses
     * the stored location, type 1 the route end chosen by pointIndex, type 2 the route point at
     * currentIndex, which must lie within route; any other pointIndex or type leaves the target
     * unchanged.
     */
    private void updateTarget()
    {
        if(targetLocation == null)
            targetLocation = new Location("N_DL");

        switch(navigationType)
        {
            case 0:
                targetLocation.setLatitude(locationData.getLatitude());
                targetLocation.setLongitude(locationData.getLongitude());
                break;
            case 1:
                if(pointIndex == 0)
                {

                    targetLocation.setLatitude(route.get(0).latitude);
                    targetLocation.setLongitude(route.get(0).longitude);
                }
                else if(pointIndex == 1)
                {
                    targetLocation.setLatitude(route.get(1).latitude);
                    targetLocation.setLongitude(route.get(1).longitude);
                }
                break;
            case 2:
                // Example: with 6 points, currentIndex 5 is the last one. This method only sets
                // the flag; start() clears it.
                if(currentIndex == route.size()-1)
                    onLastPoint = true;

                targetLocation.setLatitude(route.get(currentIndex).latitude);
                targetLocation.setLongitude(route.get(currentIndex).longitude);

                break;
        }
    }
    /**
     * True when my is strictly closer to s than to e, and also when any argument is null; an exact
     * tie returns false.
     */
    public static boolean isNearerToFirst(LatLng s, LatLng e, Location my){
        if (my == null || s == null || e == null) return true;
        Location sl = new Location("s");
        Location el = new Location("e");
        sl.setLatitude(s.latitude);
        sl.setLongitude(s.longitude);
        el.setLatitude(e.latitude);
        el.setLongitude(e.longitude);
        return my.distanceTo(sl) < my.distanceTo(el);
    }

    /**
     * Recomputes the distance for the latest fix, reports it and runs the arrival check, which can
     * call back in here after moving the target, so one fix can pass several points. Example for a
     * trotline: with both ends inside the arrival radius, pointIndex goes to 1, this runs again,
     * and the second check finishes.
     */
    private void updateDistance()
    {
        if(currentLocation == null || targetLocation == null) return;

        switch(navigationType)
        {
            case 0:
                currentDistance = currentLocation.distanceTo(targetLocation);
                if(maxDistance < currentDistance) maxDistance = currentDistance;
                if(listener!=null) listener.onDistanceUpdated(currentDistance, false);
                checkArrival();
                break;
            case 1:
                currentDistance = currentLocation.distanceTo(targetLocation);

                if(maxDistance < currentDistance) maxDistance = currentDistance;

                if(listener != null)
                    listener.onDistanceUpdated(currentDistance, pointIndex == 0);
                checkArrival();
                break;
            case 2:

                // Before reaching the route the target is the first point; afterwards
                // findClosestPoint may skip ahead to the nearest remaining point and sets
                // currentDistance itself.
                if(approachingStart)
                {
                    currentDistance = currentLocation.distanceTo(targetLocation);
                }
                else
                {
                    findClosestPoint();

                }

                if(maxDistance < currentDistance) maxDistance = currentDistance;

                if (listener != null)
                {
                    if(approachingStart)
                        listener.onDistanceUpdated(currentDistance, true);
                    else
                        listener.onDistanceUpdated(currentDistance + getRemainingRouteDistance(), false);
                }
                checkArrival();

                break;
        }

    }
    /**
     * Same reporting as updateDistance but without checkArrival or findClosestPoint, so start()
     * can show a first distance without advancing or finishing in the same call. On a trolling
     * route past the start it reports nothing and keeps currentDistance.
     */
    private void refreshDistance() {
        if (currentLocation == null || targetLocation == null) return;

        switch (navigationType) {
            case 0:
                currentDistance = currentLocation.distanceTo(targetLocation);
                if (maxDistance < currentDistance) maxDistance = currentDistance;
                if (listener != null) listener.onDistanceUpdated(currentDistance, false);
                break;
            case 1:
                currentDistance = currentLocation.distanceTo(targetLocation);
                if (maxDistance < currentDistance) maxDistance = currentDistance;
                if (listener != null)
                    listener.onDistanceUpdated(currentDistance, pointIndex == 0);
                break;
            case 2:
                if (approachingStart) {
                    currentDistance = currentLocation.distanceTo(targetLocation);
                }
                if (maxDistance < currentDistance) maxDistance = currentDistance;
                if (listener != null && approachingStart)
                    listener.onDistanceUpdated(currentDistance, true);

                break;
        }
    }

    /**
     * Sums the legs from the current target to the end of the route. Example: with 5 points and
     * currentIndex 1, it adds legs 1-2, 2-3 and 3-4. It returns 0 whenever currentIndex is size -
     * 1 or higher.
     */
    private float getRemainingRouteDistance()
    {
        Location l1 = new Location("TRL_1");
        Location l2 = new Location("TRL_2");

        float tD = 0;

        if( currentIndex < route.size()-1 )
        {
            for( int i = currentIndex; i < route.size()-1; i++ )
            {
                l1.setLatitude( route.get(i).latitude );
                l1.setLongitude( route.get(i).longitude );

                l2.setLatitude( route.get(i+1).latitude );
                l2.setLongitude( route.get(i+1).longitude );

                tD += l1.distanceTo(l2);
            }
        }

        return tD;
    }

    /**
     * Does nothing unless active and the record is loaded, so the call from initSettings before
     * start() has no effect. Each branch that fires calls the listener without a null check, so a
     * listener must be set by then.
     */
    private void checkArrival()
    {
        if (!active) return;
        if(getLocationData() == null) return;

        switch(navigationType)
        {
            case 0:
                if(currentDistance <= arrivalThreshold)
                {
                    listener.onNavigationFinished();
                    finishNavigation();
                }
                break;
            case 1:
                if(currentDistance <= arrivalThreshold)
                {
                    // trotlineCount is 2 after start(), so this fires at the second end; at the
                    // first end the target switches to the second and its distance is computed at
                    // once.
                    if(pointIndex == trotlineCount -1)
                    {
                        listener.onNavigationFinished();
                        finishNavigation();
                    }
                    else
                    {
                        pointIndex = 1;
                        updateTarget();
                        updateDistance();
                        listener.onNavigationUpdated(true);
                    }
                }
                break;
            case 2:
                if(approachingStart)
                    checkStartProximity();
                else
                {
                    // An intermediate point counts within 12 m, the last one within 25 m. Example:
                    // 20 m from the last point finishes, while 20 m from an earlier point does not
                    // advance.
                    if(currentDistance <= FP_Navigation_Legacy.SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD || (currentIndex == pointCount -1 && currentDistance <= SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD) )
                    {
                        if (currentIndex == pointCount - 1) {
                            listener.onNavigationFinished();
                            finishNavigation();

                        } else {
                            currentIndex++;
                            updateTarget();
                            updateDistance();
                            listener.onNavigationUpdated(false);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Scans points from currentIndex to pointCount - 1 and keeps the nearest, the first one on
     * ties since only a smaller distance replaces it. It becomes the target and its distance is
     * stored. Example: distances 40, 15 and 30 for indices 3, 4 and 5 pick index 4 at 15 m. The
     * listener is notified on every call.
     */
    private void findClosestPoint()
    {
        if(closestLocation == null)
            closestLocation = new Location("CL");

        float minDistance = -1;
        int minIndex = -1;

        for(int i = currentIndex; i<pointCount; i++)
        {

            closestLocation.setLatitude(route.get(i).latitude);
            closestLocation.setLongitude(route.get(i).longitude);
            float currD = closestLocation.distanceTo(currentLocation);
            if(minDistance == -1 || currD < minDistance)
            {
                minDistance = currD;
                minIndex = i;
            }

        }

        currentIndex = minIndex;
        updateTarget();
        currentDistance = minDistance;

        if(currentIndex == route.size()-1)
            onLastPoint = true;

        listener.onNavigationUpdated(approachingStart);

    }

    /**
     * Ends the session: adds elapsed time to the per-type total when startTime is set, resets
     * maxDistance, and logs type and duration to both analytics calls. Duration is in minutes with
     * one decimal, e.g. 90000 ms gives 1.5, formatted in the default locale.
     */
    private void finishNavigation()
    {
        active = false;
        long currTime = System.currentTimeMillis();
        long timeDiff = currTime-startTime;
        maxDistance = 0;

        if(startTime != 0)
            prefs.addNavigationTime(navigationType, timeDiff);

        JSONObject jO = Analytics.createJson("action","finish");
        jO = Analytics.putJson(jO, "type", getTypeName());
        jO = Analytics.putJson(jO, "duration", String.format("%.1f",timeDiff/1000F/60F));
        Analytics.trackJsonEvent("navigation", jO);

        Bundle b = Analytics.createBundle("action","finish");
        b = Analytics.putBundle(b, "type", getTypeName());
        b = Analytics.putBundle(b,"duration",String.format("%.1f", timeDiff/1000F/60F));
        Analytics.trackBundleEvent(context, "navigation", b);
    }
    /**
     * Looks for the first route point, from index 0 up, within 25 m of the user, so joining the
     * route midway counts. The point after it becomes the target and updateDistance runs at once
     * now that approachingStart is false; reaching the last point this way finishes. Example: a
     * first hit at index 3 of 8 makes index 4 the target.
     */
    private void checkStartProximity()
    {
        if(proximityLocation == null)
            proximityLocation = new Location("CL2");

        for(int i = 0; i<pointCount; i++)
        {
            proximityLocation.setLatitude(route.get(i).latitude);
            proximityLocation.setLongitude(route.get(i).longitude);

            if(proximityLocation.distanceTo(currentLocation) <= SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD)
            {
                approachingStart = false;
                if(i == pointCount -1)
                {
                    listener.onNavigationFinished();
                    finishNavigation();
                }
                else
                {
                    currentIndex = i+1;
                    updateTarget();
                    updateDistance();
                    listener.onNavigationUpdated(approachingStart);
                }
                break;

            }


        }


    }

    /**
     * Pairs latitudes and longitudes by index, in reverse order when rev is set; both lists are
     * read up to the latitude count.
     */
    private ArrayList<LatLng> buildRoute(FP_Trolling_Legacy t, boolean rev) {
        ArrayList<LatLng> p = new ArrayList<LatLng>();
        if (rev) {
            for (int i = t.getLatitudes().size() - 1; i >= 0; i--) {
                p.add(new LatLng(t.getLatitudes().get(i), t.getLongitudes().get(i)));
            }
        } else {
            for (int i = 0; i < t.getLatitudes().size(); i++) {
                p.add(new LatLng(t.getLatitudes().get(i), t.getLongitudes().get(i)));
            }
        }
        return p;
    }

    /**
     * Stops arrival checks only; elapsed time keeps counting from startTime.
     */
    public void pause()
    {
        active = false;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both. The record, route, listener, context and maxDistance are not read here; the id goes to
     * pendingId for restoreRoute.
     */
    public void readFromParcel(Parcel source)
    {
        navigationType = source.readInt();
        reversed = source.readInt() == 1;
        pendingId = source.readInt();

        active = source.readInt() == 1;
        pointIndex = source.readInt();
        trotlineCount = source.readInt();

        currentIndex = source.readInt();
        pointCount = source.readInt();

        currentDistance = source.readFloat();
        initialDistance = source.readFloat();

        if(currentLocation == null)
            currentLocation = new Location("N_CL");
        currentLocation.setLatitude(source.readDouble());
        currentLocation.setLongitude(source.readDouble());

        if(targetLocation==null)
            targetLocation = new Location("N_DL");
        targetLocation.setLatitude(source.readDouble());
        targetLocation.setLongitude(source.readDouble());

        startTime = source.readLong();

        approachingStart = source.readInt() == 1;
        onLastPoint = source.readInt() == 1;
        forward = source.readInt() == 1;
    }

    /**
     * Stores each fix even while paused, so distances are current on resume. Only unpaused fixes
     * run the trolling speed check and the distance update. Returns early without an existing
     * currentLocation, which the constructors and readFromParcel supply.
     */
    public void updateLocation(Location l, boolean paused)
    {
        if(currentLocation == null || l == null) return;

        currentLocation = l;

        if(navigationType == 2 && listener!=null && !paused)
        {
            // Compares Location.getSpeed(), in metres per second, with the route's stored maximum.
            listener.setOverSpeed(l.getSpeed() > trollingData.getMaxSpeed());
        }

        if(paused) return;
        updateDistance();
    }

    /**
     * Stores the elapsed time and restarts the count, so cancel() or finishing afterwards adds
     * only the time since.
     */
    public void stopTimer()
    {
        active = false;
        long currTime = System.currentTimeMillis();
        long timeDiff = currTime-startTime;

        if(startTime != 0)
        {
            prefs.addNavigationTime(navigationType, timeDiff);
            startTime = currTime;
        }
    }

    /**
     * Resets progress to the first target and starts timing; returns false only when there is no
     * current location. active is set before refreshDistance, and arrival is first checked on the
     * next updateLocation.
     */
    public boolean start()
    {
        if(currentLocation == null) return false;

        pointIndex = 0;
        currentIndex = 0;

        if (navigationType == 1) {
            trotlineCount = 2;
            forward = true;
        }

        if(navigationType == 2)
        {
            // Keeps the stored point count in line with the coordinate list so later loops stay
            // within route.
            if(trollingData.getPointCount() != trollingData.getLatitudes().size())
                trollingData.setPointCount(trollingData.getLatitudes().size());
            pointCount = trollingData.getPointCount();

            approachingStart = true;
            onLastPoint = false;
        }

        updateTarget();
        active = true;

        refreshDistance();

        if (listener != null) {
            listener.onNavigationStarted();
        } else {
            // Without a listener the session is cancelled at once; cancel runs before startTime is
            // set below, so any time it records uses the earlier startTime value.
            cancel();
        }

        startTime = System.currentTimeMillis();

        if (navigationType == 2) {
            // Trolling counts the whole path: 50 m to the first point plus 900 m of route legs
            // gives 950.
            initialDistance = currentDistance + getRemainingRouteDistance();
        } else {
            initialDistance = currentDistance;
        }
        prefs.incrementNavigationCount();
        JSONObject jO = Analytics.createJson("action", "start");
        jO = Analytics.putJson(jO, "type", getTypeName());
        Analytics.trackJsonEvent("navigation", jO);
        Analytics.incrementCounter("nav count");

        Bundle b = Analytics.createBundle("action","start");
        b = Analytics.putBundle(b, "type", getTypeName());
        Analytics.trackBundleEvent(context, "navigation", b);

        return true;
    }

    /**
     * Attaches listener and context; with resume set and a pending id it reloads the record before
     * settings are read. Must run after readFromParcel and before start().
     */
    public void initSettings(NavigationListener l, Context c, boolean resume)
    {
        listener = l;
        context = c;

        if (resume && pendingId != null) {
            restoreRoute();
        }

        initSettings();
    }

    /**
     * Reloads the arrival radius from settings and re-checks arrival, so a larger radius can
     * finish an active session right away.
     */
    public void initSettings()
    {
        prefs = new AppSettings(context);
        arrivalThreshold = prefs.getNavigationArrivalDistance();
        checkArrival();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stops the session, adds elapsed time when startTime is set and settings exist, and logs a
     * legacy event whose label groups how close the user was, plus a discard event with distance
     * and percent.
     */
    public void cancel()
    {
        active = false;

        long currTime = System.currentTimeMillis();
        long timeDiff = currTime-startTime;
        maxDistance = 0;

        if(startTime != 0 && prefs != null)
            prefs.addNavigationTime(navigationType, timeDiff);


        switch (navigationType) {
            case 0:
                if(currentDistance>30)
                    trackEvent("navigation", "cancelled", "cancelled location");
                else trackEvent("navigation", "cancelled","cancelled location less than 30 m to finish" );
                break;
            case 1:
                // Past the first end, the trotline cancel is logged without a distance group.
                if(pointIndex>0)
                    trackEvent("navigation", "cancelled", "cancelled trotline");
                else {
                    if (currentDistance<30)
                        trackEvent("navigation","cancelled","cancelled trotline less than 30 m to finish");
                    else trackEvent("navigation", "cancelled", "cancelled trotline");
                }
                break;
            case 2:
                if(currentDistance + getRemainingRouteDistance() < 50)
                    trackEvent("navigation", "cancelled", "cancelled trolling less than 50 to finish");
                else if (currentDistance + getRemainingRouteDistance() < 100)
                    trackEvent("navigation","cancelled","cancelled trolling less than 100 m to finish");
                else trackEvent("navigation", "cancelled", "cancelled trolling");
                break;
        }

        float distance = currentDistance;
        if (navigationType == 2) {
            distance += getRemainingRouteDistance();
        }

        int percent = 0;
        // Beyond the starting distance, percent is distance as a share of it, e.g. 150 of 100
        // gives 150; otherwise it is the share covered, e.g. 30 left of 120 gives 75.
        if (distance > initialDistance) {
            percent = (int) (distance / initialDistance * 100);
        } else {
            percent = (int) ((1 - distance / initialDistance) * 100);
        }

        JSONObject jO = Analytics.createJson("action","discard");
        jO = Analytics.putJson(jO, "type", getTypeName());
        jO = Analytics.putJson(jO, "duration", String.format("%.1f",timeDiff/1000F/60F));
        jO = Analytics.putJson(jO, "distance", DistanceFormatter.format(distance));
        jO = Analytics.putJson(jO, "distance%", percent);
        Analytics.trackJsonEvent("navigation", jO);

    }

    /**
     * In onDistanceUpdated, approaching is true while heading to a trotline's first end or to the
     * trolling route's start, and false for single locations.
     */
    public interface NavigationListener
    {
        public void onNavigationUpdated(boolean approaching);
        public void onDistanceUpdated(float distance, boolean approaching);
        public void onNavigationStarted();
        public void onNavigationFinished();
        public void setOverSpeed (boolean over);
    }

    /**
     * Latitude then longitude of the target, or null with no target.
     */
    public double[] getTargetCoordinates()
    {
        double[] coordinates = null;

        if(targetLocation != null)
        {
            coordinates = new double[2];
            coordinates[0] = targetLocation.getLatitude();
            coordinates[1] = targetLocation.getLongitude();
        }

        return coordinates;
    }

    /**
     * For trolling past the first point, returns the previous route point when the user is closer
     * to it than to the target, else the target; every other case returns the target.
     */
    public LatLng getPreviousPoint(){
        if (navigationType == 2) {
            if (currentIndex > 0) {
                if (currentLocation == null || targetLocation == null || trollingData == null) {
                    return getTargetLatLng();
                }
                Location pointLoc = new Location("Prev");
                LatLng point = route.get(currentIndex-1);
                pointLoc.setLatitude(point.latitude);
                pointLoc.setLongitude(point.longitude);

                return (currentLocation.distanceTo(pointLoc) < currentLocation.distanceTo(targetLocation)) ? point : getTargetLatLng();
            } else {
                return getTargetLatLng();
            }
        } else {
            return getTargetLatLng();
        }
    }

    public LatLng getTargetLatLng()
    {
        double[] coordinates = null;

        if(targetLocation != null)
        {
            coordinates = new double[2];
            coordinates[0] = targetLocation.getLatitude();
            coordinates[1] = targetLocation.getLongitude();

            return new LatLng(coordinates[0],coordinates[1]);
        }

        return null ;
    }

    public Location getTargetLocation()
    {
        return targetLocation;
    }

    /**
     * Same figure the listener receives: on a trolling route, target distance plus the rest of the
     * route.
     */
    public float getDistance()
    {
        if (navigationType == 2 && !approachingStart) return currentDistance + getRemainingRouteDistance();
        return currentDistance;
    }

    /**
     * Share of the largest distance seen that has been closed: a 200 m maximum and 50 m now gives
     * 75. With both at 0 the result is NaN and Math.round returns 0.
     */
    public int getProgressPercent() {
        if (maxDistance < currentDistance) maxDistance = currentDistance;
        return Math.round((1 - (currentDistance / maxDistance)) * 100);
    }

    /**
     * Points still ahead: the target for a location, both ends or only the second for a trotline,
     * indices currentIndex to pointCount - 1 for trolling.
     */
    public List<LatLng> getRemainingPoints() {
        List<LatLng> points = new ArrayList<>();
        switch (navigationType) {
            case 0:
                points.add(new LatLng(getTargetCoordinates()[0], getTargetCoordinates()[1]));
                break;
            case 1:
                if (pointIndex == 0) {
                    points.add(route.get(0));
                    points.add(route.get(1));
                } else {
                    points.add(route.get(1));
                }
                break;
            case 2:
                for (int i = currentIndex; i < pointCount; i++) {
                    if (i < pointCount) points.add(route.get(i));
                }
                break;
        }
        return points;
    }

    /**
     * Record for the current type, or null for an unset type or before restoreRoute loads it.
     */
    public Locations_Legacy getLocationData()
    {
        switch(navigationType)
        {
            case 0:
                return locationData;
            case 1:
                return trotlineData;
            case 2:
                return trollingData;
        }

        return null;
    }
    /**
     * -1 for an unset type; for the others the matching record must be loaded.
     */
    public int getDataId() {
        switch(navigationType)
        {
            case 0:
                return locationData.getId();
            case 1:
                return trotlineData.getId();
            case 2:
                return trollingData.getId();
        }

        return -1;
    }

    public int getType()
    {
        return navigationType;
    }

    public boolean hasTarget()
    {
        return (targetLocation != null);
    }

    /**
     * False for locations and unset types.
     */
    public boolean isMovingToStart() {
        if (navigationType == 0) {
            return false;
        } else if (navigationType == 1) {
            return (pointIndex == 0);
        } else if (navigationType == 2) {
            return approachingStart;
        }
        return false;
    }

    /**
     * Writes only the record id, -1 when absent, not the record; currentLocation and
     * targetLocation must be non-null. The order must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(navigationType);
        dest.writeInt(reversed ? 1 : 0);

        switch (navigationType) {
            case 0:
                if (locationData!=null) dest.writeInt(locationData.getId());
                else dest.writeInt(-1);
                break;
            case 1:
                if (trotlineData!=null) dest.writeInt(trotlineData.getId());
                else dest.writeInt(-1);
                break;
            case 2:
                if (trollingData!=null) dest.writeInt(trollingData.getId());
                else dest.writeInt(-1);
                break;
            default:
                dest.writeInt(-1);
                break;
        }


        dest.writeInt(active ? 1 : 0);

        dest.writeInt(pointIndex);
        dest.writeInt(trotlineCount);

        dest.writeInt(currentIndex);
        dest.writeInt(pointCount);

        dest.writeFloat(currentDistance);
        dest.writeFloat(initialDistance);

        dest.writeDouble(currentLocation.getLatitude());
        dest.writeDouble(currentLocation.getLongitude());

        dest.writeDouble(targetLocation.getLatitude());
        dest.writeDouble(targetLocation.getLongitude());

        dest.writeLong(startTime);
        dest.writeInt(approachingStart ? 1 : 0);
        dest.writeInt(onLastPoint ? 1 : 0);
        dest.writeInt(forward ? 1 : 0);
    }

    /**
     * For a trotline, whether the first end is still the target; any other type returns
     * approachingStart.
     */
    public boolean isAtFirstPoint() {
        return navigationType == 1 ? pointIndex == 0 : approachingStart;
    }

    public boolean isOnLastPoint() {
        return onLastPoint;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Works on the object returned by clone(); if clone() throws, the stack trace is printed and
     * locationData stays null. Settings load here, but navigation begins only with start().
     */
    public FP_Navigation_Legacy(FP_Location_Legacy fpLocation, NavigationListener listener, Context c)
    {
        try {
            locationData = (FP_Location_Legacy) fpLocation.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        reversed = false;
        this.route = new ArrayList<>();

        navigationType = 0;

        this.currentLocation = new Location("N_CL");
        this.targetLocation = new Location("N_DL");

        initSettings(listener, c, false);
    }

    /**
     * Builds route from the passed record t, first end at index 0, swapped when reverse is set.
     */
    public FP_Navigation_Legacy(FP_Trotline_Legacy t, boolean reverse, NavigationListener listener, Context c)
    {
        try {
            trotlineData = (FP_Trotline_Legacy) t.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.reversed = reverse;
        this.route = new ArrayList<>();


        if(reverse)
        {
            double sLat = t.getStartLatitude();
            double sLng = t.getStartLongitude();

            this.route.add(new LatLng(t.getEndLatitude(), t.getEndLongitude()));
            this.route.add(new LatLng(t.getStartLatitude(), t.getStartLongitude()));

        }
        else
        {
            this.route.add(new LatLng(t.getStartLatitude(), t.getStartLongitude()));
            this.route.add(new LatLng(t.getEndLatitude(), t.getEndLongitude()));
        }

        navigationType = 1;

        this.currentLocation = new Location("N_CL");
        this.targetLocation = new Location("N_DL");

        forward = true;
        initSettings(listener, c, false);
    }

    /**
     * route comes from t through buildRoute; approachingStart is true, so the first target is
     * route index 0.
     */
    public FP_Navigation_Legacy(FP_Trolling_Legacy t, boolean reverse, NavigationListener listener, Context c)
    {
        try {
            trollingData = (FP_Trolling_Legacy) t.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        reversed = reverse;

        this.route = new ArrayList<>();
        this.route.addAll(buildRoute(t, reversed));


        navigationType = 2;

        this.currentLocation = new Location("N_CL");
        this.targetLocation = new Location("N_DL");

        approachingStart = true;
        onLastPoint = false;
        initSettings(listener, c, false);
    }
}
