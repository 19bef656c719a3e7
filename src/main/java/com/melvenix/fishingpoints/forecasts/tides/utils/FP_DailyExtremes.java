/*
 * Collects tide extremes in a high list and a low list, and reports whether the next extreme after
 * a given time is a high or a low. Extremes arrive either directly or as
 * ExtremeRecords.ExtremeRecord entries, which are first copied into FP_TideExtreme objects. Both
 * lists start null and are created on the first extreme of their kind, so the count and has
 * methods treat null as empty. Parcelling writes highs then lows as typed lists and reads them
 * back into fresh lists in the same order.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FP_DailyExtremes implements Cloneable, Parcelable
{
    private List highs;
    private List lows;

    public FP_DailyExtremes() {

    }

    protected FP_DailyExtremes(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<FP_DailyExtremes> CREATOR = new Creator<FP_DailyExtremes>() {
        @Override
        public FP_DailyExtremes createFromParcel(Parcel in) {
            return new FP_DailyExtremes(in);
        }

        @Override
        public FP_DailyExtremes[] newArray(int size) {
            return new FP_DailyExtremes[size];
        }
    };

    private FP_TideExtreme convertExtreme(ExtremeRecords.ExtremeRecord e) {
        // A null record becomes a null extreme, which addExtreme then ignores.
        if (e == null)
            return null;
        return new FP_TideExtreme(e.time, e.height, e.high);
    }

    public void addExtreme(FP_TideExtreme e) {
        if (e != null) {
            // The isHigh flag alone decides the list; times are neither sorted nor checked for
            // duplicates.
            if (e.isHigh()) {
                if (highs == null)
                    highs = new ArrayList();
                highs.add(e);
            } else {
                if (lows == null)
                    lows = new ArrayList();
                lows.add(e);
            }
        }
    }

    public void addExtremeRecord(ExtremeRecords.ExtremeRecord e) {
        addExtreme(convertExtreme(e));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // 1 if the next extreme after dt is high, -1 if low, -2 if none
    public int getNextExtremeType(DateTime dt) {
        // Scans both lists for the extreme with the smallest time strictly after dt. Highs are
        // scanned first, and a low replaces the current candidate only on a strictly earlier time,
        // so a high wins when a high and a low share a time. Example: with dt at 1000 ms, a high
        // at 5000 and a low at 3000, the low is chosen and the method returns -1.
        FP_TideExtreme next = null;

        if (highs != null)
            for (Object high : highs) {

                FP_TideExtreme hh = (FP_TideExtreme) high;

                if ((dt.getMillis() < hh.getTimeMillis()) && (next == null || hh.getTimeMillis() < next.getTimeMillis()))
                    next = hh;
            }

        if (lows != null)
            for (Object low : lows) {
                FP_TideExtreme hl = (FP_TideExtreme) low;

                if ((dt.getMillis() < hl.getTimeMillis()) && (next == null || hl.getTimeMillis() < next.getTimeMillis()))
                    next = hl;
            }

        if (next == null)
            return -2;

        if (next.isHigh())
            return 1;
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List getHighs() {
        return highs;
    }

    public int getHighCount() {
        if (hasHighs())
            return highs.size();
        return 0;
    }

    public List getLows() {
        return lows;
    }

    public int getLowCount() {
        if (hasLows())
            return lows.size();
        return 0;
    }

    public boolean hasHighs() {
        if (highs == null)
            return false;
        return highs.size() > 0;
    }

    public boolean hasLows() {
        if (lows == null)
            return false;
        return lows.size() > 0;
    }

    public void readFromParcel(Parcel source) {
        highs = new ArrayList();
        lows = new ArrayList();

        source.readTypedList(highs, FP_TideExtreme.CREATOR);
        source.readTypedList(lows, FP_TideExtreme.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(highs);
        dest.writeTypedList(lows);
    }


}
