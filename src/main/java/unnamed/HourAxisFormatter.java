/*
 * Formats chart axis values as hour labels in 12-hour or 24-hour style, optionally blanking labels
 * below a start hour; the setters change the hiding state that each formatting call reads.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class HourAxisFormatter extends ValueFormatter {
    private final boolean use12HourFormat;
    private int startHour;
    private boolean showAllHours;

    public HourAxisFormatter(boolean use12HourFormat) {
        this.use12HourFormat = use12HourFormat;
        this.showAllHours = true;
    }

    public final void setStartHour(int hour) {
        this.startHour = hour;
        // Only a positive hour turns hiding on; calling setShowAllHours(true) afterwards turns it
        // back off.
        if (hour > 0) {
            this.showAllHours = false;
        }
    }

    public final void setShowAllHours(boolean show) {
        this.showAllHours = show;
    }

    @Override
    public String getFormattedValue(float value) {
        // Truncates toward zero, so 13.7 becomes 13 and formats as 1 pm; the start-hour test below
        // uses the untruncated value.
        int hour = (int) value;
        // Hide labels before startHour unless showAllHours is true
        if (!this.showAllHours && value < (float) this.startHour) {
            return "";
        } else if (use12HourFormat) {
            if (hour == 0) {
                return "12 am";
            } else if (hour > 0 && hour <= 11) {
                return hour + " am";
            } else if (hour == 12) {
                return "12 pm";
            } else if (hour == 24) {
                return "12 am";
            } else {
                return hour > 12 ? ((hour - 12) + " pm") : "";
            }
        } else {
            return hour + ":00";
        }
    }
}
