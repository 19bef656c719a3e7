/*
 * Models a trolling run as a route held in two parallel float lists, latitudes and longitudes,
 * saved with type code 2 on top of the shared base record. setRoute is where a route is installed:
 * it caches the first and last points as start and end and sets the base point count.
 * computeDistance walks the route and writes the total into the base distance field. Many methods
 * here are aliases that forward to these methods or to base getters and setters. writeToParcel and
 * the Parcel constructor must keep the same field order after the base fields.
 */
package com.melvenix.fishingpoints.database;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import identifiers.IdGenerator;

/**
 * The fptl_ key prefix keeps these JSON names apart from the base class's l_ keys, since both sets
 * end up in the same serialized object.
 */
public class FP_Trolling_Legacy extends Locations_Legacy
{
    //properties
    @SerializedName("fptl_o1")
    private String notes = "";
    @SerializedName("fptl_o2")
    private float depth = 0f;
    /**
     * Index i of this list and of longitudes together form the i-th route point; setRoute replaces
     * both lists by reference.
     */
    @SerializedName("fptl_lt")
    private List<Float> latitudes = new ArrayList<>();
    @SerializedName("fptl_ln")
    private List<Float> longitudes = new ArrayList<>();
    /**
     * Start and end are cached copies of the route's first and last points, and only setRoute with
     * two non-empty lists refreshes them.
     */
    @SerializedName("fptl_lts")
    private float startLatitude = 0.0f;
    @SerializedName("fptl_lns")
    private float startLongitude = 0.0f;
    @SerializedName("fptl_lte")
    private float endLatitude = 0.0f;
    @SerializedName("fptl_lne")
    private float endLongitude = 0.0f;

    //constructor
    public FP_Trolling_Legacy(String n, int icon, long cd, List<Float> lats, List<Float> lons)
    {
        // Type code 2 is LOCATION_TYPE_TROLLING in the base class.
        super(n,icon,cd,2);
        setRoute(lats,lons);
    }

    public FP_Trolling_Legacy(List<LatLng> latLngList)
    {
        // IdGenerator.nextId() is passed as the base icon argument, so iconSet becomes true unless
        // it returns -1; the creation date is the current time in milliseconds.
        super("",IdGenerator.nextId(),(new Date()).getTime(),2);
        List<Float> lats = new ArrayList<>();
        List<Float> lons = new ArrayList<>();
        // Each double is narrowed to float, which keeps about seven significant digits, so a
        // stored point can sit a fraction of a metre from the map point.
        for (int i = 0; i < latLngList.size(); i++)
        {
            lats.add((float) latLngList.get(i).latitude);
            lons.add((float) latLngList.get(i).longitude);
        }
        setRoute(lats,lons);
    }

    protected FP_Trolling_Legacy(Parcel in)
    {
        // The base fields are read first, to match writeToParcel. Field initializers have already
        // run at this point, so readList appends into fresh empty lists.
        super(in);
        notes = in.readString();
        depth = in.readFloat();
        in.readList(latitudes, null);
        in.readList(longitudes, null);
        startLatitude = in.readFloat();
        startLongitude = in.readFloat();
        endLatitude = in.readFloat();
        endLongitude = in.readFloat();
    }

    public LatLng getEndPoint()
    {
        return new LatLng(endLatitude, endLongitude);
    }

    public LatLng getStartPoint()
    {
        return new LatLng(startLatitude, startLongitude);
    }

    public float getEndLatitude() {
        return endLatitude;
    }

    public float getStartLatitude() {
        return startLatitude;
    }

    public float getEndLongitude() {
        return endLongitude;
    }

    public float getStartLongitude() {
        return startLongitude;
    }

    public List<Float> getLatitudes()
    {
        return latitudes;
    }

    public List<Float> getLongitudes()
    {
        return longitudes;
    }

    public String getNotes()
    {
        return notes;
    }

    public String getCoordinateOptional1() { return notes; }

    public float getDepth()
    {
        return depth;
    }

    public float getCoordinateOptional2() { return depth; }

