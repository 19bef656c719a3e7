/*
 * Runs one navigation session toward a saved place that is a single point (type 0), a line with
 * two ends (type 1) or an ordered multi-point path (type 2), all built from an FP_BaseLocation. A
 * caller constructs it, calls startNavigation, then passes each position fix to updateLocation.
 * Each fix that is not flagged as moving recomputes the distance, reports it to the
 * NavigationListener and lets checkArrival move the target forward or end the session through
 * finishNavigation, which records time statistics and analytics events. The private helpers all
 * read and write the shared index, distance and phase fields, and some of them call each other
 * again. When parcelled, only the location id is stored, and attach with statusActive true must
 * run afterwards to reload the location and rebuild routePoints.
 */
package com.melvenix.fishingpoints.map.utils.legacy;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.database.FP_Storage;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppSettingsStore;
import unnamed.AnalyticsEvent2;
import unnamed.UnitFormatter;
import unnamed.EventLogger;
import unnamed.FirebaseEventLogger;

/**
 * The route type codes used by every switch are 0 for a point, 1 for a two-ended line and 2 for a
 * multi-point path. Any other value makes those switches do nothing.
 */
public class FP_Navigation_Legacy implements Parcelable {



    /**
     * Rebuilds an instance through the Parcel constructor. The result has no listener, context or
     * settings store until attach is called.
     */
    public static final Creator<FP_Navigation_Legacy> CREATOR = new Creator<FP_Navigation_Legacy>() {
        @Override
        public FP_Navigation_Legacy createFromParcel(Parcel in) {
            return new FP_Navigation_Legacy(in);
        }

        @Override
        public FP_Navigation_Legacy[] newArray(int size) {
            return new FP_Navigation_Legacy[size];
        }
    };
    /**
     * Both thresholds are in meters, because they are compared with Location.distanceTo results.
     * The value 12 applies to intermediate path points, and 25 applies to detecting where the path
     * is joined and to its last point.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD = 12;
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD = 25;
    /**
     * Stays at -1 if the location kind matches no case, in which case getTypeName reports "/".
     */
    private int routeType = -1;
    private boolean isReversed;
    // points from Trolling/Trotline
    private ArrayList<LatLng> routePoints = new ArrayList<>();
    private Context context;
    private boolean isActive;
    /**
     * Arrival radius in meters for types 0 and 1. init overwrites it with the stored sensitivity.
     */
    private int arrivalThreshold = 5;
    /**
     * currentIndex is the routePoints index of the current type 2 target. endIndex is the
     * coordinate count set in startNavigation and serves as the exclusive bound of every path
     * scan, so it stays 0 until navigation starts.
     */
    private int currentIndex, endIndex;
    private Location currentLocation;
    private Location destinationLocation;
    // trolling - tracks navi.at first point
    private boolean isApproaching = true;
    private boolean isFinished;
    // trotline
    private int trotlineIndex;
    /**
     * A line has two ends, so trotlineIndex 0 targets the first end and 1 targets the far end.
     */
    private int trotlinePointCount = 2;
    private boolean trotlineFlag = true;
    // location
    private FP_BaseLocation baseLocation;
    private AppSettingsStore statsTracker;
    private long startTime;
    /**
     * Stays -1 until startNavigation sets the total starting distance. discardNavigation divides
     * by it.
     */
    private float initialDistance = -1;
    /**
     * The largest distance seen so far. It is the denominator in getProgressPercent and is reset
     * to 0 when a session finishes or is discarded.
     */
    private float maxDistance;
    private float distanceToTarget;
    private NavigationListener listener;
    private Location firstPointLocation;
    private Location closestLocation;
    // id of the location to reload after unparceling
    private String savedLocationId = null;

