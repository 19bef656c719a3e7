package events;

/** Progress of the position search: -1 when it stopped. */
public class LocationSearchEvent {
    public final int progress;

    public LocationSearchEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
