package unnamed;

/**
 * Calls the place details panel takes from its export progress.
 */
public interface DetailsCallbacks {
    /** The running export of the place's file was cancelled by the user. */
    void onExportCancelled();
}
