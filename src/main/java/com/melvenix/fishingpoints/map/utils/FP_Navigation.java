/*
 * Guides a GPS session toward a saved fishing spot: a single location, a trotline's two ends, or
 * an ordered trolling route of waypoints. The constructor turns the target into a list of LatLng
 * waypoints, optionally reversed, and attach/init bind the listener, context and AppSettings;
 * start() then sets the first destination and marks the session running. Each non-silent
 * updateLocation call recomputes the distance to the current destination, reports it, and through
 * checkArrival either moves to the next waypoint or finishes. A parceled instance carries only the
 * location id, so attach(..., true) must reload the waypoints before it is used again.
 */
package com.melvenix.fishingpoints.map.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.utils.DistanceFormatter;

import settings.AppSettings;

import tracking.ForecastEventType;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;

import org.json.JSONObject;

public class FP_Navigation implements Parcelable
{
    // region Variables
    private FP_BaseLocation location = null;
    private NavigationListener listener;
    private Context context;

    /**
     * Every switch in the class branches on this code; with -1, updateDestination, updateDistance
     * and checkArrival do nothing and getRemainingPoints returns an empty list.
     */
    private int navigationType = -1; //location = 0; trotline = 1, trolling = 2

    private boolean running = false;
    /**
     * Distances in metres, as returned by Location.distanceTo; 12 m reaches an intermediate
     * trolling waypoint.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD = 12;
    /**
     * 25 m is used both for the final trolling waypoint and for the initial search in
     * checkFirstApproach.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD = 25;
    /**
     * Default arrival radius in metres for single locations and trotlines; init() replaces it with
     * the value from AppSettings.
     */
    private int distanceThreshold = 5;
    /**
     * Replaced by each incoming fix; the constructor's placeholder sits at 0,0 until the first fix
     * arrives.
     */
    private Location currentLocation;
    /**
     * closestLocation and checkLocation are scratch objects, reused for every point inside the
     * search loops.
     */
    private Location closestLocation;
    private Location checkLocation;
    /**
     * Changed in place by updateDestination rather than replaced.
     */
    private Location destination;
    private AppSettings tracker;

    private int pointIndex = 0; // trotline
    private int segmentCount = 2; // trotline
    /**
     * Index into points of the current trolling destination; only findClosestPoint,
     * checkFirstApproach and checkArrival move it.
     */
    private int currentIndex = 0; // trolling
    /**
     * Set by start() from the trolling's coordinate count and used as the upper bound of the
     * trolling loops.
     */
    private int pointCount = 0; // trolling

    /**
     * Metres to the current destination; for trolling after the approach, it is the distance to
     * the closest remaining waypoint.
     */
    private float distanceToTarget = 0;
    private long startTime = 0;
    /**
     * Stays -1 until start() records the full route length, which discard() uses as the baseline
     * for its percentage.
     */
    private float totalDistance = -1;

    // Trolling
    private boolean approachPhase = true;
    private boolean lastPointReached = false;

    private boolean forward = true; //trotline
    private boolean reversed = false; //both

    /**
     * Largest distanceToTarget seen so far; it is the denominator of getProgressPercent and is
     * reset to 0 by finish and discard.
     */
    private float maxDistance = 0;

    /**
     * Holds LatLng waypoints in travel order; for a trotline index 0 is always the end to reach
     * first.
     */
    private ArrayList points = new ArrayList<>();
    /**
     * Location id read from a parcel, kept until restoreRoute resolves it.
     */
    private String savedKey = null;
    // endregion

    // region Constructors
    public FP_Navigation(FP_BaseLocation _location, boolean _reversed, NavigationListener _listener, Context _context)
    {
        location = _location;
        reversed = _reversed;
        points = new ArrayList<>();

        // Maps the stored location type onto navigationType; a single location needs no waypoint
        // list because updateDestination reads its coordinates directly.
        switch (_location.getType())
        {
            case FP_BaseLocation.typeLocation:
                navigationType = 0;
                break;

            case FP_BaseLocation.typeTrolling:
                navigationType = 2;
                points.addAll(buildPoints(_location.asTrolling(), _reversed));

                approachPhase = true;
                lastPointReached = false;
                break;

            case FP_BaseLocation.typeTrotline:
                navigationType = 1;
                FP_Trotline trotline = _location.asTrotline();
                // Swapping the ends keeps index 0 as the first target, so the rest of the class
                // never has to check reversed for trotlines.
                if (_reversed)
                {
                    points.add(trotline.getEndLatLng());
                    points.add(trotline.getStartLatLng());
                }
                else
                {
                    points.add(trotline.getStartLatLng());
                    points.add(trotline.getEndLatLng());
                }

                forward = true;
                break;

            default:
                navigationType = -1;
                break;
        }

        currentLocation = new Location("N_CL");
        destination = new Location("N_DL");
        // Requires a non-null context, because init() calls context.getApplicationContext().
        attach(_listener, _context, false);
    }

