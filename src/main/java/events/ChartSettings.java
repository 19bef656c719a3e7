package events;

/** Sticky: the chart settings changed; the chart list reloads. */
public class ChartSettings {
}
