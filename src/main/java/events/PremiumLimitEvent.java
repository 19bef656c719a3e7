package events;

/** Saving was refused: freeLeft free items are left for the location type. */
public class PremiumLimitEvent {
    public final int freeLeft;
    public final int locationType;

    public PremiumLimitEvent(int freeLeft, int locationType) {
        this.freeLeft = freeLeft;
        this.locationType = locationType;
    }

    public int getFreeLeft() {
        return freeLeft;
    }

    public int getLocationType() {
        return locationType;
    }
}
