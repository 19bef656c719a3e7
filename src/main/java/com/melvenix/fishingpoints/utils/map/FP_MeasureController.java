package com.melvenix.fishingpoints.utils.map;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The distance ruler: a path of points the user places on the map, plus a live end point (the
 * map centre) that a ruler line joins to the last placed point. Distances are in metres. While
 * paused, the live end point is ignored and the length is that of the placed points alone.
 */
public class FP_MeasureController implements Parcelable
{
    public interface MeasureCallback
    {
        void onPathChanged(List<LatLng> points);
        void onRulerChanged(LatLng start, LatLng end);
        void onDistanceChanged(double distance, List<LatLng> points);
        void onPointsAdded(List<LatLng> points);
        void onMeasureFinished(List<LatLng> path);
        void logMeasureSession(int pointsCount, int pathSize);
        void onDistanceAndPointsChanged(double distance, List<LatLng> points);
    }

    private MeasureCallback callback;
    private ArrayList<LatLng> points = new ArrayList<>();
    private LatLng livePoint;
    private boolean paused = false;
    /** Every point placed in this session, including ones a later insert moved past. */
    private int addedCount = 0;

    public FP_MeasureController(MeasureCallback callback)
    {
        this.callback = callback;
    }

    public void setListener(MeasureCallback callback)
    {
        this.callback = callback;
    }

    /** Places a point at the end of the path. */
    public void addPoint(LatLng point)
    {
        points.add(point);
        addedCount++;
        if (callback == null)
            return;
        callback.onPointsAdded(points);
        callback.onPathChanged(points);
        callback.onDistanceAndPointsChanged(getDistance(), points);
        notifyRuler();
    }

    /** Moves the live end point, e.g. to the map centre as the camera moves. */
    public void insertPoint(LatLng point)
    {
        livePoint = point;
        if (paused || callback == null)
            return;
        notifyRuler();
        callback.onDistanceChanged(getDistance(), points);
    }

    public void pause()
    {
        paused = true;
        if (callback != null)
            callback.onDistanceChanged(getDistance(), points);
    }

    public void resume()
    {
        paused = false;
        if (callback == null)
            return;
        notifyRuler();
        callback.onDistanceChanged(getDistance(), points);
    }

    /** Ends the session: logs it and hands over the placed path. */
    public void stop()
    {
        if (callback == null)
            return;
        callback.logMeasureSession(addedCount, points.size());
        callback.onMeasureFinished(points);
    }

    public List<LatLng> getPoints()
    {
        return points;
    }

    private void notifyRuler()
    {
        if (!paused && livePoint != null && !points.isEmpty())
            callback.onRulerChanged(points.get(points.size() - 1), livePoint);
    }

    /** The length of the placed path, plus the ruler to the live end point unless paused. */
    private double getDistance()
    {
        double distance = 0;
        for (int i = 1; i < points.size(); i++)
            distance += distanceBetween(points.get(i - 1), points.get(i));
        if (!paused && livePoint != null && !points.isEmpty())
            distance += distanceBetween(points.get(points.size() - 1), livePoint);
        return distance;
    }

    private static double distanceBetween(LatLng a, LatLng b)
    {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    protected FP_MeasureController(Parcel in)
    {
        in.readTypedList(points, LatLng.CREATOR);
        livePoint = in.readParcelable(LatLng.class.getClassLoader());
        paused = in.readByte() != 0;
        addedCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(points);
        dest.writeParcelable(livePoint, flags);
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeInt(addedCount);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<FP_MeasureController> CREATOR = new Creator<FP_MeasureController>()
    {
        @Override
        public FP_MeasureController createFromParcel(Parcel in)
        {
            return new FP_MeasureController(in);
        }

        @Override
        public FP_MeasureController[] newArray(int size)
        {
            return new FP_MeasureController[size];
        }
    };
}
