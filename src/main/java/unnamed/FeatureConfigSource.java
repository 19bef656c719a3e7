/*
 * Adds no members; it only names a ConfigSource subtype.
 */
package unnamed;

public interface FeatureConfigSource extends ConfigSource {}
