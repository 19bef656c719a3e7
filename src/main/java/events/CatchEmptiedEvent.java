package events;

/** The last photo of a catch was removed. */
public class CatchEmptiedEvent {
}
