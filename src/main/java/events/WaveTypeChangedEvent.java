package events;

/** A marine day page switched its wave type (0 wave, 1 swell, 2 wind wave); the other pages follow. */
public class WaveTypeChangedEvent {
    public final int waveType;
    public final int position;

    public WaveTypeChangedEvent(int waveType, int position) {
        this.waveType = waveType;
        this.position = position;
    }
}
