/*
 * Empty final subclass of AdSdkComponent that adds no members or behavior.
 */
package unnamed;

import ads_mobile_sdk.AdSdkComponent;

public final class AdSdkBase extends AdSdkComponent {
}
