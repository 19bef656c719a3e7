/*
 * Snapshot of a layer's transform: scale, rotation, translation, elevation and a timestamp.
 * readFrom captures the values from a LayerScope, copyFrom duplicates another snapshot, and
 * isSameAs compares every field.
 */
package unnamed;

final class TransformState {
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float translateX;
    private float translateY;
    /**
     * Until readFrom or copyFrom runs, the defaults are scale 1, elevation 8, and zero rotation
     * and translation.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float elevation = 8.0f;
    private long timestamp = TimeSource.Companion.getDefault();

    public TransformState() {
    }

    public final void readFrom(LayerScope layerScope) {
        this.scaleX = layerScope.getScaleX();
        this.scaleY = layerScope.getScaleY();
        this.rotationX = layerScope.getRotationX();
        this.rotationY = layerScope.getRotationY();
        this.translateX = layerScope.getTranslateX();
        this.translateY = layerScope.getTranslateY();
        this.rotation = layerScope.getRotation();
        this.elevation = layerScope.getElevation();
        this.timestamp = layerScope.getTimestamp();
    }

    public final void copyFrom(TransformState transformState) {
        this.scaleX = transformState.scaleX;
        this.scaleY = transformState.scaleY;
        this.rotationX = transformState.rotationX;
        this.rotationY = transformState.rotationY;
        this.translateX = transformState.translateX;
        this.translateY = transformState.translateY;
        this.rotation = transformState.rotation;
        this.elevation = transformState.elevation;
        this.timestamp = transformState.timestamp;
    }

    public final boolean isSameAs(TransformState transformState) {
        // Floats are compared with ==, so a NaN field never matches, even against itself, while
        // 0.0f matches -0.0f. The timestamp is compared through TimeSource.areEqual instead.
        return this.scaleX == transformState.scaleX && this.scaleY == transformState.scaleY && this.rotationX == transformState.rotationX && this.rotationY == transformState.rotationY && this.translateX == transformState.translateX && this.translateY == transformState.translateY && this.rotation == transformState.rotation && this.elevation == transformState.elevation && TimeSource.areEqual(this.timestamp, transformState.timestamp);
    }
}
