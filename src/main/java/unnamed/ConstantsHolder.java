/*
 * Exposes one shared z0i instance, created when the class is initialised.
 */
package unnamed;

public abstract class ConstantsHolder {
   public static final z0i instance = new z0i();
}
