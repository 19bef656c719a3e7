/*
 * Holds one static method with an empty body, so calling it has no effect.
 */
package unnamed;

public abstract class Stubs {
    public static void doNothing() {
    }
}
