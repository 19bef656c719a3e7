package events;

/** Sticky notice that a list screen was shown, for screen tracking. */
public class ScreenEvent {
}
