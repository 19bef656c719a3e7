/*
 * Holds one SharedRegistry, created during class initialization and shared by every caller.
 */
package unnamed;

public abstract class SharedInstances3 {
    public static final SharedRegistry instance;

    static {
        instance = new SharedRegistry();
    }
}
