/*
 * Tracks a navigation run toward one of three kinds of saved item: a single location (type 0), a
 * trotline followed from one end to the other (type 1) or a multi-point trolling route (type 2). A
 * constructor stores a clone of the item, builds the ordered point list and passes the listener
 * and context to setListener, which loads the arrival threshold from settings. start then picks
 * the first target and begins the run. Each non-silent onLocationChanged recomputes the distance,
 * reports it to the NavigationListener and runs checkArrival, which moves to the next leg or point
 * or ends the run through finish. The object is Parcelable but keeps only the item's id, so after
 * unparceling, setListener with fromActivity true must reload the item before the point list is
 * usable.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.AppClass;

import java.util.ArrayList;
import java.util.List;

import settings.CountReporter;

import org.json.JSONObject;

import unnamed.DistanceFormatter;

import analytics.Analytics;

public class FP_Navigation implements Parcelable
{

    /**
     * Rebuilds the object through the Parcel constructor; the rebuilt object has no item, listener
     * or context until setListener is called.
     */
    public static final Creator<FP_Navigation> CREATOR = new Creator<FP_Navigation>()
    {
        @Override
        public FP_Navigation createFromParcel(Parcel source)
        {
            return new FP_Navigation(source);
        }

        @Override
        public FP_Navigation[] newArray(int size)
        {
            return new FP_Navigation[size];
        }
    };
    /**
     * Reach radius in metres for every trolling point while approaching, and for the last point
     * once on the route; intermediate points use the 12 m threshold below.
     */
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD = 25;
    public static final int SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD = 12;
    /**
     * Arrival radius in metres for location and trotline targets; it is 5 until init replaces it
     * with the value from the CountReporter settings.
     */
    private int thresholdDistance = 5;
    private CountReporter statistics;
    /**
     * 0 location, 1 trotline, 2 trolling; it selects the branch in the switches below, and -1
     * matches no case, so they do nothing.
     */
    private int type = -1;
    private boolean reversed;
    private boolean running = false;

    private FP_Location locationPoint;
    private FP_Trolling trollingPoint;
    private FP_Trotline trotlinePoint;

    /**
     * 0 while heading to the first trotline end, 1 while heading to the second; checkArrival ends
     * the run when it equals trotlineLegCount - 1.
     */
    private int trotlineLeg = 0;
    private int trotlineLegCount = 2;
    private boolean trotlineFirstLegPending = true;

    /**
     * Index in points of the current trolling target; pointCount is the route size set by start
     * and bounds the scans in findNearestPoint, checkTrollingProgress and getRemainingPoints.
     */
    private int pointIndex = 0;
    private int pointCount = 0;

    /**
     * Scratch Location objects reused by the per-fix point scans, so they do not allocate one per
     * point.
     */
    private Location nearestCheckLocation;
    private Location reachCheckLocation;

    private Location currentLocation;
    private Location targetLocation;
    private float distanceToTarget = 0.0f;
    private long startTime = 0;
    /**
     * Distance left when start ran, including the rest of a trolling route; cancel reports
     * progress against it, and it stays -1 until start.
     */
    private float initialDistance = -1f;

    private ArrayList<LatLng> points = new ArrayList<>();

    private Context context;

    /**
     * True until the boat first comes within reach of a trolling route point; while true the
     * distance is measured to the current target and checkTrollingProgress decides arrival.
     */
    private boolean approaching = true;
    private boolean finished = false;
    /**
     * Largest distance seen since start, the base for getProgressPercent; finish and cancel reset
     * it to 0.
     */
    private float maxDistance = 0;
    /**
     * Item id read from a parcel; non-null means the item and its points still have to be reloaded
     * by restorePendingLocations.
     */
    private Integer pendingRestoreId = null;

    private NavigationListener listener;

	/**
	 * Single-location navigation needs no point list: updateTarget reads the target straight from
	 * the cloned item. Passing false to setListener skips the database reload, which only applies
	 * to unparceled objects.
	 */
	public FP_Navigation(FP_Location lp, NavigationListener navigationListener, Context c)
	{
		try
		{
			locationPoint = (FP_Location) lp.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		reversed = false;
		points = new ArrayList<>();
		type = 0;

		currentLocation = new Location("N_CL");
		targetLocation = new Location("N_DL");

		setListener(navigationListener, c, false);
	}

	/**
	 * The trolling route is flattened into points, in reverse when reversed is set, so index 0 is
	 * always the end the run begins from.
	 */
	public FP_Navigation(FP_Trolling tp, boolean reversed, NavigationListener navigationListener, Context c)
	{
		try
		{
			trollingPoint = (FP_Trolling) tp.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		this.reversed = reversed;
		points = new ArrayList<>();
		points.addAll(buildTrollingPoints(tp, this.reversed));

		type = 2;

		currentLocation = new Location("N_CL");
		targetLocation = new Location("N_DL");

        approaching = true;
        finished = false;

        setListener(navigationListener, c, false);
	}

    public FP_Navigation(FP_Trotline tp, boolean reversed, NavigationListener navigationListener, Context c) {

        try {
            trotlinePoint = (FP_Trotline) tp.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.reversed = reversed;
        points = new ArrayList<>();

        // A trotline is followed from its start to its end, or the other way round when reversed
        if (reversed) {
            tp.getStartLatitude();
            tp.getStartLongitude();
            points.add(new LatLng(tp.getEndLatitude(), tp.getEndLongitude()));
            points.add(new LatLng(tp.getStartLatitude(), tp.getStartLongitude()));
        } else {
            points.add(new LatLng(tp.getStartLatitude(), tp.getStartLongitude()));
            points.add(new LatLng(tp.getEndLatitude(), tp.getEndLongitude()));
        }

        // The two ends are now points[0] and points[1], which updateTarget uses as the targets of
        // leg 0 and leg 1.
        type = 1;

        currentLocation = new Location("N_CL");
        targetLocation = new Location("N_DL");

        trotlineFirstLegPending = true;

        setListener(navigationListener, c, false);
    }

    // Reloads the navigated item from the database by the id that was stored in the parcel
    private void restorePendingLocations() {
        if (pendingRestoreId == null) return;
        LocationsDatabase db = LocationsDatabase.Companion.getInstance(context.getApplicationContext());
        int id = pendingRestoreId;
        points = new ArrayList<>();

        // Each case rebuilds points in the same order the matching constructor used; a null result
        // from the database leaves points empty.
        switch (type) {
            case 0:
                locationPoint = (FP_Location) db.getLocation(id);
                break;
            case 1:
                trotlinePoint = (FP_Trotline) db.getLocation(id);
                if (trotlinePoint != null) {
                    if (reversed) {
                        points.add(new LatLng(trotlinePoint.getEndLatitude(), trotlinePoint.getEndLongitude()));
                        points.add(new LatLng(trotlinePoint.getStartLatitude(), trotlinePoint.getStartLongitude()));
                    } else {
                        points.add(new LatLng(trotlinePoint.getStartLatitude(), trotlinePoint.getStartLongitude()));
                        points.add(new LatLng(trotlinePoint.getEndLatitude(), trotlinePoint.getEndLongitude()));
                    }
                }
                break;
            case 2:
                trollingPoint = (FP_Trolling) db.getLocation(id);
                if (trollingPoint != null) {
                    points.addAll(buildTrollingPoints(trollingPoint, reversed));
                }
                break;
        }

        // Clearing the id makes later setListener calls with fromActivity true skip the reload.
        pendingRestoreId = null;
    }

    /**
     * Label for the analytics events; an unknown type gives "/".
     */
    private String getTypeName()
    {
    	String type_string = "/";
    	
		switch (type)
        {
            case 0:
            	type_string = "location";
            	break;
            case 1:
                type_string = "trotline";
            	break;
            case 2:
            	type_string = "trolling";
            	break;
        }
		
		return type_string;
    }

    /**
     * Sends a Google Analytics event through the app tracker; does nothing until a context has
     * been set.
     */
    private void trackEvent(String category, String action, String label)
    {
        if (context == null) return;
        Tracker tracker = ((AppClass) context.getApplicationContext()).getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

	/**
	 * Copies the current target's coordinates into targetLocation, reusing the same object, so a
	 * reference from getTargetLocation follows target changes. For a trotline only legs 0 and 1
	 * set a target; for trolling, targeting the last index also sets finished, so a one-point
	 * route is finished from start on.
	 */
	private void updateTarget()
	{
        if (targetLocation == null) targetLocation = new Location("N_DL");
		
		switch (type)
        {
            case 0:
            	targetLocation.setLatitude(locationPoint.getLatitude());
                targetLocation.setLongitude(locationPoint.getLongitude());
            	break;
            case 1:
                if (trotlineLeg == 0) {
                    targetLocation.setLatitude(points.get(0).latitude);
                    targetLocation.setLongitude(points.get(0).longitude);
                } else if (trotlineLeg == 1) {
                    targetLocation.setLatitude(points.get(1).latitude);
                    targetLocation.setLongitude(points.get(1).longitude);
                }
            	break;
            case 2:

                if (pointIndex == points.size() - 1) finished = true;

                targetLocation.setLatitude(points.get(pointIndex).latitude);
                targetLocation.setLongitude(points.get(pointIndex).longitude);

                break;
        }

	}


	
	/**
	 * Tells whether l is nearer to s than to e; it returns true when any argument is null and
	 * false on an exact tie.
	 */
	public static boolean isCloserToFirst(LatLng s, LatLng e, Location l)
	{
		boolean closer = true;

        if (l != null && s != null && e != null) {
            Location ls = new Location("s");
            Location le = new Location("e");

            ls.setLatitude(s.latitude);
            ls.setLongitude(s.longitude);

            le.setLatitude(e.latitude);
            le.setLongitude(e.longitude);

            closer = l.distanceTo(ls) < l.distanceTo(le);
        }
		
		return closer;
	}


	public boolean isRunning()
	{
		return running;
	}


	/**
	 * Recomputes distanceToTarget from the latest fix, raises maxDistance, reports to the listener
	 * and then checks arrival. For trolling after approach, findNearestPoint may move the target
	 * forward first, and the reported figure adds the later segments: 40 m to the target plus 300
	 * m of route gives 340. Arrival handling can call back into this method after changing the
	 * target.
	 */
	private void updateDistance()
	{
		if (currentLocation == null || targetLocation == null) return;

        switch (type)
        {
            case 0:
            	distanceToTarget = currentLocation.distanceTo(targetLocation);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceChanged(distanceToTarget, false);

                checkArrival();

            	break;
            case 1:
                distanceToTarget = currentLocation.distanceTo(targetLocation);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                // The flag is true while the first trotline end is still ahead.
                if (listener != null) listener.onDistanceChanged(distanceToTarget, trotlineLeg == 0);
                checkArrival();

            	break;
            case 2:
                if (approaching) {
                    distanceToTarget = currentLocation.distanceTo(targetLocation);
                } else {
                    findNearestPoint();
                }

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null) {
                    if (approaching) {
                        listener.onDistanceChanged(distanceToTarget, true);
                    } else {
                        listener.onDistanceChanged(distanceToTarget + remainingTrollingDistance(), false);
                    }
                }

                checkArrival();

            	break;
        }
	}

	/**
	 * Same bookkeeping as updateDistance but with no arrival check, so start can report an initial
	 * distance without ending a run that begins at the target. For trolling after approach it
	 * leaves distanceToTarget as it is and reports nothing.
	 */
	private void updateDistanceSilently()
	{
		if (currentLocation == null || targetLocation == null) return;

		switch (type)
        {
            case 0:
            	distanceToTarget = currentLocation.distanceTo(targetLocation);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null)
                    listener.onDistanceChanged(distanceToTarget, false);
            	break;
            case 1:
                distanceToTarget = currentLocation.distanceTo(targetLocation);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null) listener.onDistanceChanged(distanceToTarget, trotlineLeg == 0);
            	break;
            case 2:
                if (approaching) distanceToTarget = currentLocation.distanceTo(targetLocation);

                if (maxDistance < distanceToTarget)
                    maxDistance = distanceToTarget;

                if (listener != null && approaching) listener.onDistanceChanged(distanceToTarget, true);

            	break;
        }
	}

    /**
     * Sums the segments from the current target to the end of the route; together with
     * distanceToTarget this gives the distance left. With 5 points and pointIndex 2 it adds 2→3
     * and 3→4. It returns 0 once pointIndex reaches points.size() - 1.
     */
    private float remainingTrollingDistance() {
        float remaining = 0;

        Location loc_A = new Location("TRL_1");
        Location loc_B = new Location("TRL_2");

        if (pointIndex < points.size() - 1) {
            for (int i = pointIndex; i < points.size() - 1; i++) {
                loc_A.setLatitude(points.get(i).latitude);
                loc_A.setLongitude(points.get(i).longitude);

                loc_B.setLatitude(points.get(i + 1).latitude);
                loc_B.setLongitude(points.get(i + 1).longitude);

                remaining += loc_A.distanceTo(loc_B);
            }
        }

        return remaining;
    }

    /**
     * Decides whether the current target is reached and either ends the run or moves to the next
     * target. It acts only while running with an item loaded; since init also calls it, a running
     * navigation restored from a parcel can end at once if the stored distance is already within
     * the threshold.
     */
    private void checkArrival() {
        if (!running) return;
        if (getLocations() == null) return;

        int trackerThreshold;

        switch (type)
        {
            case 0:
                if (distanceToTarget <= thresholdDistance) {
                    listener.onNavigationFinished();
                    finish();
                }
                break;
            case 1:
                if (distanceToTarget <= thresholdDistance) {
                    if (trotlineLeg == trotlineLegCount - 1) {
                        listener.onNavigationFinished();
                        finish();
                    }
                    else {
                        // Leg 0 reached: target the far end and recompute so the listener gets the
                        // new distance; the nested check ends the run only if the far end is also
                        // within the threshold.
                        trotlineLeg = 1;
                        updateTarget();
                        updateDistance();
                        listener.onTargetChanged(true);
                    }
                }

                break;
            case 2:
                if (approaching) {
                    checkTrollingProgress();
                } else {
                    // The last point of the route uses the wider threshold
                    trackerThreshold = pointIndex == pointCount - 1 ? SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD : SETTINGS_NAVIGATION_TROLLING_DISTANCE_THRESHOLD;
                    if (distanceToTarget <= trackerThreshold) {
                        if (pointIndex == pointCount - 1) {
                            listener.onNavigationFinished();
                            finish();
                        } else {
                            // An intermediate point is reached: with pointCount 5 and point 2
                            // within 12 m, the target becomes point 3.
                            pointIndex++;
                            updateTarget();
                            updateDistance();
                            listener.onTargetChanged(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * After approach, moves the target to the nearest point from pointIndex to pointCount - 1, so
     * skipped points are left behind and the target never moves back. distanceToTarget becomes the
     * distance to that point, and the listener is told even when the target stays the same.
     */
    private void findNearestPoint() {
        if (nearestCheckLocation == null) nearestCheckLocation = new Location("CL");
        int closest = -1;
        float closestDistance = -1;

        for (int i = pointIndex; i < pointCount; i++) {
            nearestCheckLocation.setLatitude(points.get(i).latitude);
            nearestCheckLocation.setLongitude(points.get(i).longitude);

            float distance = nearestCheckLocation.distanceTo(currentLocation);

            if (closestDistance == -1 || distance < closestDistance) {
                closest = i;
                closestDistance = distance;
            }
        }


        pointIndex = closest;
        updateTarget();
        distanceToTarget = closestDistance;

        if (pointIndex == points.size() - 1) finished = true;

        listener.onTargetChanged(approaching);
    }

	/**
	 * Ends the run: the elapsed time goes to the statistics only if start set a start time, then
	 * the type and duration in minutes go to both analytics logs; 90000 ms becomes 1.5 before
	 * formatting with one decimal.
	 */
	private void finish()
	{
		running = false;
		long duration = System.currentTimeMillis() - startTime;
		maxDistance = 0;

		if (startTime != 0)
			statistics.addNavigationTime(type, duration);

        JSONObject ea_nav = Analytics.createJson("action", "finish");
		ea_nav = Analytics.putJsonString(ea_nav, "type", getTypeName());
        ea_nav = Analytics.putJsonString(ea_nav, "duration", String.format("%.1f", (duration / 1000f / 60f)));
        Analytics.logJsonEvent("navigation", ea_nav);

		Bundle params = Analytics.createBundle("action", "finish");
		params = Analytics.putBundleString(params, "type", getTypeName());
		params = Analytics.putBundleString(params, "duration", String.format("%.1f", (duration / 1000f / 60f)));
		Analytics.logBundleEvent(context, "navigation", params);
	}

    // While approaching a trolling route, the first point within reach becomes the start of the route
    private void checkTrollingProgress() {

        if (reachCheckLocation == null) reachCheckLocation = new Location("CL2");

        // Points are checked in route order and the first within 25 m wins even if a later one is
        // nearer. If it is point 2 of 5, approach ends and the target becomes point 3; if it is
        // the last point, the run ends.
        for (int i = 0; i < pointCount; i++) {
            reachCheckLocation.setLatitude(points.get(i).latitude);
            reachCheckLocation.setLongitude(points.get(i).longitude);

            float distance = reachCheckLocation.distanceTo(currentLocation);

            if (distance <= SETTINGS_NAVIGATION_TROLLING_DISTANCE_FIRST_THRESHOLD) {
                approaching = false;

                if (i == pointCount - 1) {
                    listener.onNavigationFinished();
                    finish();
                } else {
                    pointIndex = i + 1;
                    updateTarget();
                    updateDistance();
                    listener.onTargetChanged(approaching);
                }

                break;
            }
        }
    }

    /**
     * Pairs the item's latitude and longitude lists by index into LatLng points, last to first
     * when reversed; the list elements are read as Float.
     */
    private ArrayList<LatLng> buildTrollingPoints(FP_Trolling tp, boolean reversed) {
        ArrayList<LatLng> points = new ArrayList<>();

        if (reversed) {
            for (int i = tp.getLatitudes().size() - 1; i >= 0; i-- )
                points.add(new LatLng((Float) tp.getLatitudes().get(i), (Float) tp.getLongitudes().get(i)));
        } else {
            for (int i = 0; i < tp.getLatitudes().size(); i++)
                points.add(new LatLng((Float) tp.getLatitudes().get(i), (Float) tp.getLongitudes().get(i)));
        }

        return points;
    }

	/**
	 * Only clears running: no time or analytics are recorded, and checkArrival stops acting on new
	 * fixes.
	 */
	public void stop(){running = false;}


    @Override
    public int describeContents()
    {
        return 0;
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
	 * mirrored in the other. Only the item's id is restored, into pendingRestoreId; points stays
	 * empty and context, listener and statistics stay unset until setListener.
	 */
	public void readFromParcel(Parcel in)
	{
    	type = in.readInt();
    	int reversedInt = in.readInt();
    	reversed = reversedInt == 1;
    	pendingRestoreId = in.readInt();
    	int temp = in.readInt();
    	running = temp == 1;

    	trotlineLeg = in.readInt();
        trotlineLegCount = in.readInt();

        pointIndex = in.readInt();
    	pointCount = in.readInt();

        distanceToTarget = in.readFloat();
        initialDistance = in.readFloat();

    	if (currentLocation == null) currentLocation = new Location("N_CL");
    	currentLocation.setLatitude(in.readDouble());
    	currentLocation.setLongitude(in.readDouble());

    	if (targetLocation == null) targetLocation = new Location("N_DL");
    	targetLocation.setLatitude(in.readDouble());
    	targetLocation.setLongitude(in.readDouble());

    	startTime = in.readLong();

        temp = in.readInt();
        approaching = temp == 1;

        temp = in.readInt();
        finished = temp == 1;

        temp = in.readInt();
        trotlineFirstLegPending = temp == 1;
	}

    protected FP_Navigation(Parcel in)
    {
    	readFromParcel(in);
    }

    /**
     * Keeps the caller's Location object itself as the current position. A silent fix only updates
     * the position; otherwise trolling also reports whether the fix's speed exceeds the route's
     * maximum, and the distance update and arrival check run.
     */
    public void onLocationChanged(Location currentLocation, boolean silent)
    {
        if (this.currentLocation == null || currentLocation == null) {
            return;
        }

        this.currentLocation = currentLocation;

        if (type == 2 && listener != null && !silent)
            listener.onOverspeedChanged(currentLocation.getSpeed() > trollingPoint.getMaxSpeed());

        if (!silent)
            updateDistance();
    }

    /**
     * Ends the run without arriving: records the elapsed time, sends a Google Analytics event
     * whose label says how close to the end it stopped, and logs a discard event with the distance
     * left and a percentage.
     */
    public void cancel()
    {
        running = false;
        long duration = System.currentTimeMillis() - startTime;
        maxDistance = 0;

        if (startTime != 0 && statistics != null) {
            statistics.addNavigationTime(type, duration);
        }

        switch (type)
        {
            case 0:
                if (distanceToTarget > 30)
                    trackEvent("navigation", "cancelled", "cancelled location");
                else
                    trackEvent("navigation", "cancelled", "cancelled location less than 30 m to finish");
                break;
            case 1:
                // On the second leg the short-distance label is never used.
                if (trotlineLeg > 0)
                    trackEvent("navigation", "cancelled", "cancelled trotline");
                else if (distanceToTarget < 30)
                    trackEvent("navigation", "cancelled", "cancelled trotline less than 30 m to finish");
                else
                    trackEvent("navigation", "cancelled", "cancelled trotline");
                break;
            case 2:

                // The trolling label uses the whole distance left, the target plus the later route
                // segments.
                if (distanceToTarget + remainingTrollingDistance() < 50) {
                    trackEvent("navigation", "cancelled", "cancelled trolling less than 50 to finish");
                } else {
                    if (distanceToTarget + remainingTrollingDistance() < 100)
                        trackEvent("navigation", "cancelled", "cancelled trolling less than 100 m to finish");
                    else
                        trackEvent("navigation", "cancelled", "cancelled trolling");
                }

                break;
        }

        float rem_dist = distanceToTarget;
        if (type == 2) rem_dist += remainingTrollingDistance();

        // Below the initial distance this is the share already covered: 30 m left of 120 gives 75.
        // Above it, the distance left as a share of the initial one: 150 m against 120 gives 125.
        int percent = rem_dist > initialDistance ? (int) (rem_dist / initialDistance * 100) : (int) ((1 - rem_dist / initialDistance) * 100);

        JSONObject fa_nav_details_hit = Analytics.createJson("action", "discard");
        fa_nav_details_hit = Analytics.putJsonString(fa_nav_details_hit, "type", getTypeName());
        fa_nav_details_hit = Analytics.putJsonString(fa_nav_details_hit, "duration", String.format("%.1f", (duration/1000f/60f)));
        fa_nav_details_hit = Analytics.putJsonString(fa_nav_details_hit, "distance", DistanceFormatter.formatDistance(rem_dist));
        fa_nav_details_hit = Analytics.putJsonInt(fa_nav_details_hit, "distance%", percent);
        Analytics.logJsonEvent("navigation", fa_nav_details_hit);


    }

    /**
     * Records the elapsed time like finish but sends no analytics and keeps maxDistance. The count
     * restarts, so a later finish or discard adds only the time since.
     */
    public void stopTracking()
    {
        running = false;
        long duration = System.currentTimeMillis() - startTime;

        if (startTime != 0)
        {
            statistics.addNavigationTime(type, duration);
            startTime = System.currentTimeMillis();
        }
    }

	/**
	 * Resets progress, picks the first target, starts the run and records it in statistics and
	 * analytics; it returns false only without a current location. The initial distance is
	 * measured from the last fix given to onLocationChanged, or from 0,0 if none came yet.
	 */
	public boolean start()
	{
		if (currentLocation == null) return false;

        trotlineLeg = 0;
        pointIndex = 0;

        if (type == 1) {
            trotlineLegCount = 2;
            trotlineFirstLegPending = true;
        }

        if (type == 2) {
            // Brings the stored route size in line with the coordinate list before pointCount is
            // taken from it.
            if (trollingPoint.getRouteSize() != trollingPoint.getLatitudes().size()) trollingPoint.setPointCount(trollingPoint.getLatitudes().size());
            pointCount = trollingPoint.getRouteSize();
            approaching = true;
            finished = false;
        }

        updateTarget();
        running = true;
        // The silent update keeps a run that begins at the target from finishing before
        // onNavigationStarted.
        updateDistanceSilently();

        if (listener != null)
            listener.onNavigationStarted();
        else
            cancel();

        startTime = System.currentTimeMillis();
        if (type == 2) {
            // For trolling the initial distance covers the whole route: distance to point 0 plus
            // every segment after it.
            initialDistance = distanceToTarget + remainingTrollingDistance();
        } else {
            initialDistance = distanceToTarget;
        }

        statistics.incrementNavigationCount();

        JSONObject ea_nav = Analytics.createJson("action", "start");
        ea_nav = Analytics.putJsonString(ea_nav, "type", getTypeName());
        Analytics.logJsonEvent("navigation", ea_nav);

        Analytics.incrementCounter("nav count");

        Bundle params = Analytics.createBundle("action", "start");
        params = Analytics.putBundleString(params, "type", getTypeName());
        Analytics.logBundleEvent(context, "navigation", params);

        return true;
	}

	/**
	 * Attaches the listener and context; with fromActivity true a pending parcel id is first
	 * reloaded from the database. init then loads the arrival threshold and checks arrival.
	 */
	public void setListener(NavigationListener navigationListener, Context c, boolean fromActivity)
	{
		listener = navigationListener;
		context = c;
        if (fromActivity && pendingRestoreId != null) restorePendingLocations();
		init();
	}

	/**
	 * Builds the statistics helper from the context, loads the arrival distance from it, then
	 * checks arrival against the current state.
	 */
	public void init()
	{
		statistics = new CountReporter(context);
        thresholdDistance = statistics.getNavigationArrivalDistance();
        checkArrival();
	}

    /**
     * Returns a new latitude and longitude array, or null when there is no target.
     */
    public double[] getTargetCoordinates() {

        double[] coordinates = new double[2];

        if (targetLocation != null) {
            coordinates[0] = targetLocation.getLatitude();
            coordinates[1] = targetLocation.getLongitude();
            return coordinates;
        } else return null;
    }

    /**
     * For trolling past the first point, returns the previous route point when the boat is nearer
     * to it than to the current target, otherwise the target; other types return the target.
     */
    public LatLng getPreviousTarget() {
        if (type != 2) return getTargetLatLng();

        if (pointIndex > 0) {
            if (currentLocation == null || targetLocation == null || trollingPoint == null) return getTargetLatLng();

            Location loc_prev = new Location("Prev");
            LatLng latLng = points.get(pointIndex - 1);

            loc_prev.setLatitude(latLng.latitude);
            loc_prev.setLongitude(latLng.longitude);

            float d1 = currentLocation.distanceTo(loc_prev);
            float d2 = currentLocation.distanceTo(targetLocation);

            if (d1 < d2) return latLng;
            else return getTargetLatLng();

        } else {
            return getTargetLatLng();
        }
    }

    public LatLng getTargetLatLng() {

        double[] coordinates = new double[2];

        if (targetLocation != null) {
            coordinates[0] = targetLocation.getLatitude();
            coordinates[1] = targetLocation.getLongitude();
            return new LatLng(coordinates[0], coordinates[1]);
        } else return null;
    }

    public Location getTargetLocation() {
        return targetLocation;
    }

    /**
     * Distance left; for trolling after approach it adds the later route segments to the distance
     * to the current point.
     */
    public float getDistance() {

        if (type == 2 && !approaching) {
            return distanceToTarget + remainingTrollingDistance();
        }

        return distanceToTarget;
    }

    /**
     * Raises maxDistance first so the result stays between 0 and 100: with maxDistance 200 and 50
     * m left it gives 75. When both are 0 the division gives NaN, which Math.round turns into 0.
     */
    public int getProgressPercent() {
        if (maxDistance < distanceToTarget) maxDistance = distanceToTarget;
        int percent = Math.round((1 - (distanceToTarget / maxDistance)) * 100);
        return percent;
    }

    /**
     * Points still ahead: the target for a location, both ends on the first trotline leg and only
     * the far end on the second, and trolling points from pointIndex to pointCount - 1.
     */
    public List<LatLng> getRemainingPoints() {

        List<LatLng> points = new ArrayList<>();

        switch (type) {
            case 0:
                points.add(new LatLng(getTargetCoordinates()[0], getTargetCoordinates()[1]));
                break;
            case 1:
                if (trotlineLeg == 0) {
                    points.add(this.points.get(0));
                    points.add(this.points.get(1));
                } else {
                    points.add(this.points.get(1));
                }
                break;
            case 2:
                for (int i = pointIndex; i < pointCount; i++) {
                    if (i < pointCount) points.add(this.points.get(i));
                }
                break;
        }

        return points;
    }

    /**
     * The loaded item for the current type; null for an unknown type or before an unparceled
     * object has been restored.
     */
    public Locations getLocations() {

        Locations locations = null;

        switch (type) {
            case 0:
                locations = locationPoint;
                break;
            case 1:
                locations = trotlinePoint;
                break;
            case 2:
                locations = trollingPoint;
                break;
        }

        return locations;
    }

    /**
     * Returns the item's getDeviceId value, or -1 for an unknown type.
     */
    public int getTotalPoints() {

        int points = -1;

        switch (type) {
            case 0:
                points = locationPoint.getDeviceId();
                break;
            case 1:
                points = trotlinePoint.getDeviceId();
                break;
            case 2:
                points = trollingPoint.getDeviceId();
                break;
        }

        return points;
    }

    public int getType() {
        return type;
    }

    public boolean hasTarget() {
        return targetLocation != null;
    }

    /**
     * Writes state in the order readFromParcel reads it. The item is kept only as its device id,
     * or -1 when absent, and the two locations keep only their latitude and longitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeInt(type);
    	dest.writeInt(reversed ? 1 : 0);

        // Only the id of the navigated item is stored; it is reloaded from the database later
        switch (type) {
            case 0:
                if (locationPoint != null)
                    dest.writeInt(locationPoint.getDeviceId());
                else
                    dest.writeInt(-1);
                break;
            case 1:
                if (trotlinePoint != null)
                    dest.writeInt(trotlinePoint.getDeviceId());
                else
                    dest.writeInt(-1);
                break;
            case 2:
                if (trollingPoint != null)
                    dest.writeInt(trollingPoint.getDeviceId());
                else
                    dest.writeInt(-1);
                break;
            default:
                dest.writeInt(-1);
                break;
        }

    	dest.writeInt(running ? 1 : 0);

    	dest.writeInt(trotlineLeg);
        dest.writeInt(trotlineLegCount);

        dest.writeInt(pointIndex);
    	dest.writeInt(pointCount);

        dest.writeFloat(distanceToTarget);
        dest.writeFloat(initialDistance);
    	dest.writeDouble(currentLocation.getLatitude());
    	dest.writeDouble(currentLocation.getLongitude());

    	dest.writeDouble(targetLocation.getLatitude());
    	dest.writeDouble(targetLocation.getLongitude());
    	dest.writeLong(startTime);

        dest.writeInt(approaching ? 1 : 0);
        dest.writeInt(finished ? 1 : 0);
        dest.writeInt(trotlineFirstLegPending ? 1 : 0);
    }

    /**
     * onDistanceChanged's flag is true while on the first trotline leg or approaching a trolling
     * route; onTargetChanged gets true on the trotline leg change and false on trolling point
     * changes.
     */
    public interface NavigationListener
    {
        void onNavigationStarted();
        void onNavigationFinished();
        void onOverspeedChanged(boolean overspeeding);
        void onDistanceChanged(float currentDistance, boolean firstLeg);
        void onTargetChanged(boolean approaching);
    }

    /**
     * True while heading to the first trotline end or approaching a trolling route; never for a
     * single location.
     */
    public boolean isFirstLeg() {

        switch (type) {
            case 0:
                return false;
            case 1:
                return trotlineLeg == 0;
            case 2:
                return approaching;
            default:
                return false;
        }
    }

    /**
     * Like isFirstLeg, except that a single location returns approaching, which stays true for
     * that type.
     */
    public boolean isOnApproach() {

        if (type == 1) {
            return trotlineLeg == 0;
        } else {
            return approaching;
        }
    }

    /**
     * Set by updateTarget or findNearestPoint once the trolling target is the last route point,
     * not when the run ends; other types leave it false.
     */
    public boolean isFinished() {
        return finished;
    }
}
