/*
 * Single-method interface that maps a TransformInput to a result object.
 */
package unnamed;

public interface Transformer7 {
    public abstract Object transform(TransformInput input);
}
