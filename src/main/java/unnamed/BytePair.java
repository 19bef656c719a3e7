/*
 * Holds two byte arrays as a fixed pair; the getters return the stored arrays themselves, not
 * copies.
 */
package unnamed;

final class BytePair {
   private final byte[] left;
   private final byte[] right;

   BytePair(byte[] left, byte[] right) {
      this.left = left;
      this.right = right;
   }

   public byte[] getLeft() {
      return this.left;
   }

   public byte[] getRight() {
      return this.right;
   }
}
