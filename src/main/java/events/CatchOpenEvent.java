package events;

/** A catch at this list position was opened. */
public class CatchOpenEvent {
    public final int position;

    public CatchOpenEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
