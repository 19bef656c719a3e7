package unnamed;

/**
 * Declares no members; it only narrows BaseCallback to a separate type.
 */
public interface CameraCaptureSource extends BaseCallback { }
