// Stand-in for material-calendarview (com.prolificinteractive.materialcalendarview.MaterialCalendarView), which Maven Central serves only with support-library dependencies that it doesn't serve.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A plain month calendar: a title with previous/next buttons over a grid of day labels. A tap on
 * a day (within the minimum and maximum dates) selects it and tells the listener; decorators'
 * spans are applied to the days they choose.
 */
public class MaterialCalendarView extends LinearLayout {

    private final TextView title;
    private final ImageButton buttonPast;
    private final ImageButton buttonFuture;
    private final GridLayout grid;

    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private CalendarDay minDate;
    private CalendarDay maxDate;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private int tileSize = -1;
    private Drawable leftArrowMask;
    private Drawable rightArrowMask;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        buttonPast = new ImageButton(context);
        // Months change only through these two buttons here, while the library's calendar also
        // pages between months by swiping.
        buttonPast.setOnClickListener(v -> showMonth(currentMonth.getYear(), currentMonth.getMonth() - 1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        buttonFuture = new ImageButton(context);
        buttonFuture.setOnClickListener(v -> showMonth(currentMonth.getYear(), currentMonth.getMonth() + 1));
        header.addView(buttonPast);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(buttonFuture);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    private void showMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        CalendarDay first = CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        // Outside the minimum or maximum month, the shown month is clamped here and both arrow
        // buttons stay enabled; the library instead disables the arrow that would leave the range.
        if (minDate != null && first.compareTo(CalendarDay.from(minDate.getYear(), minDate.getMonth(), 1)) < 0)
            first = CalendarDay.from(minDate.getYear(), minDate.getMonth(), 1);
        if (maxDate != null && first.compareTo(CalendarDay.from(maxDate.getYear(), maxDate.getMonth(), 1)) > 0)
            first = CalendarDay.from(maxDate.getYear(), maxDate.getMonth(), 1);
        currentMonth = first;
        refresh();
    }

    private boolean inRange(CalendarDay day) {
        return (minDate == null || day.compareTo(minDate) >= 0) && (maxDate == null || day.compareTo(maxDate) <= 0);
    }

    /** Rebuilds the title and the day grid for the shown month. */
    private void refresh() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(currentMonth.getYear(), currentMonth.getMonth(), 1);
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(c.getTime()));
        buttonPast.setImageDrawable(leftArrowMask);
        buttonFuture.setImageDrawable(rightArrowMask);

        grid.removeAllViews();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++)
            addTile(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
        int offset = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < offset; i++)
            addTile("");
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            final CalendarDay day = CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), d);
            SpannableString label = new SpannableString(String.valueOf(d));
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    DayViewFacade facade = new DayViewFacade();
                    decorator.decorate(facade);
                    // Only spans reach the day here, while the library's facade can also set a
                    // day's background or selection drawable or disable the day.
                    for (Object span : facade.spans)
                        label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            TextView tile = addTile(label);
            tile.setEnabled(inRange(day));
            tile.setSelected(day.equals(selectedDate));
            if (day.equals(selectedDate))
                tile.setBackground(new ColorDrawable(Color.LTGRAY));
            tile.setOnClickListener(v -> {
                setSelectedDate(day);
                if (listener != null)
                    listener.onDateSelected(this, day, true);
            });
        }
    }

    private TextView addTile(CharSequence text) {
        TextView tile = new TextView(getContext());
        tile.setText(text);
        tile.setGravity(Gravity.CENTER);
        int size = tileSize > 0 ? tileSize : (int) (44 * getResources().getDisplayMetrics().density);
        grid.addView(tile, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        return tile;
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        refresh();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Shows the month of the given day. */
    public void setCurrentDate(CalendarDay day) {
        if (day != null)
            showMonth(day.getYear(), day.getMonth());
    }

    /** The first day of the shown month. */
    public CalendarDay getCurrentDate() {
        return currentMonth;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null)
            return;
        decorators.add(decorator);
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Width and height of each day tile, in pixels. */
    public void setTileSize(int size) {
        tileSize = size;
        refresh();
    }

    public void setLeftArrowMask(Drawable icon) {
        leftArrowMask = icon;
        buttonPast.setImageDrawable(icon);
    }

    public Drawable getLeftArrowMask() {
        return leftArrowMask;
    }

    public void setRightArrowMask(Drawable icon) {
        rightArrowMask = icon;
        buttonFuture.setImageDrawable(icon);
    }

    public Drawable getRightArrowMask() {
        return rightArrowMask;
    }

    public State state() {
        return new State();
    }

    /** The calendar's range and first day of week. */
    public class State {

        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /** Collects range and first day of week; commit() applies them. */
    public class StateBuilder {

        private CalendarDay min = minDate;
        private CalendarDay max = maxDate;
        private int firstDay = firstDayOfWeek;

        public StateBuilder setMinimumDate(CalendarDay calendar) {
            min = calendar;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay calendar) {
            max = calendar;
            return this;
        }

        public StateBuilder setFirstDayOfWeek(int day) {
            firstDay = day;
            return this;
        }

        public void commit() {
            minDate = min;
            maxDate = max;
            firstDayOfWeek = firstDay;
            showMonth(currentMonth.getYear(), currentMonth.getMonth());
        }
    }
}
