/*
 * Declares one accessor that returns a Throwable describing an error.
 */
package unnamed;

public interface ErrorSource {
    Throwable error();
}
