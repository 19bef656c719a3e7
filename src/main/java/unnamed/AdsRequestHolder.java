/*
 * Final subclass of us1 whose only constructor passes its three arguments unchanged to the
 * superclass.
 */
package unnamed;

import ads_mobile_sdk.ws1;

public final class AdsRequestHolder extends ads_mobile_sdk.us1 {
    public AdsRequestHolder(InstanceProvider provider, InstanceProvider provider2, ws1 ws) {
        super(provider, provider2, ws);
    }
}
