/*
 * Wraps an Android PathEffect so it can go wherever a PathEffectSpec is expected; getPathEffect
 * hands it back.
 */
package unnamed;

import android.graphics.PathEffect;

public final class PathEffectHolder implements PathEffectSpec {
    private final PathEffect pathEffect;
    public PathEffectHolder(PathEffect pathEffect) {
        super();
        this.pathEffect = pathEffect;
    }

    public final PathEffect getPathEffect() {
        return this.pathEffect;
    }
}
