/*
 * Builds a b73 from a non-null JsonObject2 and invokes it, returning the value wrapped in xu0 or
 * any thrown Exception wrapped in qu0.
 */
package unnamed;

import ads_mobile_sdk.b73;

public abstract class SafeCall {

    public static CallResult invokeSafely(final JsonObject2 jsonObject) {
        jsonObject.getClass();
        final b73 remoteCall = new b73(jsonObject);

        try {
            return new ads_mobile_sdk.xu0(remoteCall.invoke());
        } catch (Exception e) {
            return new ads_mobile_sdk.qu0(e, null, null, 6);
        }
    }
}
