/*
 * Annotation type with no members, using default class-file retention.
 */
package unnamed;

public @interface Marker2 {
}
