package events;

/** The hourly chart was touched. */
public class HourlyChartTouchEvent {
}
