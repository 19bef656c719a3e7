/*
 * Receives the start, updates, stop and cancel of a BackEventCompat progress.
 */
package unnamed;

public interface ProgressCallback2 {
    void onStart(BackEventCompat progressEvent);

    void onStop();

    void onCancel();

    void onUpdate(BackEventCompat progressEvent);
}
