/*
 * Declares an empty abstract class with no fields or methods, so it can serve only as a supertype.
 */
package unnamed;

public abstract class AbstractMarker2 {}
