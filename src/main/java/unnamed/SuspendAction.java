/*
 * Single-method contract taking a parameter and an Options2 continuation, returning an untyped
 * Object.
 */
package unnamed;

public interface SuspendAction<T, R> {
    Object perform(T param, Options2<R> continuation);
}
