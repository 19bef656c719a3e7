/*
 * Keeps a keyset handle together with the primitive built once at construction from the handle's
 * Y() result, so getPrimitive returns that same object on every call. create goes through
 * toPrimitiveChecked and passes its GeneralSecurityException on to the caller, while
 * createWithoutValidation uses toPrimitive and declares no checked exception.
 */
package unnamed;

import java.security.GeneralSecurityException;

/**
 * Pairs a {@code ym8} with the {@link Primitive} derived from it.
 */
public final class KeysetPrimitiveWrapper implements PrimitiveProvider {
    private final ym8 keysetHandle;
    private final Primitive primitive;

    /**
     * Private, so instances come only from the two static factories.
     */
    private KeysetPrimitiveWrapper(ym8 keysetHandle, Primitive primitive) {
        this.keysetHandle = keysetHandle;
        this.primitive = primitive;
    }

    public static KeysetPrimitiveWrapper create(ym8 keysetHandle)
            throws GeneralSecurityException {
        return new KeysetPrimitiveWrapper(keysetHandle,
                KeysetPrimitiveFactory.toPrimitiveChecked(keysetHandle.Y()));
    }

    public static KeysetPrimitiveWrapper createWithoutValidation(ym8 keysetHandle)
    {
        return new KeysetPrimitiveWrapper(keysetHandle,
                KeysetPrimitiveFactory.toPrimitive(keysetHandle.Y()));
    }

    @Override
    public Primitive getPrimitive() {
        return primitive;
    }

    public ym8 getKeysetHandle() {
        return keysetHandle;
    }
}
