package unnamed;

/**
 * The db_p row: how many locations, trotlines and trollings have been saved (the free-version
 * allowance counts these), with the change and sync state every stored record carries.
 */
public class Moment {
    private int id;
    private int locationId;
    private int trotlineId;
    private int trollingId;
    private long lastChangeTimestamp;
    private Long lastSyncTimestampLocal;
    private Long lastSyncTimestampServer;
    private boolean dirty;

    public int id() { return id; }
    public void setId(int id) { this.id = id; }

    /** Saved locations (p_loc). */
    public int locationId() { return locationId; }
    public void setLocationId(int locationId) { this.locationId = locationId; }

    /** Saved trotlines (p_trot). */
    public int trotlineId() { return trotlineId; }
    public void setTrotlineId(int trotlineId) { this.trotlineId = trotlineId; }

    /** Saved trollings (p_trol). */
    public int trollingId() { return trollingId; }
    public void setTrollingId(int trollingId) { this.trollingId = trollingId; }

    public long lastChangeTimestamp() { return lastChangeTimestamp; }
    public void setLastChangeTimestamp(long lastChangeTimestamp) { this.lastChangeTimestamp = lastChangeTimestamp; }

    public Long lastSyncTimestampLocal() { return lastSyncTimestampLocal; }
    public void setLastSyncTimestampLocal(Long lastSyncTimestampLocal) { this.lastSyncTimestampLocal = lastSyncTimestampLocal; }

    public Long lastSyncTimestampServer() { return lastSyncTimestampServer; }
    public void setLastSyncTimestampServer(Long lastSyncTimestampServer) { this.lastSyncTimestampServer = lastSyncTimestampServer; }

    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
