/*
 * Holds one public static, mutable default tag string shared program-wide.
 */
package unnamed;

public abstract class BuildTags {
   public static String defaultTag = "u5";
}
