/*
 * Holds one shared Holder instance, created once at class initialization.
 */
package unnamed;

public abstract class Constants3 {
  public static final Holder HANDLER = new Holder();
}
