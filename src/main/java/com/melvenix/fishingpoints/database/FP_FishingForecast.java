/*
 * Builds a one-day fishing activity curve for a date, time zone and map location in half-hour
 * steps, and exposes it as chart data, labels, ratings and percentages. computeForecast must run
 * first: it derives sun times and solunar windows for the day and both neighbouring days, adds a
 * time-distance influence from each window edge, then per-step solunar scores and a tide term, and
 * fills forecastAmounts, values, the window arrays and totalAmount. The other readers (getPercent,
 * getRatingLevel, findClosestIndex, getValues, createDataSet) only read that state. Parceling
 * carries zone, date, location, the amounts list and tide data, so values, windows, series and
 * totals stay unset after unparceling until computeForecast runs again.
 */
package com.melvenix.fishingpoints.database;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import helpers.Limits;
import unnamed.ParcelHelper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.forecasts.fa.FP_ForecastAmount;
import com.melvenix.fishingpoints.forecasts.tides.utils.FP_DailyTide;
import com.melvenix.fishingpoints.forecasts.tides.utils.TideCalculator;
import com.melvenix.fishingpoints.forecasts.tides.utils.TideData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

import solunar.SolunarDay;
import suntimes.SunTimes;
import formatting.Formats;
import settings.ForecastData;
import astro.SeriesBuilder;

public class FP_FishingForecast implements Parcelable, Cloneable
{
    private DateTime date;
    private DateTimeZone zone;
    private LatLng location;

    /**
     * mainSeries supplies sunrise and sunset; altSeries supplies this day's windows and step
     * scores; nextSeries and previousSeries supply window edges that spill into this day from the
     * days on either side.
     */
    private SunTimes mainSeries;
    private SolunarDay altSeries;

    private SolunarDay nextSeries;
    private SolunarDay previousSeries;

    /**
     * After computeForecast this holds 72 steps, from 6 hours before midnight to just under 6
     * hours after the next midnight; only the 49 steps from 00:00 to 24:00 inclusive are marked
     * shown.
     */
    private List forecastAmounts = new ArrayList();
    /**
     * Both arrays have 49 slots, indexed by shown position rather than by loop step.
     */
    private float[] values;
    private float[] indices;
    private long[] primaryWindows;
    private long[] secondaryWindows;

    private float[] stepScores;
    /**
     * Multiplies every major, minor and sun influence, so a window edge adds at most 0.77, 0.46 or
     * 0.23 times this value.
     */
    private float weight = 0.25f; // maps to influence weight
    private float scoreWeight = 0.6f;
    private float tideFactor = 0.15f;

    /**
     * totalAmount is the sum of the shown step scores; maxAmount and minAmount keep extremes of
     * that sum across repeated computeForecast calls on the same object.
     */
    private float totalAmount = 0;
    private float maxAmount = 0;
    private float minAmount = 33.5f;
    /**
     * Only ever raised, to the count of shown steps, so it is 49 after a computation.
     */
    private int peakIndex = 1;

    private boolean suppressed = false;

    private int lineColor = Color.BLACK;
    private int fillAlpha = 85;
    private int fillColor = Color.BLACK;
    private int highlightColor = Color.RED;
    private int circleHoleColor = Color.WHITE;
    private float lineWidth = 1f;
    private Drawable fillDrawable;
    private TideData tideData;

    public static final int majorRange = 150; //in minutes
    /**
     * 150 × 30000 = 4,500,000 ms, which is 75 minutes, half of majorRange; minorRangeHalf is
     * likewise 45 minutes.
     */
    public static final int majorRangeHalf = (majorRange * 30000);
    public static final int minorRange = 90; //in minutes
    public static final int minorRangeHalf = (minorRange * 30000);
    public static final int sunRange = 60; //in minutes

    static int stepSeconds = 60 * 30;
    /**
     * 86,400 / 1,800 = 48 half-hour steps per day.
     */
    public static final int maxSteps = (60 * 60 * 24) / stepSeconds;

    public FP_FishingForecast(DateTime dtDate, DateTimeZone dateZone, LatLng ltLocation)
    {
        date = dtDate;
        zone = dateZone;
        location = ltLocation;
    }

