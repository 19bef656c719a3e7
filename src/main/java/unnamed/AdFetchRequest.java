package unnamed;

import ads_mobile_sdk.qw2;
import ads_mobile_sdk.ri;
import ads_mobile_sdk.x60;

public final class AdFetchRequest extends ads_mobile_sdk.vm {
    public AdFetchRequest(String adUnitId, ads_mobile_sdk.z1 adRequestParams, ads_mobile_sdk.d33 adSettings, ads_mobile_sdk.mi3 adFormat, InstanceSupplier loader, x60 timeoutPolicy, ads_mobile_sdk.sp3 sharedState, ads_mobile_sdk.hv adapterInfo, BiddingConfig bidding, long timeMillis, int i, qw2 networkInfo, AdCoroutineScope scope, ri dispatcher, ads_mobile_sdk.p01 adapterFactory, InstanceSupplier providerSupplier) {
        // The provider is obtained before the superclass constructor runs and is cast to
        // ads_mobile_sdk.eg2. An object of another type throws ClassCastException.
        // These arguments are in a different order from this constructor's parameters and must
        // follow the superclass signature.
        super(loader, timeoutPolicy, sharedState, scope, adapterFactory, dispatcher, adFormat, bidding, networkInfo, timeMillis, i, adRequestParams, adapterInfo, adSettings, adUnitId, (ads_mobile_sdk.eg2) providerSupplier.get());
    }
}
