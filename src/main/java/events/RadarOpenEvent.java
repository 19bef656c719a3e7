package events;

/** Asks the weather screen to open the rain radar; source names where from. */
public class RadarOpenEvent {
    public final String source;

    public RadarOpenEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
