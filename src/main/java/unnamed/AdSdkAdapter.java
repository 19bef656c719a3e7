/*
 * Final subclass of us1 whose constructor passes both AdSdkConfig values and the ys1 options
 * unchanged to the superclass.
 */
package unnamed;

import ads_mobile_sdk.ys1;

public final class AdSdkAdapter extends ads_mobile_sdk.us1 {
    public AdSdkAdapter(AdSdkConfig firstConfig, AdSdkConfig secondConfig, ys1 options) {
        super(firstConfig, secondConfig, options);
    }
}