    protected FP_FishingForecast(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Normalises two window edges into one of the window arrays, where -1 marks a missing edge:
     * both missing gives an empty array, both present gives them sorted ascending (5000 and 3000
     * give {3000, 5000}), and one present gives a single-element array.
     */
    private void setRange(long start, long end, boolean isMajor)
    {
        if (start == -1 && end == -1)
        {
            if (isMajor)
                primaryWindows = new long[0];
            else
                secondaryWindows = new long[0];
        }
        else if (start != -1 && end != -1)
        {
            long[] range = new long[2];
            if (start < end)
            {
                range[0] = start;
                range[1] = end;
            }
            else
            {
                range[0] = end;
                range[1] = start;
            }

            if (isMajor)
                primaryWindows = range;
            else
                secondaryWindows = range;
        }
        else
        {
            long[] range = new long[1];
            if (start == -1)
                range[0] = end;
            if (end == -1)
                range[0] = start;

            if (isMajor)
                primaryWindows = range;
            else
                secondaryWindows = range;
        }
    }

    /**
     * Folds a into its half cycle and maps it to a triangle wave: 0 gives 1, 0.125 gives 0.5, 0.25
     * gives 0, 0.5 gives 1 and 0.75 folds to 0.25 and gives 0.
     */
    private float phaseCurve(float a)
    {
        if (a > 0.5f)
            a = a - 0.5f;

        if(a <= 0.25f)
            return 1 - (a * 4);

        return Math.abs((0.25f - a) * 4);
    }

    public long[] getPrimaryWindows()
    {
        return primaryWindows;
    }

    public long[] getSecondaryWindows()
    {
        return secondaryWindows;
    }

    /**
     * Returns 0 when there is no sunrise; that value later buckets to the epoch, far from any step
     * of the day, so it adds no influence.
     */
    public long getSunriseMillis()
    {
        if (mainSeries.hasSunrise())
            return mainSeries.getSunrise();

        return 0;
    }

    public long getSunsetMillis()
    {
        if (mainSeries.hasSunset())
            return mainSeries.getSunset();

        return 0;
    }

    public TideData getTideData()
    {
        return tideData;
    }

    public DateTimeZone getZone()
    {
        return zone;
    }

    /**
     * True when currentMillis lies in the closed interval of withinMillis on either side of
     * eventMillis.
     */
    public boolean isWithin(long eventMillis, long currentMillis, int withinMillis)
    {
        if (currentMillis >= (eventMillis - withinMillis) && currentMillis <= (eventMillis + withinMillis))
            return true;

        return false;
    }

    /**
     * Must read in the same order writeToParcel writes; the zone comes first because the date is
     * rebuilt in it.
     */
    public void readFromParcel(Parcel in)
    {
        zone = DateTimeZone.forID((String) in.readValue(String.class.getClassLoader()));
        date = new DateTime((Long) in.readValue(Long.class.getClassLoader()), zone);
        location = (LatLng) in.readValue(LatLng.class.getClassLoader());
        forecastAmounts = new ArrayList();
        in.readTypedList(forecastAmounts, FP_ForecastAmount.CREATOR);
        tideData = (TideData) ParcelHelper.readParcelable(in, TideData.class.getClassLoader());
    }

    public void setCircleHoleColor(int holeColor)
    {
        circleHoleColor = holeColor;
    }

    public void setStyle(int lineDataColor, int fillAlph,  int fillDataColor, int highLightDataColor, Drawable lineFillDrawable)
    {
        lineColor = lineDataColor;
        fillAlpha = fillAlph;
        fillColor = fillDataColor;
        highlightColor = highLightDataColor;
        fillDrawable = lineFillDrawable;
    }

    public void setDate(DateTime dtDate)
    {
        date = dtDate;
    }

    public void setLineWidth(float width)
    {
        lineWidth = width;
    }

    /**
     * Pushes the forecast zone into the tide data, which findNowIndex then uses to decide the
     * current time.
     */
    public void setTideData(TideData tDay)
    {
        tideData = tDay;
        if (tideData != null)
            tideData.setZone(getZone());
    }

    /**
     * Sets the hour field to 12 and keeps minutes and seconds; it does not add twelve hours.
     */
    public void shiftByTwelveHours()
    {
        date = date.withHourOfDay(12);
    }

    public void setZone(DateTimeZone dtZone)
    {
        zone = dtZone;
    }

    public Integer ratingNow()
    {
        return ratingFor(date.withTimeAtStartOfDay().toDate());
    }

    /**
     * Rates the moon phase at dt and 24 hours later on a 0 to 3 scale, returning 0 for a null date
     * or when suppressed.
     */
    public Integer ratingFor(Date dt)
    {
        int rating;
        if (dt == null)
            return 0;

        SolunarDay.Phase a = new SolunarDay.Phase(dt);
        float ai = (float) a.getPhase();
        ai = phaseCurve(ai);

        SolunarDay.Phase b = new SolunarDay.Phase(new Date(dt.getTime() + (24 * 60 * 60 * 1000)));
        float bi = (float) b.getPhase();
        bi = phaseCurve(bi);

        // Treats the two curve values as a straight line over 48 units; result is that line's
        // integral from 1 to 48, i.e. m × (48² − 1) / 2 + ai × 47.
        double m = (bi - ai) / 48f;

        double result = (m * Math.pow(48f, 2f) / 2f) + (ai * 48f) - ((m * Math.pow(1f, 2f) / 2f) + (ai * 1f));

        // Example: ai = bi = 1 gives 47 / 48 × 100 ≈ 98, level 3; ai = bi = 0.5 gives about 49,
        // level 2; ai = bi = 0 gives level 0.
        rating = Math.round((float) result / 48f * 100);
        if (rating < 0 || suppressed)
            rating = 0;
        if (rating > 100)
            rating = 100;

        // Buckets: below 15 is 0, 15 to 39 is 1, 40 to 79 is 2, 80 to 100 is 3.
        if (rating >= 15 && rating < 40)
            rating = 1;
        else if (rating >= 40 && rating < 80)
            rating = 2;
        else if (rating >= 80 && rating <= 100)
            rating = 3;
        else
            rating = 0;

        return rating;
    }

    public Integer ratingAt(DateTime dt)
    {
        return ratingFor(dt.toDate());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The long division by majorRange then by 60 and 500 scales the gap to units of 75 minutes, so
     * d = 2 at the 150-minute edge that isWithin allows and the score drops to 0 there; at zero
     * gap it peaks at 0.77 × weight = 0.1925.
     */
    public float majorInfluence(long time, long reference)
    {
        long diff = (reference - time) / majorRange;
        float diffNum = diff / 60f / 500f;

        double result;

        // reference is the step time, so non-negative d means the step is after the edge; the 2.5
        // power makes the score fall more slowly after an edge than before it.
        if (diffNum >= 0)
            result = Math.pow(diffNum / 2, 2.5);
        else
            result = Math.pow(diffNum / 2, 2);

        result = -result + 1;
        float score = (float) result * 0.77f;
        return score * weight;
    }

    /**
     * Same shape as majorInfluence with 30-minute units: d reaches 2 at the 60-minute sun window
     * edge, peak 0.23 × 0.25 = 0.0575.
     */
    public float sunInfluence(long time, long reference)
    {
        long diff = (reference - time) / sunRange;
        float diffNum = diff / 60f / 500f;
        double result = Math.pow(diffNum / 2, 2);
        result = -result + 1;
        float score = (float) result * 0.23f;
        return score * weight;
    }

    /**
     * Uses 45-minute units so d reaches 2 at the 90-minute minor window edge; peak 0.46 × 0.25 =
     * 0.115.
     */
    public float minorInfluence(long time, long reference)
    {
        long diff = (reference - time) / minorRange;
        float diffNum = diff / 60f / 500f;
        double result = Math.pow(diffNum / 2, 2);
        result = -result + 1;
        float score = (float) result * 0.46f;
        return score * weight;
    }

    /**
     * Returns the time labels of shown steps only, in step order, so they line up with toEntries.
     */
    public List getValues()
    {
        List values = new ArrayList();

        for (int i = 0; i < forecastAmounts.size(); i++)
        {
            FP_ForecastAmount amount = (FP_ForecastAmount) forecastAmounts.get(i);

            if (amount.getShown())
            {
                values.add(amount.getText());
            }
        }
        return values;
    }

    public int findNowIndex()
    {
        DateTime dtNow;
        // Uses the tide data's zone when present, otherwise the device default zone.
        DateTimeZone dtz = (tideData != null && tideData.getZone() != null) ? tideData.getZone() : DateTimeZone.getDefault();
        dtNow = new DateTime(DateTimeZone.forID(dtz.getID()));
        return findClosestIndex(dtNow);
    }

    /**
     * Returns a position counted among shown entries, not an index into forecastAmounts; ties keep
     * the earlier entry and an empty list gives 0.
     */
    public int findClosestIndex(DateTime dtNow)
    {
        long nowMillis = dtNow.toDate().getTime();
        // Starting at nowMillis means any entry closer than the epoch replaces the initial 0.
        long mDiff = nowMillis;
        int iIndexToReturn = 0;
        int position = 0;

        for (int i = 0; i < forecastAmounts.size(); i++)
        {
            FP_ForecastAmount amount = (FP_ForecastAmount) forecastAmounts.get(i);
            if (amount.getShown())
            {
                long entryMillis = amount.getTimestamp();
                long diff = Math.abs(nowMillis - entryMillis);

                if (diff < mDiff)
                {
                    mDiff = diff;
                    iIndexToReturn = position;
                }
                position++;
            }
        }

        return iIndexToReturn;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void computeForecast(Context context)
    {
        forecastAmounts = new ArrayList();

        // Series are built at noon of each day so they describe that calendar day in the forecast
        // zone.
        SeriesBuilder map = new SeriesBuilder(getDate().withHourOfDay(12).toDate(), getZone().toTimeZone(), getLatitude(), getLongitude());

        mainSeries = map.buildSunTimes();
        altSeries = map.buildSolunar();
        nextSeries = new SolunarDay(getDate().plusDays(1).withHourOfDay(12).toDate(), getZone().toTimeZone(), getLatitude(), getLongitude());
        previousSeries = new SolunarDay(getDate().minusDays(1).withHourOfDay(12).toDate(), getZone().toTimeZone(), getLatitude(), getLongitude());

        ForecastData frd = new ForecastData(context);
        suppressed = frd.isEnabled() && frd.hasSettings() && frd.getDelay() > Limits.limit(6, 5);

        long midnightMillis = date.withTimeAtStartOfDay().getMillis();
        totalAmount = 0;

        DateTimeFormatter dtf;
        dtf = Formats.pattern("HH:mm");
        boolean is24h = DateFormat.is24HourFormat(context);
        if (!is24h)
            dtf = Formats.pattern("h:mm a");

        // These primary values are the range edges (-1 when missing) and the secondary values are
        // the major edges; the major pair goes into primaryWindows and the range pair into
        // secondaryWindows.
        long primaryStart = getRangeStart(altSeries);
        long primaryEnd = getRangeEnd(altSeries);
        long secondaryStart = altSeries.getMajorStart();
        long secondaryEnd = altSeries.getMajorEnd();

        setRange(secondaryStart, secondaryEnd, true);
        setRange(primaryStart, primaryEnd, false);

        // Floors each edge to a multiple of 100,000 ms, e.g. 1,234,567 becomes 1,200,000; a -1
        // edge becomes 0 and so matches no step of the day.
        long primaryStartBucket = (primaryStart/100000) * 100000;
        long primaryEndBucket = (primaryEnd/100000) * 100000;

        long secondaryStartBucket = (secondaryStart/100000) * 100000;
        long secondaryEndBucket = (secondaryEnd/100000) * 100000;

        long sunriseBucket = (getSunriseMillis()/100000) * 100000;
        long sunsetBucket = (getSunsetMillis()/100000) * 100000;

        long primaryStartNextBucket = (getRangeStart(nextSeries) /100000) * 100000;
        long primaryEndNextBucket = (getRangeEnd(nextSeries) /100000) * 100000;
        long secondaryStartNextBucket = (nextSeries.getMajorStart() /100000) * 100000;
        long secondaryEndNextBucket = (nextSeries.getMajorEnd() /100000) * 100000;

        long primaryStartPreviousBucket = (getRangeStart(previousSeries) /100000) * 100000;
        long primaryEndPreviousBucket = (getRangeEnd(previousSeries) /100000) * 100000;
        long secondaryStartPreviousBucket = (previousSeries.getMajorStart() /100000) * 100000;
        long secondaryEndPreviousBucket = (previousSeries.getMajorEnd() /100000) * 100000;

        // One solunar score per 30-minute step from midnight, read below at index i / stepSeconds.
        stepScores = altSeries.computeScores(date.withTime(0,0,0,0).toDate(), stepSeconds/60);

        if (tideData != null)
            tideData.setTime(date);
        TideCalculator tCalculator = new TideCalculator(context);
        // Tide levels are computed only for flagged tide data; otherwise the array is empty and a
        // flat tide term is used.
        FP_DailyTide dailyTide = (tideData != null && tideData.getFlagged()) ? tCalculator.computeDailyTide(tideData, stepSeconds, true) : null;
        float[] tideScores = dailyTide != null ? dailyTide.levels() : new float[0];

        values = new float[(60 * 60 * 24) / stepSeconds + 1];
        indices = new float[(60 * 60 * 24) / stepSeconds + 1];

        // The first pre-midnight step resets position to 0, so shown steps are numbered from 0.
        int position = -1;

        // from 6 hours before midnight to 6 hours after the next midnight
        for (int i = (60 * 60 * 24 * -1) / 4; i < (60 * 60 * 24 * 5) / 4 ; i +=  stepSeconds)
        {
            FP_ForecastAmount amount = new FP_ForecastAmount();
            // The largest offset, 106,200 s, times 1000 still fits in an int.
            long nowMillis = midnightMillis + (i * 1000);
            float score = 0;

            if (isWithin(primaryStartBucket, nowMillis, minorRange * 60 * 1000))
                score += minorInfluence(primaryStartBucket, nowMillis);

            if (isWithin(primaryEndBucket, nowMillis, minorRange * 60 * 1000))
                score += minorInfluence(primaryEndBucket, nowMillis);

            if (isWithin(secondaryStartBucket, nowMillis, majorRange * 60 * 1000))
                score += majorInfluence(secondaryStartBucket, nowMillis);

            if (isWithin(secondaryEndBucket, nowMillis, majorRange * 60 * 1000))
                score += majorInfluence(secondaryEndBucket, nowMillis);

            if (isWithin(sunriseBucket, nowMillis, 60 * 60 * 1000))
                score += sunInfluence(sunriseBucket, nowMillis);

            if (isWithin(sunsetBucket, nowMillis, 60 * 60 * 1000))
                score += sunInfluence(sunsetBucket, nowMillis);


            // Next-day edges count only from midnight onward and previous-day edges only up to the
            // next midnight.
            if (isWithin(primaryStartNextBucket, nowMillis, minorRange * 60 * 1000) && i >= 0)
                score += minorInfluence(primaryStartNextBucket, nowMillis);

            if (isWithin(primaryEndNextBucket, nowMillis, minorRange * 60 * 1000) && i >= 0)
                score += minorInfluence(primaryEndNextBucket, nowMillis);

            if (isWithin(secondaryStartNextBucket, nowMillis, majorRange * 60 * 1000) && i >= 0)
                score += majorInfluence(secondaryStartNextBucket, nowMillis);

            if (isWithin(secondaryEndNextBucket, nowMillis, majorRange * 60 * 1000) && i >= 0)
                score += majorInfluence(secondaryEndNextBucket, nowMillis);

            if (isWithin(primaryStartPreviousBucket, nowMillis, minorRange * 60 * 1000) && i <= 60 * 60 * 24)
                score += minorInfluence(primaryStartPreviousBucket, nowMillis);

            if (isWithin(primaryEndPreviousBucket, nowMillis, minorRange * 60 * 1000) && i <= 60 * 60 * 24)
                score += minorInfluence(primaryEndPreviousBucket, nowMillis);

            if (isWithin(secondaryStartPreviousBucket, nowMillis, majorRange * 60 * 1000) && i <= 60 * 60 * 24)
                score += majorInfluence(secondaryStartPreviousBucket, nowMillis);

            if (isWithin(secondaryEndPreviousBucket, nowMillis, majorRange * 60 * 1000) && i <= 60 * 60 * 24)
                score += majorInfluence(secondaryEndPreviousBucket, nowMillis);

            // Adds the solunar step score for shown steps, guarded against a shorter scores array.
            if (i >= 0 && i <= 60 * 60 * 24 && (i/stepSeconds < stepScores.length))
                score += (stepScores[i/stepSeconds] * scoreWeight);

            DateTime current = new DateTime(nowMillis, getZone());
            long millis = current.toDate().getTime();

            if (i >= 0 && i <= 60 * 60 * 24)
            {
                // tideScores must cover every shown position 0 to 48; without tides a constant 0.5
                // × tideFactor is added.
                if (tideScores.length > 0)
                    score += ( tideScores[position] * tideFactor);
                else
                    score += 0.5 * tideFactor;

                // Suppression zeroes the step after all terms, so totalAmount also stays 0.
                if (suppressed)
                    score = 0;

                values[position] = score;
                indices[position] = position;
                totalAmount += score;
                position++;

                amount.markShown();
                if (peakIndex < position)
                    peakIndex = position;
            }
            else
            {
                // Hidden steps keep score 0 and reset position, so trailing steps also get level
                // 0.
                score = 0;
                position = 0;
            }

            // From the 24:00 step onward a 24-hour clock uses kk, labelling the last point 24:00
            // instead of 00:00.
            if (i ==  60 * 60 * 24 && is24h)
                dtf = Formats.pattern("kk:mm");

            amount.setAmount(score);
            amount.setTimestamp(millis);
            amount.setText(current.toString(dtf));
            // Shown steps store their position after the increment, so their levels run 1 to 49.
            amount.setLevel(position);

            forecastAmounts.add(amount);
        }

        if (totalAmount > maxAmount)
            maxAmount = totalAmount;
        if (totalAmount < minAmount)
            minAmount = totalAmount;
    }

    public float getPercent()
    {
        // Maps totalAmount linearly to a percent clamped to 0 to 100: 5 gives 0, 20 gives about
        // 48.8, and about 35.73 reaches 100.
        float total = (totalAmount - 5f) * 1.1627f / 35.73f * 100;
        if (total < 0)
            total = 0;
        if (total > 100)
            total = 100;
        return total;
    }

    public int getPercentRounded()
    {
        return Math.round(getPercent());
    }

    /**
     * Because the rounded percent is always 0 to 100, one band always matches and -1 is never
     * returned.
     */
    public int getRatingLevel()
    {
        int level = -1;
        int percent = getPercentRounded();

        if (percent < 20)
            level =  0;
        else if (percent >= 20 && percent < 40)
            level =  1;
        else if (percent >= 40 && percent < 70)
            level =  2;
        else if (percent >= 70 && percent < 85)
            level =  3;
        else if (percent >= 85 && percent <= 100)
            level =  4;

        return level;
    }

    public int getPeakIndex()
    {
        return peakIndex;
    }

    public DateTime getDate()
    {
        return date;
    }

    /**
     * Returns null before computeForecast has filled values or when index is past the end.
     */
    public Entry getEntry(int index)
    {
        if (values != null && index < values.length)
        {
            Entry entry = new Entry(index, values[index]);
            return entry;
        }
        else
            return null;
    }

    public LatLng getLocation()
    {
        return location;
    }

    public double getLatitude()
    {
        return location.latitude;
    }

    public double getLongitude()
    {
        return location.longitude;
    }

    /**
     * Returns -1 when the series has no range start; setRange and the bucketing both treat -1 as
     * missing.
     */
    public long getRangeStart(SolunarDay series)
    {
        if (series.hasRangeStart())
            return series.getRangeStartMillis();

        return -1;
    }

    public long getRangeEnd(SolunarDay series)
    {
        if (series.hasRangeEnd())
            return series.getRangeEndMillis();

        return -1;
    }

    /**
     * Gives shown steps consecutive x values 0, 1, 2 and so on, matching getValues and
     * findClosestIndex.
     */
    private List toEntries()
    {
        List entries = new ArrayList();
        int index = 0;

        for (int i = 0; i < forecastAmounts.size(); i++)
        {
            FP_ForecastAmount amount = (FP_ForecastAmount) forecastAmounts.get(i);
            if (amount.getShown())
            {
                entries.add(new Entry(index, amount.getAmount()));
                index++;
            }
        }

        return entries;
    }

    /**
     * Applies the colours, width and fill drawable set by setStyle, setLineWidth and
     * setCircleHoleColor to a smoothed, filled line without circles or value labels.
     */
    public LineDataSet createDataSet()
    {
        LineDataSet data =  new LineDataSet(toEntries(), "FA");
        data.setDrawCircles(false);
        data.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        data.setDrawValues(false);
        data.setColor(lineColor);
        data.setFillAlpha(fillAlpha);
        data.setFillColor(fillColor);
        data.setHighLightColor(highlightColor);
        data.setLineWidth(lineWidth);
        data.setCubicIntensity(0.15f);
        data.setFillDrawable(fillDrawable);
        data.setDrawFilled(true);
        data.setCircleColor(Color.WHITE);
        data.setCircleHoleColor(circleHoleColor);
        data.setCircleRadius(2f);
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match readFromParcel: zone id, date millis, location, amounts list,
        // tide data.
        dest.writeValue(zone.getID());
        dest.writeValue(date.getMillis());
        dest.writeValue(location);
        dest.writeTypedList(forecastAmounts);
        ParcelHelper.writeParcelable(dest, tideData, flags);
    }

    public static final Parcelable.Creator<FP_FishingForecast> CREATOR = new Parcelable.Creator<FP_FishingForecast>()
    {

        @Override
        public FP_FishingForecast createFromParcel(Parcel in)
        {
            return new FP_FishingForecast(in);
        }

        @Override
        public FP_FishingForecast[] newArray(int size)
        {
            return new FP_FishingForecast[size];
        }
    };

}
