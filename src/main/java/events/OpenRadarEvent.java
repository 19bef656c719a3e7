package events;

/** Asks the weather screen to open the rain radar; source names where from. */
public class OpenRadarEvent {
    public final String source;

    public OpenRadarEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
