package us;

import android.content.Context;
import android.text.format.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Clock times in the device's 12- or 24-hour setting, read in a given zone.
 */
public class TimeFormatter
{
    private final Context context;

    public TimeFormatter(Context context)
    {
        this.context = context;
    }

    /**
     * With the 24-hour setting the time reads "HH:mm". With the 12-hour setting it reads "h:mm a",
     * or "h a" when withMinutes is false (the day's start and end labels). A null zone is the
     * device default.
     */
    public String formatTime(long millis, DateTimeZone zone, boolean withMinutes)
    {
        DateTime time = new DateTime(millis, zone != null ? zone : DateTimeZone.getDefault());
        if (DateFormat.is24HourFormat(context))
            return time.toString("HH:mm");
        return time.toString(withMinutes ? "h:mm a" : "h a");
    }

    /**
     * Date and time of millis in the device's zone: "d MMM yyyy HH:mm", or "d MMM yyyy h:mm a"
     * when use24Hour is false.
     */
    public static String formatTime(long millis, boolean use24Hour)
    {
        return new DateTime(millis).toString(use24Hour ? "d MMM yyyy HH:mm" : "d MMM yyyy h:mm a");
    }

    /**
     * The stored id "0" (or none) stands for the device zone; an id Joda doesn't know falls back to
     * it too.
     */
    public static DateTimeZone getTimeZone(String timeZoneId)
    {
        if (timeZoneId == null || timeZoneId.isEmpty() || timeZoneId.equals("0"))
            return DateTimeZone.getDefault();
        try
        {
            return DateTimeZone.forID(timeZoneId);
        } catch (IllegalArgumentException e)
        {
            return DateTimeZone.getDefault();
        }
    }
}
