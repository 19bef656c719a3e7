/*
 * Holds one SharedResource created when this class is first initialized.
 */
package unnamed;

public abstract class SharedInstances {
    public static final SharedResource sharedInstance = new SharedResource();
}
