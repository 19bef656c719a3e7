/*
 * Adds no members; it only names a BaseValueSource subtype.
 */
package unnamed;

public interface ValueSource2 extends BaseValueSource {}
