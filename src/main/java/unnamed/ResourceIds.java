/*
 * Holds three fixed public int constants that callers read by name.
 */
package unnamed;

public abstract class ResourceIds {

  public static final int firstResId = 2130968629;
  public static final int secondResId = 2130969470;
  public static final int thirdResId = 2130969793;

}
