package events;

/** Asks the chart manager to close. */
public class ChartManagerHideEvent {
}
