/*
 * Adds no members to HolderBase; it is a package-private abstract type for subclasses.
 */
package unnamed;

abstract class EmptyHolderBase extends HolderBase {
}
