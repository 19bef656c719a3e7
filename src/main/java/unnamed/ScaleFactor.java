/*
 * Three scale levels, each holding a float multiplier: 0.5, 1.0 and 1.5.
 */
package unnamed;

public enum ScaleFactor {
    LOW(0.5f), NORMAL(1.0f), HIGH(1.5f);

    private final float factor;

    ScaleFactor(float factor) {
        this.factor = factor;
    }
}
