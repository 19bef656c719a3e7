package events;

/** Asks the forecast screen to switch to its premium tab. */
public class TabSwitchEvent {
}
