/*
 * Holds a single static method that does nothing when called.
 */
package unnamed;

public abstract class Noop {

    public static void run() {
    }
}
