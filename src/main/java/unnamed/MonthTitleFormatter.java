package unnamed;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a calendar day as its stand-alone month name followed by a four-digit year, using the
 * locale current at construction.
 */
public class MonthTitleFormatter implements z1g {

    private final DateFormat monthFormat;

    public MonthTitleFormatter() {
        monthFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    }

    @Override public CharSequence a(CalendarDay day) {
        return monthFormat.format(day.f());
    }

}
