/*
 * Holds one shared SharedInstance, created when the class initializes.
 */
package unnamed;

public abstract class SharedInstances4 {
    public static final SharedInstance DEFAULT = new SharedInstance();
}
