/*
 * Holds three integer resource identifiers as shared constants.
 */
package unnamed;

public abstract class ResourceIds4 {
    public static final int firstResId = 2131428168;
    public static final int secondResId = 2131429276;
    public static final int thirdResId = 2131430072;
}
