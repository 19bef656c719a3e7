package events;

/** The device position was saved as forecast location. */
public class UserLocationSavedEvent {
}
