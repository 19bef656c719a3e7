/*
 * Sealed base type for draw styles, so a `when` over it can be exhaustive.
 */
package unnamed

sealed class DrawStyle
