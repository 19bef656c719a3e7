package unnamed;

/**
 * Declares no members beyond those of StatusCallback.
 */
public interface LifecycleBridge extends StatusCallback {
}
