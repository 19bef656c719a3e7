/*
 * Hands the given map unchanged to its superclass constructor.
 */
package unnamed;

import ads_mobile_sdk.qk1;

import java.util.Map;

public final class MapWrapper extends qk1 {
    public MapWrapper(Map map) {
        super(map);
    }
}
