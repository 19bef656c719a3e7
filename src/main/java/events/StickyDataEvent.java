package events;

/** Sticky notice that the ads state changed; the receiver removes it. */
public class StickyDataEvent {
}
