package unnamed;

/**
 * Posted on the EventBus when the chart details drawer has closed.
 */
public class ChartDrawerClosedEvent {
}
