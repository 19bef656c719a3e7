/*
 * Declares an abstract holder for a single public static string tag.
 */
package unnamed;

public abstract class LogTags2 {
    public static String TAG = "uy1";
}
