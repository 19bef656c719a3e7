package helpers;

import java.util.Calendar;
import java.util.Date;

/** Titles of catches and day numbers. */
public class DateHelper {
    /** Title of a catch at the location with the given id. */
    public static String locationTitle(int locationId) {
        return "#" + locationId;
    }

    /** Subtitle of a catch: the location id and the day of year it was caught. */
    public static String locationSubtitle(int locationId, int dayOfYear) {
        return "#" + locationId + " - " + dayOfYear;
    }

    public static int dayOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
