/*
 * Declares three separate boolean checks, each taking a Disposable and answering for it.
 */
package unnamed;

public interface DisposableListener {
    boolean accepts(Disposable disposable);

    boolean matches(Disposable disposable);

    boolean supports(Disposable disposable);
}
