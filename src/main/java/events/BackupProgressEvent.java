package events;

/** A backup or restore started or finished. */
public class BackupProgressEvent {
    public final boolean inProgress;

    public BackupProgressEvent(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
