package events;

/** Asks a forecast screen to reload its data. */
public class EventCommand {
}