    /**
     * Fills routePoints in travel order, swapping the ends or walking the path backwards when
     * isReversed is set. A single point leaves routePoints empty because updateDestination reads
     * its coordinates straight from the location.
     */
    public FP_Navigation_Legacy(FP_BaseLocation fp_base, boolean isReversed, NavigationListener nl, Context c) {

        this.baseLocation = fp_base;
        this.arrivalThreshold = 5;
        this.isActive = false;
        this.isReversed = isReversed;

        this.routePoints = new ArrayList<>();

        int type = -1;
        switch (baseLocation.getLocationKind()) {
            case LOCATION:
                type = 0;
                break;
            case TROTLINE:
                type = 1;

                FP_Trotline _trotline = baseLocation.asTrotline();

                if (isReversed) {
                    routePoints.add(_trotline.getEndLatLng());
                    routePoints.add(_trotline.getStartLatLng());
                } else {
                    routePoints.add(_trotline.getStartLatLng());
                    routePoints.add(_trotline.getEndLatLng());
                }

                this.trotlineFlag = true;
                break;
            case TROLLING:
                type = 2;

                routePoints.addAll(buildTrollingPoints(baseLocation.asTrolling(), isReversed));

                this.isApproaching = true;
                this.isFinished = false;

                break;
        }

        this.routeType = type;

        currentIndex = 0;
        endIndex = 0;
        distanceToTarget = 0;
        startTime = 0;
        initialDistance = -1;

        // Creating both Location objects here lets the null guards in updateLocation and
        // startNavigation pass. currentLocation sits at latitude 0, longitude 0 until the first
        // fix replaces it.
        currentLocation = new Location("N_CL");
        destinationLocation = new Location("N_DL");

        // Passing false skips the restore step. The checkArrival call inside init returns at once
        // because isActive is still false.
        attach(nl, c, false);

    }

    /**
     * Reloads the location saved by id after unparcelling and rebuilds routePoints with the same
     * ordering rules as the constructor. The id is cleared first, so this runs at most once. If
     * the lookup finds nothing, routePoints keeps its earlier contents.
     */
    private void restoreLocation() {
        if (savedLocationId != null) {
            FP_Storage fpStore = FP_Storage.Companion.get(context.getApplicationContext());
            baseLocation = fpStore.findAnyLocation(savedLocationId);

            savedLocationId = null;

            if (baseLocation != null) {
                this.routePoints.clear();

                if (routeType == 1) {
                    FP_Trotline _trotline = baseLocation.asTrotline();
                    if (isReversed) {
                        routePoints.add(_trotline.getEndLatLng());
                        routePoints.add(_trotline.getStartLatLng());
                    } else {
                        routePoints.add(_trotline.getStartLatLng());
                        routePoints.add(_trotline.getEndLatLng());
                    }
                } else if (routeType == 2) {
                    routePoints.addAll(buildTrollingPoints(baseLocation.asTrolling(), isReversed));
                }
            }
        }
    }

    /**
     * Returns the label sent with analytics events, or "/" for an unknown type.
     */
    private String getTypeName() {
        String result = "/";

        switch (routeType) {
            case 0:
                result = "location";
                break;
            case 1:
                result = "trotline";
                break;
            case 2:
                result = "trolling";
                break;
        }
        return result;
    }

    /**
     * Copies the active target's coordinates into the reused destinationLocation. Types 1 and 2
     * need routePoints filled, either by the constructor or by restoreLocation. For type 2,
     * targeting the last index also raises isFinished.
     */
    private void updateDestination() {
        if (destinationLocation == null)
            destinationLocation = new Location("N_DL");

        switch (routeType) {
            case 0:
                FP_Location _location = baseLocation.asLocation();
                destinationLocation.setLatitude(_location.getLatLng().latitude);
                destinationLocation.setLongitude(_location.getLatLng().longitude);
                break;
            case 1:
                if (trotlineIndex == 0) {
                    destinationLocation.setLatitude(routePoints.get(0).latitude);
                    destinationLocation.setLongitude(routePoints.get(0).longitude);
                } else if (trotlineIndex == 1) {
                    destinationLocation.setLatitude(routePoints.get(1).latitude);
                    destinationLocation.setLongitude(routePoints.get(1).longitude);
                }
                break;
            case 2:
                if (currentIndex == routePoints.size() - 1) isFinished = true;
                destinationLocation.setLatitude(routePoints.get(currentIndex).latitude);
                destinationLocation.setLongitude(routePoints.get(currentIndex).longitude);
                break;
        }
    }

    /**
     * Returns true when any argument is null. Because the comparison is strict, equal distances
     * return false, so for example 30 m against 30 m gives false.
     */
    public static boolean isFirstPointCloser(LatLng p1, LatLng p2, Location origin) {
        if (origin == null || p1 == null || p2 == null) return true;

        Location ln1 = new Location("s");
        Location ln2 = new Location("e");

        ln1.setLatitude(p1.latitude);
        ln1.setLongitude(p1.longitude);
        ln2.setLatitude(p2.latitude);
        ln2.setLongitude(p2.longitude);

        float d1 = origin.distanceTo(ln1);
        float d2 = origin.distanceTo(ln2);

        return d1 < d2;

    }