    /**
     * Leaves listener, context, tracker and location unset and points empty; attach(..., true) has
     * to run before start, checkArrival or finish.
     */
    protected FP_Navigation(Parcel in)
    {
        readFromParcel(in);
    }

    private void restoreRoute()
    {
        // savedKey is cleared after the lookup, so the route is reloaded at most once per parcel.
        // If no location matches, location stays null and checkArrival returns early.
        if (savedKey != null)
        {
            location = FishingDataManager.Companion.getInstance(context.getApplicationContext()).findAnyLocation(savedKey);
            savedKey = null;

            if(location != null)
            {
                points = new ArrayList<>();
                if (navigationType == 1)
                {
                    FP_Trotline trotline = location.asTrotline();
                    if (reversed)
                    {
                        points.add(trotline.getEndLatLng());
                        points.add(trotline.getStartLatLng());
                    }
                    else
                    {
                        points.add(trotline.getStartLatLng());
                        points.add(trotline.getEndLatLng());
                    }
                }
                else if (navigationType == 2)
                {
                    FP_Trolling trolling = location.asTrolling();
                    points.addAll(buildPoints(trolling, reversed));
                }
            }
        }
    }

    // endregion

    // region Getters / Setters / Is / Has
    public void stop()
    {
        // Only clears the flag, so checkArrival stops reacting; unlike finish, pause and discard,
        // it records no time or analytics.
        running = false;
    }

    public boolean isLastPointReached()
    {
        return lastPointReached;
    }

    public boolean isRunning()
    {
        return running;
    }

    public boolean isOnFirstLeg()
    {
        // A single location has no legs, so it returns false; a trotline is on its first leg until
        // the first end is reached, and a trolling until a waypoint is found within 25 m.
        if (navigationType == 0)
            return false;
        else if (navigationType == 1)
            return pointIndex == 0;
        else if (navigationType == 2)
            return approachPhase;
        else
            return false;
    }

    public boolean isOnFirstTarget()
    {
        // Every type other than a trotline returns approachPhase, which only trolling code sets to
        // false, so a single location reports true.
        if (navigationType == 1)
            return pointIndex == 0;
        else
            return approachPhase;
    }

    public boolean hasDestination()
    {
        // destination is assigned in both constructors and never set to null here, so this is true
        // for any constructed instance.
        return destination != null;
    }

    public FP_BaseLocation getLocation()
    {
        return location;
    }

    public String getLocationKey()
    {
        // Requires a resolved location; after unparceling it is null until restoreRoute finds the
        // id.
        return location.getLocationId();
    }

    public int getNavigationType()
    {
        return navigationType;
    }

    public Location getDestination()
    {
        return destination;
    }

    public LatLng getDestinationLatLng()
    {
        if (destination != null)
        {
            double[] coords = {destination.getLatitude(), destination.getLongitude()};
            return new LatLng(coords[0], coords[1]);
        }
        else
            return null;
    }

    public LatLng getNextPoint()
    {
        // Single locations and trotlines always show the current destination.
        if (navigationType != 2)
        {
            return getDestinationLatLng();
        }
        else // trolling
        {
            // return the previous point while it is closer than the current destination
            if (currentIndex > 0)
            {
                if (currentLocation == null || destination == null)
                    return getDestinationLatLng();

                // previous point: currentIndex - 1
                Location lastPoint = new Location("Prev");
                LatLng lastPointLL = (LatLng) points.get(currentIndex - 1);
                lastPoint.setLatitude(lastPointLL.latitude);
                lastPoint.setLongitude(lastPointLL.longitude);

                // Keeps a just-passed waypoint on display while it is still nearer. Example:
                // previous point 10 m away and destination 40 m away returns the previous point.
                if (currentLocation.distanceTo(lastPoint) < currentLocation.distanceTo(destination))
                    return lastPointLL;
                else
                    return getDestinationLatLng();
            }
            else
                return getDestinationLatLng(); // always the next point!
        }
    }