    public void setRoute(List<Float> lats, List<Float> lons)
    {
        // The caller's lists are kept, not copied, so later changes to them change this route too.
        latitudes = lats;
        longitudes = lons;
        // If either list is empty, start and end keep their previous values. If the lengths
        // differ, each end comes from the last element of its own list.
        if(lats.size() > 0 && lons.size() > 0)
        {
            startLatitude = lats.get(0);
            startLongitude = lons.get(0);

            endLatitude = lats.get(lats.size()-1);
            endLongitude = lons.get(lons.size()-1);
        }
        // The point count follows the latitude list: five latitudes give 5 even if the longitudes
        // list is shorter.
        setPointCount(lats.size());
    }

    public float getTotalDistance()
    {
        return getDistance();
    }

    public float getTravelSpeed()
    {
        return getSpeed();
    }

    /** Navigation counts the boat as too fast above the speed this trolling was recorded at. */
    public float getMaxSpeed()
    {
        return getSpeed();
    }

    /**
     * Distance is stored in the base distance field, so getTotalDistance, getDistance and
     * getOptional3 all read the value set here; setLength is another name for this call.
     */
    public void storeDistance(float distance)
    {
        setDistance(distance);
    }

    public void setLength(float length) { storeDistance(length); }

    public void storeSpeed(float speed)
    {
        setSpeed(speed);
    }

    public void setAverageSpeed(float averageSpeed) { storeSpeed(averageSpeed); }

    public int getRouteSize()
    {
        return getPointCount();
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public void setCoordinateOptional1(String coordinateOptional1) { setNotes(coordinateOptional1); }

    public void setDepth(float depth)
    {
        this.depth = depth;
    }

    public void setCoordinateOptional2(float coordinateOptional2) { setDepth(coordinateOptional2); }

    /**
     * Adds Location.distanceTo, in metres, over each pair of consecutive points: for points A, B,
     * C the result is AB + BC, and with fewer than two points it is 0. The loop bound comes from
     * lats, so lons must hold at least as many entries.
     */
    public static float computeRouteDistance(List<Float> lats, List<Float> lons)
    {
        float finalDistance = 0.0f;
        if(lats.size() > 1 && lons.size() > 1)
        {
            // The same two Location objects are reused for every segment instead of allocating a
            // new pair per step.
            Location startLocation = new Location("");
            Location endLocation = new Location("");

            for (int i=0; i<lats.size()-1; i++)
            {
                startLocation.setLatitude(lats.get(i));
                startLocation.setLongitude(lons.get(i));
                endLocation.setLatitude(lats.get(i+1));
                endLocation.setLongitude(lons.get(i+1));
                finalDistance = finalDistance + startLocation.distanceTo(endLocation);
            }
        }
        return finalDistance;
    }

    public float computeDistance()
    {
        // With fewer than two points it returns 0 and does not store anything, so an earlier
        // stored distance survives.
        if(latitudes.size() > 1 && longitudes.size() > 1)
        {
            float finalDistance = computeRouteDistance(latitudes,longitudes);
            storeDistance(finalDistance);
            return finalDistance;
        }
        else
            return 0;
    }

    /** Measures the route again and stores it as the length. */
    public void recalculate() { computeDistance(); }

    /**
     * Brings the base point count back in step with the latitude list, for example after points
     * were added through the list that getLatitudes returns.
     */
    public void updatePointCount()
    {
        if(latitudes != null && latitudes.size() != getRouteSize())
            setPointCount(latitudes.size());
    }

    /**
     * Android rebuilds parcelled trolling objects through this creator, which calls the Parcel
     * constructor.
     */
    public static final Creator<FP_Trolling_Legacy> CREATOR = new Creator<FP_Trolling_Legacy>()
    {
        @Override
        public FP_Trolling_Legacy createFromParcel(Parcel in) {
            return new FP_Trolling_Legacy(in);
        }

        @Override
        public FP_Trolling_Legacy[] newArray(int size) {
            return new FP_Trolling_Legacy[size];
        }
    };

    /**
     * Object.clone copies fields shallowly, so the clone shares the latitude, longitude and catch
     * lists with this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * This class's fields are appended after the base fields, in the exact order the Parcel
     * constructor reads them.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out,flags);
        out.writeString(notes);
        out.writeFloat(depth);
        out.writeList(latitudes);
        out.writeList(longitudes);
        out.writeFloat(startLatitude);
        out.writeFloat(startLongitude);
        out.writeFloat(endLatitude);
        out.writeFloat(endLongitude);
    }
}
