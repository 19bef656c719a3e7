/*
 * Builds a keyset handle from a template: create reads the key bytes through AeadProvider.get()
 * and the prefix bytes, wrapping the first in a KeysetBuffer and keeping the second as
 * secondaryKey.
 */
package unnamed;

public final class KeysetHandleWrapper implements KeysetHandle2 {
    private final KeysetBuffer keysetHolder;
    private final byte[] secondaryKey;

    private KeysetHandleWrapper(byte[] keysetBytes, byte[] secondaryKey) {
        this.keysetHolder = new KeysetBuffer(keysetBytes);
        this.secondaryKey = secondaryKey;
    }

    public static KeysetHandle2 create(KeysetTemplate keysetTemplate) {
        byte[] keysetBytes = keysetTemplate.getKeyBytes().toByteArray(AeadProvider.get());
        byte[] key = keysetTemplate.getPrefixBytes().toByteArray();
        return new KeysetHandleWrapper(keysetBytes, key);
    }
}
