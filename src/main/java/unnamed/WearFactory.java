/*
 * Rejects a null argument via getClass, then passes it to a new ads_mobile_sdk.wh2.
 */
package unnamed;

public abstract class WearFactory {

    public static ads_mobile_sdk.wh2 create(ads_mobile_sdk.n9 navigation) {
        navigation.getClass();
        return new ads_mobile_sdk.wh2(navigation);
    }
}
