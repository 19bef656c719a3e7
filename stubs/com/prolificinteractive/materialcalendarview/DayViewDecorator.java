// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.DayViewDecorator), which Maven Central serves only with support-library dependencies that it doesn't serve.
package com.prolificinteractive.materialcalendarview;

/** Decorates the days it chooses. */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
