package unnamed;

/**
 * Thin subclass that passes a RequestContent straight to its superclass constructor.
 */
public final class SdkRequestAdapter
        extends ads_mobile_sdk.go {

    public SdkRequestAdapter(RequestContent request) {
        super(request);
    }
}
