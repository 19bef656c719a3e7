/*
 * Builds a KeysetHandle2 from a SaltedKeySpec: create accepts salt sizes 8 to 12, turns the raw
 * key bytes into a CMAC pseudo-random function, and keeps the output prefix bytes and salt size
 * beside it.
 */
package unnamed;

public final class SaltedKeyDeriver implements KeysetHandle2 {
   private final PseudoRandomFunction key;
   private final byte[] salt;
   private final int saltSize;

   private SaltedKeyDeriver(byte[] keyBytes, Primitive prefix, int saltSize) {
      this.key = deriveKey(keyBytes);
      this.salt = prefix.toByteArray();
      this.saltSize = saltSize;
   }

   public static KeysetHandle2 create(SaltedKeySpec spec) {
      // A size such as 7 or 13 raises a security exception; the null return is reached only if
      // that helper returns.
      if (spec.getParameters().getSaltSize() >= 8 && spec.getParameters().getSaltSize() <= 12) {
         return new SaltedKeyDeriver(spec.getKeyBytes().toByteArray(AeadProvider.get()), spec.getOutputPrefix(), spec.getParameters().getSaltSize());
      } else {
         SecurityExceptions.throwSecurityException("invalid salt size");
         return null;
      }
   }

   private static PseudoRandomFunction deriveKey(byte[] keyBytes) {
      CmacParameters parameters = CmacParameters.forKeySize(keyBytes.length);
      KeyMaterial secret = KeyMaterial.copyOf(keyBytes, AeadProvider.get());
      return CmacPrf.create(CmacKey.create(parameters, secret));
   }
}
