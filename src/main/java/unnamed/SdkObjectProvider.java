package unnamed;

/**
 * Provides new {@code ads_mobile_sdk.m31} instances.
 */
public final class SdkObjectProvider implements InstanceProvider {
    @Override
    public final Object get() {
        // Returns a new instance on every call; nothing is cached.
        return new ads_mobile_sdk.m31();
    }
}
