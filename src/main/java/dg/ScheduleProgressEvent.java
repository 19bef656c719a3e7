package dg;

/**
 * Whether the backup screen's schedule row shows its progress (sticky): the automatic backup's
 * schedule is being written to the backup on Drive.
 */
public class ScheduleProgressEvent {
    public final boolean visible;

    public ScheduleProgressEvent(boolean visible) {
        this.visible = visible;
    }
}