    /**
     * Full update that ends in checkArrival. Because checkArrival may advance the target and call
     * this method again, one fix can pass several closely spaced points or both ends of a short
     * line.
     */
    private void updateDistance() {

        if (currentLocation == null || destinationLocation == null) return;

        switch (routeType) {
            case 0:
                distanceToTarget = currentLocation.distanceTo(destinationLocation);
                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;

                if (listener != null) listener.onDistanceUpdated(distanceToTarget, false);
                checkArrival();
                break;
            case 1:
                distanceToTarget = currentLocation.distanceTo(destinationLocation);
                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, trotlineIndex == 0);
                checkArrival();
                break;
            case 2:
                // While approaching, the distance is measured only to the current destination.
                // After the path has been joined, findClosestPoint chooses the target and sets
                // distanceToTarget itself.
                if (isApproaching) {
                    distanceToTarget = currentLocation.distanceTo(destinationLocation);
                } else {
                    findClosestPoint();
                }

                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;

                if (listener != null) {
                    if (isApproaching) {
                        listener.onDistanceUpdated(distanceToTarget, true);
                    } else {
                        // After joining, the reported figure is the distance to the target plus
                        // the rest of the path. For example, 20 m to the target plus legs of 50 m
                        // and 70 m reports 140 m.
                        listener.onDistanceUpdated(distanceToTarget + getRemainingTrollingDistance(), false);
                    }
                }
                checkArrival();
                break;
        }
    }

    /**
     * Same distance reporting as updateDistance but without checkArrival, so starting inside the
     * arrival radius does not end the session at once. For type 2 after the path has been joined,
     * nothing is recomputed or reported.
     */
    private void updateDistanceOnly() {

        if (currentLocation == null || destinationLocation == null) return;

        switch (routeType) {
            case 0:
                distanceToTarget = currentLocation.distanceTo(destinationLocation);
                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;
                if (listener != null) listener.onDistanceUpdated(distanceToTarget, false);
                break;
            case 1:
                distanceToTarget = currentLocation.distanceTo(destinationLocation);
                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;
                if (listener != null)
                    listener.onDistanceUpdated(distanceToTarget, trotlineIndex == 0);
                break;
            case 2:
                if (isApproaching)
                    distanceToTarget = currentLocation.distanceTo(destinationLocation);
                if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;
                if (listener != null && isApproaching)
                    listener.onDistanceUpdated(distanceToTarget, true);
                break;

        }

    }

    /**
     * Sums the legs from currentIndex to the last point.
     * Example: 5 points, currentIndex 2 gives legs 2-3 plus 3-4. currentIndex 3 gives leg 3-4.
     */
    private float getRemainingTrollingDistance() {
        float result = 0;

        // The same two Location objects are reused for every leg. The guard returns 0 when the
        // target is already the last point.
        Location _l1 = new Location("TRL_1");
        Location _l2 = new Location("TRL_2");

        if (currentIndex < routePoints.size() - 1) {
            for (int i = currentIndex; i < routePoints.size() - 1; i++) {
                _l1.setLatitude(routePoints.get(i).latitude);
                _l1.setLongitude(routePoints.get(i).longitude);
                _l2.setLatitude(routePoints.get(i + 1).latitude);
                _l2.setLongitude(routePoints.get(i + 1).longitude);

                result = result + _l1.distanceTo(_l2);
            }
        }

        return result;
    }

    /**
     * Does nothing unless the session is active. The listener is called without a null check, so
     * it must be set while active. For type 0 with a sensitivity of 5, a distance of 4.8 m counts
     * as arrival.
     */
    private void checkArrival() {
        if (!isActive || baseLocation == null) return;

        switch (routeType) {
            case 0:
                if (distanceToTarget <= arrivalThreshold) {
                    listener.onArrived();
                    finishNavigation();
                }
                break;
            case 1:
                if (distanceToTarget <= arrivalThreshold) {
                    // Since trotlinePointCount is 2, reaching index 1 ends the session. Reaching
                    // the first end switches the target to the far end and recomputes before
                    // notifying the listener.
                    if (trotlineIndex == trotlinePointCount - 1) {
                        listener.onArrived();
                        finishNavigation();
                    } else {
                        trotlineIndex = 1;
                        updateDestination();
                        updateDistance();
                        listener.onNextPoint(true);
                    }
                }
                break;
            case 2:
                if (isApproaching) {
                    checkFirstPointReached();
                } else {
                    // Uses 12 m for intermediate points and 25 m for the last one. For example,
                    // with endIndex 5, a currentIndex of 4 uses 25 m.
                    float distAllowed = SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD;
                    if (currentIndex == endIndex - 1)
                        distAllowed = SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD;

                    if (distanceToTarget <= distAllowed) {
                        if (currentIndex == endIndex - 1) {
                            listener.onArrived();
                            finishNavigation();
                        } else {
                            currentIndex++;
                            updateDestination();
                            updateDistance();
                            listener.onNextPoint(false);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Scans only from currentIndex to endIndex - 1, so the target can stay put or move forward but
     * never back. With distances of 40, 15 and 30 m from index 2, it picks index 3 at 15 m. Ties
     * keep the earlier index. onNextPoint fires on every scan, even when the index does not
     * change.
     */
    private void findClosestPoint() {

        if (closestLocation == null) closestLocation = new Location("CL");

        float minDistance = -1;
        int minIndex = -1;
        int index = currentIndex;

        while (index < endIndex) {
            closestLocation.setLatitude(routePoints.get(index).latitude);
            closestLocation.setLongitude(routePoints.get(index).longitude);
            float d = closestLocation.distanceTo(currentLocation);

            if (minDistance == -1 || d < minDistance) {
                minDistance = d;
                minIndex = index;
            }
            index++;
        }

        currentIndex = minIndex;
        updateDestination();
        distanceToTarget = minDistance;

        if (currentIndex == routePoints.size() - 1) isFinished = true;
        listener.onNextPoint(isApproaching);
    }

    /**
     * Time is recorded only when startTime was set, so a session that never started adds nothing.
     * The analytics duration is in minutes with one decimal, formatted in the default locale, so
     * 150000 ms becomes 2.5. Resetting maxDistance makes the next session's progress start fresh.
     */
    private void finishNavigation() {
        isActive = false;
        long duration = System.currentTimeMillis() - startTime;
        maxDistance = 0;
        if (startTime != 0)
            statsTracker.addNavigationTime(routeType, duration);

        EventLogger.Companion c = EventLogger.Companion;
        JSONObject eventNavi = c.createSingleObject("action", "finish");
        eventNavi = c.putValue(eventNavi, "type", getTypeName());
        eventNavi = c.putValue(eventNavi, "duration", String.format("%.1f", (float) duration / 1000 / 60));
        c.setObject("navigation", eventNavi);

        FirebaseEventLogger.Companion f = FirebaseEventLogger.Companion;
        Bundle eventNaviFirebase = f.createStringBundle("action", "finish");
        eventNaviFirebase = f.addStringToBundle(eventNaviFirebase, "type", getTypeName());
        eventNaviFirebase = f.addStringToBundle(eventNaviFirebase, "duration", String.format("%.1f", (float) duration / 1000 / 60));
        f.logEventBundleWithContext(context.getApplicationContext(), "navigation", eventNaviFirebase);

        if (context != null)
            ((AppClass) context.getApplicationContext()).eventTracker.trackEvent(AnalyticsEvent2.OTHER_NAVIGATION);
    }

    /**
     * Checks the points in order and accepts the first one within 25 m, so joining the path
     * partway skips the earlier points. If the matched point is the last one, the session ends
     * immediately. Otherwise the next point becomes the target.
     */
    private void checkFirstPointReached() {

        if (firstPointLocation == null) firstPointLocation = new Location("CL2");

        for (int i = 0; i < endIndex; i++) {
            firstPointLocation.setLatitude(routePoints.get(i).latitude);
            firstPointLocation.setLongitude(routePoints.get(i).longitude);
            float d = firstPointLocation.distanceTo(currentLocation);
            if (d <= SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD) {
                isApproaching = false;

                if (i == endIndex - 1) {//last point
                    listener.onArrived();
                    finishNavigation();
                } else {
                    currentIndex = i + 1;
                    updateDestination();
                    updateDistance();
                    listener.onNextPoint(isApproaching);
                }
                break;
            }
        }
    }

    /**
     * With isReversed set, the coordinates are copied from the last to the first, so 4 coordinates
     * give the order 3, 2, 1, 0.
     */
    private ArrayList buildTrollingPoints(FP_Trolling _trolling, boolean isReversed) {
        ArrayList _routeTroll = new ArrayList<>();

        if (isReversed) {
            for (int i = _trolling.getCoordinateCount() - 1; i >= 0; i--)
                _routeTroll.add(_trolling.getCoordinates().get(i).toLatLng());
        } else {
            for (int i = 0; i < _trolling.getCoordinateCount(); i++)
                _routeTroll.add(_trolling.getCoordinates().get(i).toLatLng());
        }

        return _routeTroll;
    }

    /**
     * Only clears isActive, so checkArrival stops acting. Unlike finishNavigation and
     * discardNavigation, it records no statistics or events.
     */
    public void stopMonitoring() {
        isActive = false;
    }

    /**
     * The read order must match writeToParcel exactly. baseLocation, routePoints, maxDistance,
     * listener and context are not restored here, and the location comes back only through
     * restoreLocation.
     */
    public void readFromParcel(Parcel in) {

        routeType = in.readInt();
        isReversed = in.readInt() == 1;
        savedLocationId = in.readString();
        isActive = in.readInt() == 1;
        trotlineIndex = in.readInt();
        trotlinePointCount = in.readInt();
        currentIndex = in.readInt();
        endIndex = in.readInt();
        distanceToTarget = in.readFloat();
        initialDistance = in.readFloat();

        // These fields have no initializer, so they are null when this is reached from the Parcel
        // constructor. Only latitude and longitude come back.
        if (currentLocation == null) currentLocation = new Location("N_CL");
        currentLocation.setLatitude(in.readDouble());
        currentLocation.setLongitude(in.readDouble());

        if (destinationLocation == null) destinationLocation = new Location("N_DL");
        destinationLocation.setLatitude(in.readDouble());
        destinationLocation.setLongitude(in.readDouble());

        startTime = in.readLong();

        isApproaching = in.readInt() == 1;
        isFinished = in.readInt() == 1;
        trotlineFlag = in.readInt() == 1;

    }

    /**
     * Keeps the caller's Location object as the current position. For type 2, the over-speed flag
     * compares the fix speed with the path's maximum speed. Distances and arrival are updated only
     * when isMoving is false.
     */
    public void updateLocation(Location newLocation, boolean isMoving) {

        if (currentLocation == null || newLocation == null) return;

        currentLocation = newLocation;

        if (routeType == 2 && listener != null && !isMoving && baseLocation != null)
            listener.onOverSpeed(newLocation.getSpeed() > baseLocation.asTrolling().getMaxSpeed());

        if (!isMoving) {
            updateDistance();
        }

    }

    /**
     * Resets both indices, sets endIndex for a path, fills in the destination and then marks the
     * session active. Without a listener, the session is discarded at once, but the method still
     * sets startTime, records the start and returns true.
     */
    public boolean startNavigation() {

        if (currentLocation == null) return false;

        trotlineIndex = 0;
        currentIndex = 0;

        switch (routeType) {
            case 0:
                break;
            case 1:
                trotlinePointCount = 2;
                trotlineFlag = true;
                break;
            case 2:
                endIndex = baseLocation.asTrolling().getCoordinateCount();
                isApproaching = true;
                isFinished = false;
                break;
        }

        updateDestination();

        isActive = true;
        updateDistanceOnly();

        if (listener != null)
            listener.onStarted();
        else
            discardNavigation();

        startTime = System.currentTimeMillis();

        // For a path, the starting distance is the distance to the first point plus the whole path
        // length. For example, 100 m plus legs of 50 m and 70 m gives 220 m.
        if (routeType == 2)
            initialDistance = distanceToTarget + getRemainingTrollingDistance();
        else
            initialDistance = distanceToTarget;

        // usage stats
        statsTracker.incrementNaviCount();

        EventLogger.Companion c = EventLogger.Companion;
        JSONObject eventNavi = c.createSingleObject("action", "start");
        eventNavi = c.putValue(eventNavi, "type", getTypeName());
        c.setObject("navigation", eventNavi);
        c.logEventOnce("nav count");

        FirebaseEventLogger.Companion f = FirebaseEventLogger.Companion;
        Bundle eventNaviFirebase = f.createStringBundle("action", "start");
        eventNaviFirebase = f.addStringToBundle(eventNaviFirebase, "type", getTypeName());
        f.logEventBundleWithContext(context.getApplicationContext(), "navigation", eventNaviFirebase);

        return true;

    }

    // LIFECYCLE

    public void attach(NavigationListener nl, Context c, boolean statusActive) {
        // Used by the constructor and again after unparcelling. init always reruns, which rereads
        // the sensitivity and calls checkArrival, so a reattached active session can arrive
        // immediately.
        listener = nl;
        context = c;
        if (statusActive && savedLocationId != null) restoreLocation();
        init();
    }

    /**
     * Requires a non-null context. The settings store created here is also used by startNavigation
     * and finishNavigation.
     */
    public void init() {
        statsTracker = new AppSettingsStore(context.getApplicationContext());
        arrivalThreshold = statsTracker.getSensitivity();
        checkArrival();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The remaining distance includes the rest of the path for type 2. The percentage is distance
     * covered when closer than at the start: with a start of 200 m and 50 m left, it gives 75.
     * When farther than at the start it gives the ratio instead: 300 m gives 150. Only EventLogger
     * receives this event.
     */
    public void discardNavigation() {
        isActive = false;
        long duration = System.currentTimeMillis() - startTime;
        maxDistance = 0;
        if (startTime != 0 && statsTracker != null)
            statsTracker.addNavigationTime(routeType, duration);


        float dRemaining = distanceToTarget;
        int percent = 0;

        if (routeType == 2) dRemaining = dRemaining + getRemainingTrollingDistance();

        if (dRemaining > initialDistance)
            percent = (int) ((dRemaining / initialDistance) * 100);
        else percent = (int) ((1 - (dRemaining / initialDistance)) * 100);

        EventLogger.Companion c = EventLogger.Companion;
        JSONObject eventNavi = c.createSingleObject("action", "discard");
        eventNavi = c.putValue(eventNavi, "type", getTypeName());
        eventNavi = c.putValue(eventNavi, "duration", String.format("%.1f", (float) duration / 1000 / 60));
        eventNavi = c.putValue(eventNavi, "distance", UnitFormatter.roundForDisplay(dRemaining));
        eventNavi = c.putValue(eventNavi, "distance%", percent);
        c.setObject("navigation", eventNavi);

        if (context != null)
            ((AppClass) context.getApplicationContext()).eventTracker.trackEvent(AnalyticsEvent2.OTHER_NAVIGATION);
    }

    /**
     * Returns a new latitude and longitude array on each call, or null when there is no
     * destination.
     */
    public double[] getDestinationCoords() {
        if (destinationLocation != null) {
            return new double[]{destinationLocation.getLatitude(), destinationLocation.getLongitude()};
        } else return null;
    }

    /**
     * For a path past its first point, returns the previous point when the user is nearer to it
     * than to the current target. For example, 8 m to the previous point against 40 m to the
     * target returns the previous point.
     */
    public LatLng getNextTarget() {

        if (routeType == 2) {
            if (currentIndex > 0 && currentLocation != null && destinationLocation != null) {
                Location loc = new Location("Prev");
                LatLng ll = routePoints.get(currentIndex - 1);
                loc.setLatitude(ll.latitude);
                loc.setLongitude(ll.longitude);
                return currentLocation.distanceTo(loc) < currentLocation.distanceTo(destinationLocation) ? ll : getDestinationLatLng();
            } else
                return getDestinationLatLng();
        } else
            return getDestinationLatLng();

    }

    public LatLng getDestinationLatLng() {
        if (destinationLocation != null) {
            double dest[] = {destinationLocation.getLatitude(), destinationLocation.getLongitude()};
            return new LatLng(dest[0], dest[1]);
        } else return null;
    }

    public Location getDestination() {
        return this.destinationLocation;
    }

    /**
     * Matches the figure sent to the listener in updateDistance: after a path has been joined, the
     * rest of the path is included.
     */
    public float getDistanceToTarget() {
        if (routeType == 2 && !isApproaching)
            return distanceToTarget + getRemainingTrollingDistance();
        else
            return distanceToTarget;
    }

    /**
     * Turns the gap between the current distance and the largest distance seen into a percentage.
     * For example, a maximum of 400 m with 100 m left gives 75. When both are 0, the division
     * yields NaN, and Math.round returns 0.
     */
    public int getProgressPercent() {
        if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;
        float percent = 1 - (distanceToTarget / maxDistance);
        return Math.round(percent * 100);
    }


    public FP_BaseLocation getBaseLocation() {
        return baseLocation;
    }

    /**
     * Lists the points still ahead for drawing. A line shows both ends until the first end is
     * reached and then only the far end. A path shows the points from currentIndex up to endIndex
     * - 1.
     */
    public List getRoutePoints() {
        List route = new ArrayList<>();
        int i;

        switch (routeType) {
            case 0:
                route.add(new LatLng(getDestinationCoords()[0], getDestinationCoords()[1]));
                break;
            case 1:
                if (trotlineIndex == 0) {
                    route.add(routePoints.get(0));
                    route.add(routePoints.get(1));
                } else
                    route.add(routePoints.get(1));

                break;
            case 2:
                for (i = currentIndex; i < endIndex; i++) {
                    if (i < endIndex) route.add(routePoints.get(i));
                }
                break;
        }

        return route;
    }

    /**
     * Returns the location id, not a display name.
     */
    public String getLocationName() {
        return baseLocation.getLocationId();
    }

    public int getType() {
        return routeType;
    }

    public boolean hasDestination() {
        return destinationLocation != null;
    }

    /**
     * Unlike isFirstLegActive, this returns false for a single point, whereas isFirstLegActive
     * returns isApproaching, which stays true for type 0.
     */
    public boolean isHeadingToFirstPoint() {
        if (routeType == 0) {
            return false;
        } else if (routeType == 1) {
            return trotlineIndex == 0;
        } else if (routeType == 2) {
            return isApproaching;
        } else return false;
    }

    /**
     * Writes the location id, or "/" when there is no location or the type is unknown.
     * currentLocation and destinationLocation must be non-null here, and only their coordinates
     * are kept, so speed and time are lost.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(routeType);
        dest.writeInt(isReversed ? 1 : 0);

        switch (routeType) {
            case 0:
                if (baseLocation != null)
                    dest.writeString(baseLocation.getLocationId());
                else
                    dest.writeString("/");
                break;
            case 1:
                if (baseLocation != null)
                    dest.writeString(baseLocation.getLocationId());
                else
                    dest.writeString("/");
                break;
            case 2:
                if (baseLocation != null)
                    dest.writeString(baseLocation.getLocationId());
                else
                    dest.writeString("/");
                break;
            default:
                dest.writeString("/");
        }

        dest.writeInt(isActive ? 1 : 0);
        dest.writeInt(trotlineIndex);
        dest.writeInt(trotlinePointCount);
        dest.writeInt(currentIndex);
        dest.writeInt(endIndex);
        dest.writeFloat(distanceToTarget);
        dest.writeFloat(initialDistance);

        // Current Location
        dest.writeDouble(currentLocation.getLatitude());
        dest.writeDouble(currentLocation.getLongitude());

        dest.writeDouble(destinationLocation.getLatitude());
        dest.writeDouble(destinationLocation.getLongitude());

        dest.writeLong(startTime);

        dest.writeInt(isApproaching ? 1 : 0);
        dest.writeInt(isFinished ? 1 : 0);

        dest.writeInt(trotlineFlag ? 1 : 0);
    }

    public boolean isFirstLegActive() {

        if (routeType == 1)
            return trotlineIndex == 0;
        else
            return isApproaching;
    }

    public boolean isFinishedFlag() {

        return isFinished;
    }

    /**
     * Leaves the listener, context and settings store null, so attach must run before any call
     * that uses them.
     */
    protected FP_Navigation_Legacy(Parcel in) {
        readFromParcel(in);
    }

    public boolean isActive() {
        return isActive;
    }



    // LISTENER

    public interface NavigationListener {
        void onDistanceUpdated(float centerToCenter, boolean firstLeg);

        void onStarted();

        void onArrived();

        void onNextPoint(boolean firstLegActive);

        void onOverSpeed(boolean overSpeed);
    }

}
