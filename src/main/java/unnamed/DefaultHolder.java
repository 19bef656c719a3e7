/*
 * Supplies EmptyResult.instance wherever a default BaseResult is needed.
 */
package unnamed;

public abstract class DefaultHolder {
   public static final BaseResult getDefault() {
      return EmptyResult.instance;
   }
}
