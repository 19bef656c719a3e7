// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.OnDateSelectedListener), which Maven Central serves only with support-library dependencies that it doesn't serve.
package com.prolificinteractive.materialcalendarview;

/** Told when the user selects a day. */
public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
