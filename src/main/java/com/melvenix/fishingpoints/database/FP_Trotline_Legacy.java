/*
 * Models a trotline as a straight line between a start and an end coordinate, saved with type code
 * 1 on the shared base record. Both public constructors set only the four endpoint floats. The
 * length stays 0 until computeDistance measures the endpoints with distanceBetween and stores the
 * result through setLength. Many getters and setters are aliases for the same fields.
 * writeToParcel and the Parcel constructor must keep the same field order after the base fields.
 */
package com.melvenix.fishingpoints.database;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import identifiers.IdGenerator;

public class FP_Trotline_Legacy extends Locations_Legacy
{
    //properties
    @SerializedName("fptr_o1")
    private String notes = "";
    @SerializedName("fptr_o2")
    private float depth = 0f;

    @SerializedName("fptr_lts")
    private float startLatitude = 0.0f;
    @SerializedName("fptr_lns")
    private float startLongitude = 0.0f;
    @SerializedName("fptr_lte")
    private float endLatitude = 0.0f;
    @SerializedName("fptr_lne")
    private float endLongitude = 0.0f;
    /**
     * Trotline length has its own field here, apart from the base distance field that the trolling
     * class writes its route length into.
     */
    @SerializedName("fptr_l")
    private float length = 0.0f;

    public FP_Trotline_Legacy(String n, int icon, long cd, float _slt, float _sln, float _elt, float _eln)
    {
        // Type code 1 is LOCATION_TYPE_TROTLINE in the base class.
        super(n,icon,cd,1);
        startLatitude = _slt;
        startLongitude = _sln;
        endLatitude = _elt;
        endLongitude = _eln;
    }

    public FP_Trotline_Legacy(List<LatLng> latLngList)
    {
        // IdGenerator.nextId() goes into the base icon argument, so iconSet becomes true unless it
        // returns -1; the creation date is the current time in milliseconds.
        super("",IdGenerator.nextId(),(new Date()).getTime(),1);

        // Only the first two entries are used, as start and end, and any further entries are
        // ignored. A list with fewer than two entries makes get(1) throw
        // IndexOutOfBoundsException.
        startLatitude = (float)latLngList.get(0).latitude;
        startLongitude = (float)latLngList.get(0).longitude;
        endLatitude = (float)latLngList.get(1).latitude;
        endLongitude = (float)latLngList.get(1).longitude;
    }

    protected FP_Trotline_Legacy(Parcel in)
    {
        // The base fields are read first, then these fields in the order writeToParcel writes
        // them, with length last.
        super(in);
        notes = in.readString();
        depth = in.readFloat();
        startLatitude = in.readFloat();
        startLongitude = in.readFloat();
        endLatitude = in.readFloat();
        endLongitude = in.readFloat();
        length = in.readFloat();
    }

    /**
     * Returns the straight-line distance in metres from Location.distanceTo. The provider names
     * passed to Location have no effect on the result.
     */
    public static float distanceBetween (LatLng a, LatLng b)
    {
        Location aLocation = new Location("Start");
        Location bLocation = new Location("End");
        aLocation.setLatitude(a.latitude);
        aLocation.setLongitude(a.longitude);
        bLocation.setLatitude(b.latitude);
        bLocation.setLongitude(b.longitude);

        return aLocation.distanceTo(bLocation);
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

    public float getLatitudeEnd() { return endLatitude; }

    public float getStartLatitude() {
        return startLatitude;
    }

    public float getLatitudeStart() { return startLatitude; }

    public float getEndLongitude() {
        return endLongitude;
    }

    public float getLongitudeEnd() { return endLongitude; }

    public float getStartLongitude() {
        return startLongitude;
    }

    public float getLongitudeStart() { return startLongitude; }

    public float getLength()
    {
        return length;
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

    /**
     * Returns a new array in the order start latitude, start longitude, end latitude, end
     * longitude; changing the array does not change this object.
     */
    public float[] getCoordinates()
    {
        float [] coords = {startLatitude, startLongitude, endLatitude, endLongitude};
        return coords;
    }

    public void setLength(float d)
    {
        length = d;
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
     * Recomputes the length from the current endpoints, for example after they were edited, and
     * returns the same value it stores.
     */
    public float computeDistance()
    {
        float finalDistance = distanceBetween(getStartPoint(),getEndPoint());
        setLength(finalDistance);
        return finalDistance;
    }

    public static final Creator<FP_Trotline_Legacy> CREATOR = new Creator<FP_Trotline_Legacy>()
    {
        @Override
        public FP_Trotline_Legacy createFromParcel(Parcel in) {
            return new FP_Trotline_Legacy(in);
        }

        @Override
        public FP_Trotline_Legacy[] newArray(int size) {
            return new FP_Trotline_Legacy[size];
        }
    };

    /**
     * The clone is a shallow field copy: the endpoint floats are copied, but the clone and this
     * object share one catch list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {

        return super.clone();
    }

    /**
     * These fields are appended after the base fields, in the exact order the Parcel constructor
     * reads them.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out,flags);
        out.writeString(notes);
        out.writeFloat(depth);
        out.writeFloat(startLatitude);
        out.writeFloat(startLongitude);
        out.writeFloat(endLatitude);
        out.writeFloat(endLongitude);
        out.writeFloat(length);
    }
}
