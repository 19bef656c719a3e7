/*
 * Stores a source and an integer rotation given at construction; it adds no methods of its own.
 */
package unnamed;

public class RotationProvider implements RotationSource {
    private final androidx.camera.core.f source;
    private final int rotation;

    public RotationProvider(androidx.camera.core.f source, int rotation) {
        this.source = source;
        this.rotation = rotation;
    }
}