    // distance in m
    public float getRemainingDistance()
    {
        // For trolling after the approach, the result adds the route length from currentIndex
        // onward. Example: 30 m to waypoint 3, legs 3→4 = 50 m and 4→5 = 70 m gives 150 m.
        if (navigationType != 2)
        {
            return distanceToTarget;
        }
        else
        {
            if (approachPhase)
                return distanceToTarget;
            else
                return distanceToTarget + getPathDistance();
        }
    }

    /**
     * Raising maxDistance first keeps the ratio at or below 1. Example: max 200 m and current 50 m
     * gives round(0.75 × 100) = 75. When both are 0 the division gives NaN and Math.round returns
     * 0.
     */
    public int getProgressPercent()
    {
        //update max
        if (maxDistance < distanceToTarget)
            maxDistance = distanceToTarget;

        //percentage
        return Math.round((1 - (distanceToTarget / maxDistance)) * 100);
    }

    public List getRemainingPoints()
    {
        List remainingPoints = new ArrayList<>();

        switch (navigationType)
        {
            case 0: // location
                remainingPoints.add(new LatLng(getDestinationCoords()[0], getDestinationCoords()[1]));
                return remainingPoints;

            case 1: // trotline

                // Before the first end is reached both ends remain; afterwards only the far end at
                // index 1 does.
                if (pointIndex == 0)
                {
                    remainingPoints.add((LatLng) points.get(0));
                    remainingPoints.add((LatLng) points.get(1));
                    return remainingPoints;
                }
                else
                {
                    remainingPoints.add((LatLng) points.get(1));
                    return remainingPoints;
                }

            case 2: // trolling
                // Lists waypoints from the current target through index pointCount - 1, so points
                // already passed drop out.
                for (int i = currentIndex; i < pointCount; i++)
                {
                    if(i < pointCount) remainingPoints.add((LatLng) points.get(i));
                }
                return remainingPoints;

            default:
                return remainingPoints;
        }
    }
    // endregion

    // region Helper Functions
    private String getTypeName()
    {
        // Label sent with the analytics events; "/" marks an unknown type.
        switch (navigationType)
        {
            case 0:
                return "location";
            case 1:
                return "trotline";
            case 2:
                return "trolling";
            default:
                return "/";
        }
    }

