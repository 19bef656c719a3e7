/*
 * Stores the given ImageLoader2 in the fragment's locationsListIconsCache field.
 */
package unnamed;

public abstract class TargetAttacher {

    public static void attach(LocationsBaseListFragment fragment, ImageLoader2 targetCache) {
        fragment.locationsListIconsCache = targetCache;
    }

}
