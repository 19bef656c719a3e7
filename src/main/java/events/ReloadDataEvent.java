package events;

/** Data was restored; screens load it again. */
public class ReloadDataEvent {
}
