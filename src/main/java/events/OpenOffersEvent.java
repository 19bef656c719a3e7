package events;

/** Asks the screen to open the premium offers. */
public class OpenOffersEvent {
}
