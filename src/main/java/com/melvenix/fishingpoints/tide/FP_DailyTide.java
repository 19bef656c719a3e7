/*
 * Holds one day of tide data for a place: a list of FP_TideHeight samples, an FP_DailyExtremes set
 * of highs and lows, a location and reference location, a timestamp, a zone ID and chart styling.
 * Heights come in through setHeights and extremes through addExtreme or addExtremes. From these it
 * builds an MPAndroidChart LineDataSet and answers queries: the sample nearest a time, the next
 * extreme after a timestamp, the slope direction and normalized slopes. Most of these queries read
 * heights directly, so setHeights or readFromParcel must run first; parceling writes and reads the
 * fields in one fixed order.
 */
package com.melvenix.fishingpoints.tide;

import time.TimeZoneUtils;

import utils.ParcelUtils;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FP_DailyTide implements Parcelable {

    private String title, subtitle, note;
    private float latitude, longitude;
    private float refLatitude, refLongitude;

    private Long timestamp;
    private String timezoneId;
    private String label;

    private int chartWidth;
    private List heights;
    private int selectedIndex;
    private int highlightedIndex;
    private FP_DailyExtremes extremes;
    private boolean visible;
    private boolean selected;

    /**
     * The colours, fill alpha and line width are not written to the Parcel, so an unparceled copy
     * keeps the constructor defaults until setColors and setLineWidth are called again.
     */
    private int lineColor, fillColor, highlightColor;
    private int fillAlpha;
    private float lineWidth;

    /**
     * Sets the same defaults as the public constructor before reading. readFromParcel overwrites
     * every parceled field, so these defaults only last for the styling fields, which the Parcel
     * does not carry.
     */
    protected FP_DailyTide(Parcel in) {
        title = "";
        subtitle = "";
        latitude = 0f;
        longitude = 0f;
        refLatitude = 0f;
        refLongitude = 0f;
        chartWidth = 200;
        note = "";
        selectedIndex = -1;
        highlightedIndex = -1;
        visible = true;
        selected = false;
        // defaults
        lineColor = Color.BLACK;
        fillAlpha = 85;
        fillColor = Color.BLACK;
        highlightColor = Color.RED;
        lineWidth = 1;

        readFromParcel(in);
    }

    public FP_DailyTide() {
        title = "";
        subtitle = "";
        latitude = 0f;
        longitude = 0f;
        refLatitude = 0f;
        refLongitude = 0f;
        chartWidth = 200;
        note = "";
        selectedIndex = -1;
        highlightedIndex = -1;
        visible = true;
        selected = false;
        // defaults
        lineColor = Color.BLACK;
        fillAlpha = 85;
        fillColor = Color.BLACK;
        highlightColor = Color.RED;
        lineWidth = 1;
    }

    /**
     * Each sample becomes an Entry whose x is its position in the list and whose y is its height,
     * so the chart's x axis counts samples, not time.
     */
    private List toChartEntries() {
        final List entries = new ArrayList();
        int index = 0;
        for (Iterator i = heights.iterator(); i.hasNext(); ) {
            FP_TideHeight h = (FP_TideHeight)i.next();
            entries.add(new Entry(index, h.getHeight()));
            index++;
        }
        return entries;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocation(LatLng latLng) {
        setLatitude((float)latLng.latitude);
        setLongitude((float)latLng.longitude);
    }

    public void setLatitude(float lat) {
        latitude = lat;
    }

    public void setLongitude(float lon) {
        longitude = lon;
    }

    public void setRefLocation(LatLng latLng) {
        setRefLatitude((float)latLng.latitude);
        setRefLongitude((float)latLng.longitude);
    }

    public void setRefLatitude(float lat) {
        refLatitude = lat;
    }

    public void setRefLongitude(float lon) {
        refLongitude = lon;
    }

    public void setTimestamp(Long ts) {
        timestamp = (ts == null) ? null : ts;
    }

    public void setTimezoneId(String id) {
        timezoneId = id;
    }

    public void addExtreme(TidePredictor.Extreme raw) {
        if (extremes == null) extremes = new FP_DailyExtremes();
        extremes.addRawExtreme(raw);
    }

    /**
     * Each raw extreme goes through addExtreme, which creates the FP_DailyExtremes on first use; a
     * null entry is dropped there, although the container is still created.
     */
    public void addExtremes(TidePredictor.Extreme[] raws) {
        if (raws.length > 0) for (TidePredictor.Extreme raw : raws) addExtreme(raw);
    }

    public int getCurrentIndex() {
        return nearestIndex(DateTime.now());
    }

    /**
     * Finds the sample whose timestamp is closest to the given instant. Placing that instant in
     * the stored zone does not move it, so the millis compared are those of time itself.
     */
    public int nearestIndex(DateTime time) {
        final DateTime fpTime = new DateTime(time, DateTimeZone.forID(timezoneId));
        final long currentTimestamp = fpTime.toDate().getTime();

        int index = 0;
        // The best distance starts at the target's own millis rather than Long.MAX_VALUE, so a
        // sample wins only if it is closer than that; the index stays 0 when heights is empty or
        // no sample qualifies. Ties keep the earlier index because the test is strict. Example:
        // target 1000 with samples at 400, 900 and 1100 gives distances 600, 100 and 100, so the
        // result is 1.
        long diffTimestamp = currentTimestamp;

        for (int i = 0; i < heights.size(); i++) {
            long hts = ((FP_TideHeight) heights.get(i)).getTimestamp();
            long diff = Math.abs(currentTimestamp - hts);
            if (diff < diffTimestamp) {
                index = i;
                diffTimestamp = diff;
            }
        }

        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FP_DailyExtremes getExtremes() {
        return extremes;
    }

    public FP_TideHeight getHeight(int i) {
        return (FP_TideHeight) heights.get(i);
    }

    public Entry getEntry(int i) {
        if (heights == null || i >= heights.size()) return null;
        return new Entry(i, ((FP_TideHeight) heights.get(i)).getHeight());
    }

    /**
     * Builds a filled cubic Bezier line with no circles or value labels from toChartEntries, then
     * applies the colours and width held in this object; the circle colours follow the line
     * colour.
     */
    public LineDataSet createDataSet() {
        String x = "Tidal Heights";
        LineDataSet dataSet = new LineDataSet(toChartEntries(), x);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawValues(false);

        dataSet.setColor(lineColor);
        dataSet.setFillAlpha(fillAlpha);
        dataSet.setFillColor(fillColor);
        dataSet.setHighLightColor(highlightColor);
        dataSet.setLineWidth(lineWidth);
        dataSet.setCircleColor(lineColor);
        dataSet.setCircleHoleColor(lineColor);
        return dataSet;
    }

    /**
     * Returns the largest absolute height, starting from 0: heights -2.5 and 1.0 give 2.5, and an
     * empty list gives 0.
     */
    public float getMaxHeight() {
        float max = 0f;

        for (Iterator i = heights.iterator(); i.hasNext(); ) {
            FP_TideHeight h = (FP_TideHeight)i.next();

            float currentHeight = Math.abs(h.getHeight());
            if (currentHeight > max)
                max = currentHeight;
        }
        return max;
    }

    /**
     * Starts at 0, so the result is never above 0: heights 0.4 and 1.2 give 0, while -2.5 and 1.0
     * give -2.5.
     */
    public float getMinHeight() {
        float min = 0f;

        for (Iterator i = heights.iterator(); i.hasNext(); ) {
            FP_TideHeight h = (FP_TideHeight)i.next();

            float currentHeight = h.getHeight();
            if (currentHeight < min)
                min = currentHeight;
        }
        return min;
    }

    /**
     * Runs the same search as FP_DailyExtremes.nextExtremeType but returns the extreme itself: the
     * earliest high or low strictly after timestamp, or null when none qualifies or there are no
     * extremes. On equal timestamps the high wins, because a low replaces it only if strictly
     * earlier.
     */
    public FP_TideExtreme nextExtreme(long timestamp) {
        if (!hasExtremes()) return null;

        FP_TideExtreme next = null;

        if (extremes.hasHighs()) {
            for (Iterator i = extremes.getHighs().iterator(); i.hasNext(); ) {
                FP_TideExtreme h = (FP_TideExtreme)i.next();
                if (h.getTimestamp() > timestamp) {
                    if (next == null || h.getTimestamp() < next.getTimestamp())
                        next = h;
                }
            }
        }

        if (extremes.hasLows()) {
            for (Iterator i = extremes.getLows().iterator(); i.hasNext(); ) {
                FP_TideExtreme l = (FP_TideExtreme)i.next();
                if (l.getTimestamp() > timestamp) {
                    if (next == null || l.getTimestamp() < next.getTimestamp())
                        next = l;
                }
            }
        }

        return next;
    }

    /**
     * Collects each sample's getDate value, in sample order.
     */
    public List getDates() {
        final List list = new ArrayList();
        final DateFormat df = new SimpleDateFormat("D");
        for (Iterator i = heights.iterator(); i.hasNext(); ) {
            FP_TideHeight h = (FP_TideHeight)i.next();
            list.add(h.getDate());
        }
        return list;
    }

    // falling slopes are weighted 1.5x before normalizing to the steepest one
    public float[] getNormalizedSlopes() {
        // Makes one slope per adjacent pair, so the array has one fewer entry than heights. Each
        // slope is |dh/dt| and is never negative; a flat pair takes the falling branch but still
        // gives 0. Example: heights 0, 1, 0 at times 0, 1, 2 give 1 and 1.5, and dividing by the
        // largest gives about 0.667 and 1.0.
        final int l = heights.size() - 1;
        final float[] slopes = new float[l];
        float maxSlope = 0f;
        for (int i = 0; i < heights.size() - 1; i++) {
            final FP_TideHeight h1 = (FP_TideHeight) heights.get(i);
            final FP_TideHeight h2 = (FP_TideHeight) heights.get(i+1);

            final float dh = h2.getHeight() - h1.getHeight();
            final float dt = h2.getTime() - h1.getTime();

            final float slope;
            if (dh > 0) slope = Math.abs(dh/dt);
            else slope = 1.5f * Math.abs(dh/dt);

            slopes[i] = slope;
            if (slope > maxSlope)
                maxSlope = slope;
        }
        for (int i = 0; i < l; i++) {
            slopes[i] /= maxSlope;
        }
        return slopes;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public DateTimeZone getTimeZone() {
        return TimeZoneUtils.getZone(timezoneId);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasExtremes() {
        if (extremes == null) return false;
        return extremes.hasHighs() || extremes.hasLows();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns 1 when the tide is rising at sample i and -1 when it is falling, or 0 when there are
     * fewer than two samples; a negative index is clamped to 0.
     */
    public int getSlopeDirection(int i) {
        if (heights.size() < 2) return 0;
        if (i < 0) i = 0;

        int d;
        // The last sample has no next one, so it is compared with the previous sample and the sign
        // flips. For heights 1, 2, 3 and i = 2: h1 = 3 and h2 = 2, so h1 < h2 fails and -d gives
        // 1, rising. Equal neighbours give -d, which is -1 except at the last sample.
        if (i >= heights.size() - 1) {
            i = heights.size() - 1;
            d = -1;
        } else d = 1;

        final float h1 = ((FP_TideHeight) heights.get(i)).getHeight();
        final float h2 = ((FP_TideHeight) heights.get(i + d)).getHeight();

        if (h1 < h2) return (d);
        else return (d * -1);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a field added to one
     * method must go in the same place in the other. Primitive fields were written boxed by
     * writeValue and are unboxed by the casts here.
     */
    public void readFromParcel(Parcel in) {
        title = (String) in.readValue(String.class.getClassLoader());
        subtitle = (String) in.readValue(String.class.getClassLoader());
        note = (String) in.readValue(String.class.getClassLoader());
        timezoneId = ParcelUtils.readString(in);
        timestamp = ParcelUtils.readLong(in);
        label = ParcelUtils.readString(in);
        latitude = (float) in.readValue(Float.class.getClassLoader());
        longitude = (float) in.readValue(Float.class.getClassLoader());
        refLatitude = (float) in.readValue(Float.class.getClassLoader());
        refLongitude = (float) in.readValue(Float.class.getClassLoader());
        chartWidth = (int) in.readValue(Integer.class.getClassLoader());
        heights = new ArrayList();
        in.readTypedList(heights, FP_TideHeight.CREATOR);
        selectedIndex = (int) in.readValue(Integer.class.getClassLoader());
        highlightedIndex = (int) in.readValue(Integer.class.getClassLoader());
        extremes = (FP_DailyExtremes) ParcelUtils.readParcelable(in, FP_DailyExtremes.class.getClassLoader());
        visible = (boolean) in.readValue(Boolean.class.getClassLoader());
        selected = (boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public void setColors(int lc, int fa, int fc, int hc) {
        lineColor = lc;
        fillAlpha = fa;
        fillColor = fc;
        highlightColor = hc;
    }

    public void setHeights(List h) {
        heights = h;
    }

    public void setLabel(String l) {
        label = l;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public static final Creator<FP_DailyTide> CREATOR = new Creator() {
        @Override
        public FP_DailyTide createFromParcel(Parcel in) {
            return new FP_DailyTide(in);
        }

        @Override
        public FP_DailyTide[] newArray(int size) {
            return new FP_DailyTide[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(title);
        dest.writeValue(subtitle);
        dest.writeValue(note);
        ParcelUtils.writeString(dest, timezoneId);
        ParcelUtils.writeLong(dest, timestamp);
        ParcelUtils.writeString(dest, label);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(refLatitude);
        dest.writeValue(refLongitude);
        dest.writeValue(chartWidth);
        dest.writeTypedList(heights);
        dest.writeValue(selectedIndex);
        dest.writeValue(highlightedIndex);
        ParcelUtils.writeParcelable(dest, extremes, i);
        dest.writeValue(visible);
        dest.writeValue(selected);
    }
}
