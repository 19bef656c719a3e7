package events;

/** Asks the screen to open a purchase destination (the extra source of the purchase screen). */
public class NavigationEvent {
    public final String destination;

    public NavigationEvent(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }
}
