/*
 * Builds a ChaCha20-Poly1305 key holder from key material. create obtains a cipher only to read
 * its provider, then extracts the raw key bytes and the output-prefix bytes. The constructor
 * refuses to run when the FIPS requirement is incompatible, or when the key is not 32 bytes.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Provider;

import javax.crypto.Cipher;

public final class ChaCha20Poly1305Cipher implements KeysetHandle2 {
    private static final RequirementEnum.Requirement requirement = RequirementEnum.Requirement.ALGORITHM_NOT_FIPS;
    private final byte[] key;
    private final byte[] outputPrefix;
    private final Provider provider;

    public static KeysetHandle2 create(ChaChaKeyMaterial key)
            throws GeneralSecurityException {
        Cipher cipher = ChaChaCiphers.newCipher();
        return new ChaCha20Poly1305Cipher(key.getKeyBytes().toByteArray(AeadProvider.accessToken()),
                key.getOutputPrefix().toByteArray(), cipher.getProvider());
    }

    private ChaCha20Poly1305Cipher(final byte[] key, byte[] outputPrefix, Provider provider) throws GeneralSecurityException {
        if (!requirement.isCompatible()) {
            SecurityErrors.fail("Can not use ChaCha20Poly1305 in FIPS-mode.");
            // The throw null makes sure construction stops in this branch even if fail were to
            // return normally.
            throw null;
        }
        // ChaCha20 keys are 256 bits, so any other length is rejected before any field is stored.
        if (key.length != 32) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        this.key = key;
        this.outputPrefix = outputPrefix;
        this.provider = provider;
    }

    public static boolean isSupported() {
        return ChaChaCiphers.isAvailable();
    }
}
