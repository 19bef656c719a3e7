/*
 * Declares only a public sealed class with no members.
 */
package unnamed

public sealed class ListItemModelSpec
