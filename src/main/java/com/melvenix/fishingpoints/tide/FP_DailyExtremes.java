/*
 * Collects a day's tide highs and lows as FP_TideExtreme values, sorted into two lists by isHigh
 * as each one is added. Raw TidePredictor.Extreme results come in through addRawExtreme, which
 * converts them and passes them on to addExtreme. The lists start out null and are created on
 * first use, so readers go through hasHighs and hasLows. nextExtremeType searches both lists for
 * the earliest extreme after a given time, and parceling writes and reads highs first, then lows.
 */
package com.melvenix.fishingpoints.tide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class FP_DailyExtremes implements Cloneable, Parcelable {
    private List highs, lows;

    protected FP_DailyExtremes(Parcel in) {
        readFromParcel(in);
    }

    public FP_DailyExtremes() {}

    /**
     * Copies a raw extreme field for field; a null raw gives null, which addExtreme then ignores.
     */
    private FP_TideExtreme toTideExtreme(TidePredictor.Extreme raw) {
        if (raw == null) return null;
        return new FP_TideExtreme(raw.time, raw.height, raw.high);
    }

    public void addExtreme(FP_TideExtreme e) {
        if (e == null) return;

        if (e.isHigh()) {
            if (highs == null) highs = new ArrayList();
            highs.add(e);
        } else {
            if (lows == null) lows = new ArrayList();
            lows.add(e);
        }
    }

    public void addRawExtreme(TidePredictor.Extreme raw) {
        addExtreme(toTideExtreme(raw));
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // 1 if the next extreme after the given time is high, -1 if low, -2 if there is none
    public int nextExtremeType(DateTime time) {
        // Only extremes strictly after the time count. Highs are scanned first, and a later
        // candidate replaces the current one only if it is strictly earlier, so a high and a low
        // at the same timestamp give 1.
        FP_TideExtreme next = null;
        if (highs != null) for (Iterator i = highs.iterator(); i.hasNext(); ) {
            FP_TideExtreme h = (FP_TideExtreme) i.next();
            if (time.getMillis() < h.getTimestamp()) {
                if (next == null || h.getTimestamp() < next.getTimestamp()) next = h;
            }
        }
        if (lows != null) for (Iterator i = lows.iterator(); i.hasNext(); ) {
            FP_TideExtreme l = (FP_TideExtreme) i.next();
            if (time.getMillis() < l.getTimestamp()) {
                if (next == null || l.getTimestamp() < next.getTimestamp()) next = l;
            }
        }
        if (next == null) return -2;
        return (next.isHigh()) ? 1 : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List getHighs() {
        return highs;
    }

    public List getLows() {
        return lows;
    }

    public boolean hasHighs() {
        if (highs == null) return false;
        return highs.size() > 0;
    }

    public boolean hasLows() {
        if (lows == null) return false;
        return lows.size() > 0;
    }

    public void readFromParcel(Parcel in) {
        // Both lists are created here even when the Parcel holds no elements, so after unparceling
        // getHighs and getLows return lists rather than null.
        highs = new ArrayList();
        lows = new ArrayList();
        in.readTypedList(highs, FP_TideExtreme.CREATOR);
        in.readTypedList(lows, FP_TideExtreme.CREATOR);
    }

    public static final Creator<FP_DailyExtremes> CREATOR = new Creator() {
        @Override
        public FP_DailyExtremes createFromParcel(Parcel in) {
            return new FP_DailyExtremes(in);
        }

        @Override
        public FP_DailyExtremes[] newArray(int size) {
            return new FP_DailyExtremes[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeTypedList(highs);
        dest.writeTypedList(lows);
    }
}
