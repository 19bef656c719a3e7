/*
 * Single-method interface that maps a TransformInput to an untyped Object result.
 */
package unnamed;

public interface Transformer5 {
    Object transform(TransformInput input);
}
