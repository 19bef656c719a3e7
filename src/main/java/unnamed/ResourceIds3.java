/*
 * Two integer constants named as primary and secondary style resources.
 */
package unnamed;

public abstract class ResourceIds3 {

    public static final int primaryStyleRes = 2131624591;

    public static final int secondaryStyleRes = 2131624604;

}
