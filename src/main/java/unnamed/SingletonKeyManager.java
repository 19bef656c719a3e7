/*
 * Eagerly created singleton key manager whose decrypt passes every call, unchanged, to the
 * KeyRegistry singleton.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class SingletonKeyManager extends KeyManagerBase {
    private static final SingletonKeyManager INSTANCE = new SingletonKeyManager();

    private SingletonKeyManager() {
    }

    public static SingletonKeyManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Object decrypt(RequestContext configuration, MethodDescriptor2 recordProtoDecrypt, Class cls) throws GeneralSecurityException {
        // Any GeneralSecurityException from the registry propagates to the caller.
        return KeyRegistry.getInstance().decryptWith(configuration, recordProtoDecrypt, cls);
    }
}
