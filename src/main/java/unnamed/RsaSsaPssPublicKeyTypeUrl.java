package unnamed;

/**
 * Type URL of the Tink RSA SSA-PSS public key.
 */
abstract class RsaSsaPssPublicKeyTypeUrl {

  /**
   * Returns a constant string made of the googleapis prefix and the message name.
   */
  static String getTypeUrl() {
    return "type.googleapis.com/google.crypto.tink.RsaSsaPssPublicKey";
  }
}
