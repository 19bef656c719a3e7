package events;

/** Loading the locations failed. */
public class ErrorEvent {
}
