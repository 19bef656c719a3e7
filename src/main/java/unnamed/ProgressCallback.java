/*
 * Receives cancel, stop, timeout and timestamped progress notifications.
 */
package unnamed;

public interface ProgressCallback {
    void onCancel();

    void onProgress(long j, Timestamp2 timestamp2);

    void onStop();

    void onTimeout(long j);
}
