package events;

/** State of the position search: -1 while searching. */
public class LocationStatusEvent {
    public final int status;

    public LocationStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
