/*
 * Marker interface that adds no members beyond those of ModifierNodeElementHolder.
 */
package unnamed;

public interface SessionListener extends ModifierNodeElementHolder {
}
