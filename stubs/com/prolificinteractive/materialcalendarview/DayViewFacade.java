// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.DayViewFacade), which Maven Central serves only with support-library dependencies that it doesn't serve.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/** What a decorator adds to a day: spans over its label. */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        if (span != null)
            spans.add(span);
    }
}