    private void updateDestination()
    {
        // Writes coordinates into the existing destination object, so callers holding a reference
        // from getDestination see the change.
        if (destination == null) destination = new Location("N_DL");
        switch (navigationType)
        {
            case 0:
                FP_Location fp_location = location.asLocation();
                destination.setLatitude(fp_location.getLatLng().latitude);
                destination.setLongitude(fp_location.getLatLng().longitude);
                break;

            case 1:

                // A pointIndex other than 0 or 1 leaves the destination unchanged.
                if (pointIndex == 0)
                {
                    destination.setLatitude(((LatLng) points.get(0)).latitude);
                    destination.setLongitude(((LatLng) points.get(0)).longitude);
                }
                else if (pointIndex == 1)
                {
                    destination.setLatitude(((LatLng) points.get(1)).latitude);
                    destination.setLongitude(((LatLng) points.get(1)).longitude);
                }

                break;

            case 2:
                // Also flags the end of the route as soon as the last waypoint becomes the target,
                // before it is actually reached.
                if (currentIndex == points.size() - 1)
                {
                    lastPointReached = true;
                }

                destination.setLatitude(((LatLng) points.get(currentIndex)).latitude);
                destination.setLongitude(((LatLng) points.get(currentIndex)).longitude);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when testLoc is strictly nearer to lls than to lle, and returns true if
     * any argument is null. Example: 20 m to lls and 35 m to lle gives true; equal distances give
     * false.
     */
    public static boolean isCloser(LatLng lls, LatLng lle, Location testLoc)
    {
        if (testLoc == null || lls == null || lle == null)
            return true;

        Location ls = new Location("s");
        Location le = new Location("e");

        ls.setLatitude(lls.latitude);
        ls.setLongitude(lls.longitude);
        le.setLatitude(lle.latitude);
        le.setLongitude(lle.longitude);

        return testLoc.distanceTo(ls) < testLoc.distanceTo(le);
    }

    public double[] getDestinationCoords()
    {
        if (destination != null)
            return new double[]{destination.getLatitude(), destination.getLongitude()};
        else
            return null;
    }

    // endregion

    // region Distance stuff
    public void updateLocation(Location gps_neu, boolean silent)
    {
        // A silent update only stores the fix; it sends no speed callback, distance update or
        // arrival check.
        if (currentLocation == null || gps_neu == null) return;

        currentLocation = gps_neu;
        if (navigationType == 2)
        {
            if (listener != null && !silent)
            {
                // Reports whether the GPS speed is above the trolling's getSpeedLimit value; this
                // is sent on every non-silent fix, not only when the state flips.
                float spd = gps_neu.getSpeed();
                float minSpeed = location.asTrolling().getSpeedLimit();
                boolean wasFast = listener != null && spd > minSpeed;
                listener.onSpeedStateChanged(wasFast);
            }
        }

        if (!silent)
            updateDistance();
    }

    private void updateDistance()
    {
        // Computes the distance for the current type, updates maxDistance, notifies the listener,
        // then runs checkArrival, which can call back into this method after advancing a target.
        if (currentLocation == null || destination == null) return;

        switch (navigationType)
        {
            case 0:

                distanceToTarget = currentLocation.distanceTo(destination);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, false);

                checkArrival();

                break;

            case 1:

                distanceToTarget = currentLocation.distanceTo(destination);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, pointIndex == 0);

                checkArrival();
                break;

            case 2:

                // After the approach, findClosestPoint both chooses the target and sets
                // distanceToTarget, so the route can skip ahead if the boat cuts a corner.
                if (approachPhase)
                    distanceToTarget = currentLocation.distanceTo(destination);
                else
                    findClosestPoint();

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                {
                    if (approachPhase)
                        listener.onDistanceUpdated(distanceToTarget, true);
                    else
                        listener.onDistanceUpdated(getPathDistance() + distanceToTarget, false);
                }

                checkArrival();

                break;

            default:

                break;
        }
    }

    /**
     * start() uses this version, so a session started inside the arrival radius finishes only on
     * the next GPS update.
     */
    private void refreshDistance() // without checking arrival
    {
        if (currentLocation == null || destination == null) return;

        switch (navigationType)
        {
            case 0:

                distanceToTarget = currentLocation.distanceTo(destination);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, false);

                break;

            case 1:

                distanceToTarget = currentLocation.distanceTo(destination);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, pointIndex == 0);
                break;

            case 2:

                // After the approach the trolling distance is left as it is and no update is sent.
                if (approachPhase)
                    distanceToTarget = currentLocation.distanceTo(destination);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                {
                    if (approachPhase)
                        listener.onDistanceUpdated(distanceToTarget, true);
                }
                break;

            default:

