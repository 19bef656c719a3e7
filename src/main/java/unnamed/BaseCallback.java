package unnamed;

/** Written from its only user, CameraCaptureSource. */
public interface BaseCallback {
}
