/*
 * Holds one static method whose body is empty and has no effect.
 */
package unnamed;

public abstract class NoOpHelper {

    public static void doNothing() {
    }
}