                break;
        }
    }

    /**
     * Sums straight-line legs between consecutive waypoints from currentIndex to the last one, and
     * gives 0 when the target is already the last point. Example: legs of 50 m and 70 m after
     * index 3 of 6 points give 120 m.
     */
    private float getPathDistance()
    {
        Location lastPoint = new Location("TRL_1");
        Location nextPoint = new Location("TRL_2");

        float pathDistance = 0;
        if (currentIndex < points.size() - 1)
        {
            for (int i = currentIndex; i < points.size() - 1; i++)
            {
                lastPoint.setLatitude(((LatLng) points.get(i)).latitude);
                lastPoint.setLongitude(((LatLng) points.get(i)).longitude);
                nextPoint.setLatitude(((LatLng) points.get(i + 1)).latitude);
                nextPoint.setLongitude(((LatLng) points.get(i + 1)).longitude);

                pathDistance += lastPoint.distanceTo(nextPoint);
            }
        }

        return pathDistance;
    }

    private void checkArrival()
    {
        // init() also calls this, so attaching to a session that is already running can end it at
        // once. The listener is called without a null check, so it must be attached while running.
        if (!running || location == null) return;

        switch (navigationType)
        {
            case 0:
                if (distanceToTarget <= distanceThreshold)
                {
                    //LOCATION REACHED!
                    listener.onArrived();
                    finish();
                }
                break;

            case 1:
                // With segmentCount 2, reaching index 0 switches to the far end. The
                // updateDistance call runs this check again, so a boat already within the radius
                // of both ends finishes in the same call.
                if (distanceToTarget <= distanceThreshold)
                {
                    //TARGET REACHED!
                    if (pointIndex == segmentCount - 1)
                    {
                        listener.onArrived();
                        finish();
                    }
                    else
                    {
                        pointIndex = 1;
                        updateDestination();
                        updateDistance();
                        listener.onTargetChanged(false);
                    }
                }
                break;

            case 2:
                if (approachPhase)
                    checkFirstApproach();
                else
                {
                    // Example: with pointCount 5, target index 4 finishes within 25 m, while
                    // indices 1 to 3 advance within 12 m.
                    if (distanceToTarget <= (currentIndex == pointCount - 1 ? SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD :       SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD))
                    {
                        // TARGET REACHED!
                        if (currentIndex == pointCount - 1)
                        {
                            // end
                            listener.onArrived();
                            finish();
                        }
                        else
                        {
                            currentIndex++;
                            updateDestination();
                            // After the increment, updateDistance runs findClosestPoint, which may
                            // move further ahead than one waypoint.
                            updateDistance();
                            listener.onTargetChanged(false);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void findClosestPoint() // only trolling
    {
        // Searches only from currentIndex to the end, so the target never moves backwards, and the
        // strict comparison keeps the earlier index on ties. Example: from index 2 with distances
        // 80, 30 and 60 m, it picks index 3 at 30 m.
        if (closestLocation == null) closestLocation = new Location("CL");

        float minDist = -1;
        int minIndex = -1;
        float currentDist = -1;

        for (int i = currentIndex; i < pointCount; i++)
        {
            Location loc = closestLocation;
            loc.setLatitude(((LatLng) points.get(i)).latitude);
            loc.setLongitude(((LatLng) points.get(i)).longitude);
            currentDist = loc.distanceTo(currentLocation);
            if (minDist == -1 || currentDist < minDist)
            {
                minDist = currentDist;
                minIndex = i;
            }
        }

        currentIndex = minIndex;
        updateDestination();
        distanceToTarget = minDist;

        if (currentIndex == points.size() - 1)
            lastPointReached = true;

        // Fires on every call, whether or not the index changed.
        listener.onTargetChanged(approachPhase);
    }

    private void finish()
    {
        running = false;
        // Elapsed time goes to AppSettings only when start() has set startTime. The duration is
        // sent in minutes with one decimal, for example 90000 ms gives "1.5".
        long time = System.currentTimeMillis() - startTime;

        maxDistance = 0;

        if (startTime != 0)
            tracker.addNavigationTime(navigationType, time);

        JSONObject json = Analytics.createProperties("action", "finish");
        json = Analytics.addProperty(json, "type", getTypeName());
        json = Analytics.addProperty(json, "duration", String.format("%.1f", (float) (time) / 1000 / 60));
        Analytics.trackEvent("navigation", json);

        Bundle params = Analytics.createBundle("action", "finish");
        params = Analytics.addToBundle(params, "type", getTypeName());
        params = Analytics.addToBundle(params, "duration", String.format("%.1f", (float) (time) / 1000 / 60));
        Analytics.logEvent(context.getApplicationContext(), "navigation", params);

        if (context != null)
        {

            AppClass app = (AppClass) context.getApplicationContext();
            app.eventLogger.log(ForecastEventType.OTHER_NAVIGATION);
        }
    }
    // endregion

    // region Navigation Functions
    public boolean start()
    {
        // Pending state from an earlier run is cleared: both index counters restart at 0 and
        // trolling starts in its approach phase.
        if (currentLocation == null) return false;
        pointIndex = 0;
        currentIndex = 0;

        if (navigationType == 1) // trotline
        {
            segmentCount = 2;
            forward = true;
        }

        if (navigationType == 2) // trolling
        {
            pointCount = location.asTrolling().getCoordinateCount();
            approachPhase = true;
            lastPointReached = false;
        }

        // The destination has to be set before refreshDistance, which measures to it, and before
        // totalDistance is derived from that distance.
        updateDestination();
        running = true;
        refreshDistance();

        if (listener != null)
            listener.onStarted();
        else
            discard();

        startTime = System.currentTimeMillis();
        if (navigationType == 2) // trolling
        {
            // For trolling the baseline is the distance to the first waypoint plus the whole route
            // length.
            totalDistance = distanceToTarget + getPathDistance();
        }
        else
        {
            totalDistance = distanceToTarget;
        }

        tracker.incrementNavigationCount();

        JSONObject json = Analytics.createProperties("action", "start");
        json = Analytics.addProperty(json, "type", getTypeName());
        Analytics.trackEvent("navigation", json);
        Analytics.incrementCounter("nav count");

        Bundle params = Analytics.createBundle("action", "start");
        params = Analytics.addToBundle(params, "type", getTypeName());
        Analytics.logEvent(context.getApplicationContext(), "navigation", params);

        return true;
    }

    public void discard()
    {
        // Records time and analytics like finish, and also reports how much distance was left.
        running = false;
        long time = System.currentTimeMillis() - startTime;
        maxDistance = 0;

        if (startTime != 0 && tracker != null)
            tracker.addNavigationTime(navigationType, time);

        float distanceLeft = distanceToTarget;
        if (navigationType == 2) // trolling
        {
            distanceLeft = distanceLeft + getPathDistance();
        }

        int percent;
        // When the boat is farther away than at the start, the ratio itself is reported (300 m
        // left of 200 m gives 150); otherwise the share covered is reported (50 m left of 200 m
        // gives 75).
        if (distanceLeft > totalDistance)
            percent = (int) ((distanceLeft / totalDistance) * 100);
        else
            percent = (int) ((1 - distanceLeft / totalDistance) * 100);

        JSONObject json = Analytics.createProperties("action", "discard");
        json = Analytics.addProperty(json, "type", getTypeName());
        json = Analytics.addProperty(json, "duration", String.format("%.1f", (float) (time) / 1000 / 60));
        json = Analytics.addProperty(json, "distance", DistanceFormatter.format(distanceLeft));
        json = Analytics.addProperty(json, "distance%", percent);
        Analytics.trackEvent("navigation", json);

        if (context != null)
        {

            AppClass app = (AppClass) context.getApplicationContext();
            app.eventLogger.log(ForecastEventType.OTHER_NAVIGATION);
        }
    }

    public void pause()
    {
        running = false;
        long time = System.currentTimeMillis() - startTime;

        // Resetting startTime means a later finish, discard or pause adds only the time after this
        // point, not the span already recorded.
        if (startTime != 0)
        {
            tracker.addNavigationTime(navigationType, time);
            startTime = System.currentTimeMillis();
        }
    }

    public void attach(NavigationListener _listener, Context _context, boolean restore)
    {
        // Rebinds the listener and context, for example after the owning screen is recreated.
        // Passing restore as true reloads the waypoints from a parceled id.
        listener = _listener;
        context = _context;

        if (restore && savedKey != null)
        {
            restoreRoute();
        }

        init();
    }

    public void init()
    {
        // Loads the user's arrival radius and then checks arrival right away against the last
        // known distance.
        tracker = new AppSettings(context.getApplicationContext());
        distanceThreshold = tracker.getNavigationArrivalDistance();
        checkArrival();
    }

    // endregion

    // region Trolling Specific
    private void checkFirstApproach()
    {
        // Takes the lowest-index waypoint within 25 m, not the nearest one. Example: near waypoint
        // 2 of 6, the target becomes index 3; a match on the last waypoint ends the navigation.
        if (checkLocation == null) checkLocation = new Location("CL2");

        for (int i = 0; i < pointCount; i++)
        {
            checkLocation.setLatitude(((LatLng) points.get(i)).latitude);
            checkLocation.setLongitude(((LatLng) points.get(i)).longitude);
            float distance = checkLocation.distanceTo(currentLocation);
            if (distance <= SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD)
            {
                // found starting at point i
                approachPhase = false;

                if (i == pointCount - 1)
                {
                    // last point
                    listener.onArrived();
                    finish();
                    break;
                }
                else
                {
                    currentIndex = i + 1; // next point
                    updateDestination();
                    updateDistance();

                    listener.onTargetChanged(approachPhase);
                    break;
                }
            }
        }
    }

    private ArrayList buildPoints(FP_Trolling trolling, boolean _reversed)
    {
        // Converts each stored coordinate to a LatLng, walking from the last one to the first when
        // reversed.
        ArrayList a = new ArrayList<>();

        if (_reversed)
        {
            for (int i = trolling.getCoordinateCount() - 1; i >= 0; i--)
                a.add(trolling.getCoordinates().get(i).toLatLng());
        }
        else
        {
            for (int i = 0; i < trolling.getCoordinateCount(); i++)
                a.add(trolling.getCoordinates().get(i).toLatLng());
        }

        return a;
    }

    // endregion

    // region Parcelable
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // The write order must match readFromParcel exactly. Waypoints, listener, context and
        // maxDistance are not written, and the two Location objects keep only their latitude and
        // longitude.
        parcel.writeInt(navigationType);
        parcel.writeInt(reversed == true ? 1 : 0);

        // Every known type writes the same location id; "/" stands in when no location is
        // available.
        switch (navigationType)
        {

            case 0:
                if (location != null) parcel.writeString(location.getLocationId());
                else parcel.writeString("/");
                break;

            case 1:
                if (location != null) parcel.writeString(location.getLocationId());
                else parcel.writeString("/");
                break;

            case 2:
                if (location != null) parcel.writeString(location.getLocationId());
                else parcel.writeString("/");
                break;

            default:
                parcel.writeString("/");
                break;
        }

        parcel.writeInt(running == true ? 1 : 0);
        parcel.writeInt(pointIndex);
        parcel.writeInt(segmentCount);
        parcel.writeInt(currentIndex);
        parcel.writeInt(pointCount);
        parcel.writeFloat(distanceToTarget);
        parcel.writeFloat(totalDistance);
        // Both currentLocation and destination must be non-null here; the constructors make sure
        // of that.
        parcel.writeDouble(currentLocation.getLatitude());
        parcel.writeDouble(currentLocation.getLongitude());
        parcel.writeDouble(destination.getLatitude());
        parcel.writeDouble(destination.getLongitude());
        parcel.writeLong(startTime);
        parcel.writeInt(approachPhase == true ? 1 : 0);
        parcel.writeInt(lastPointReached == true ? 1 : 0);
        parcel.writeInt(forward == true ? 1 : 0);
    }

    public void readFromParcel(Parcel in)
    {
        navigationType = in.readInt();
        reversed = in.readInt() == 1;
        // The id is held in savedKey and resolved only later by attach(..., true); location stays
        // null until then.
        savedKey = in.readString();
        running = in.readInt() == 1;
        pointIndex = in.readInt();
        segmentCount = in.readInt();
        currentIndex = in.readInt();
        pointCount = in.readInt();
        distanceToTarget = in.readFloat();
        totalDistance = in.readFloat();
        // Existing objects are reused and only their coordinates are overwritten.
        if (currentLocation == null) currentLocation = new Location("N_CL");
        currentLocation.setLatitude(in.readDouble());
        currentLocation.setLongitude(in.readDouble());
        if (destination == null) destination = new Location("N_DL");
        destination.setLatitude(in.readDouble());
        destination.setLongitude(in.readDouble());
        startTime = in.readLong();
        approachPhase = in.readInt() == 1;
        lastPointReached = in.readInt() == 1;
        forward = in.readInt() == 1;
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<FP_Navigation> CREATOR = new Parcelable.Creator<FP_Navigation>()
    {
        @Override
        public FP_Navigation createFromParcel(Parcel in)
        {
            return new FP_Navigation(in);
        }

        @Override
        public FP_Navigation[] newArray(int size)
        {
            return new FP_Navigation[size];
        }
    };

    // endregion

    // region Listener
    public interface NavigationListener
    {
        /**
         * Only trolling sends this; fast is true when GPS speed is above the route's speed limit
         * value.
         */
        void onSpeedStateChanged(boolean fast);
        void onStarted();
        /**
         * Trolling passes approachPhase, while advancing targets in checkArrival always passes
         * false.
         */
        void onTargetChanged(boolean firstTarget);
        void onArrived();
        /**
         * firstTarget is true during the trolling approach or while a trotline heads for its first
         * end.
         */
        void onDistanceUpdated(float distance, boolean firstTarget);
    }
    // endregion
}
