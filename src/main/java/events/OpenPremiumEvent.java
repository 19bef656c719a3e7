package events;

/** Asks the screen to open the premium screen. */
public class OpenPremiumEvent {
}
