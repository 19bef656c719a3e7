/*
 * Describes a LinkedHashMap by passing its Kotlin name plus key and value descriptors to xl9.
 */
package unnamed;

public final class LinkedHashMapDescriptor extends xl9 {
   public LinkedHashMapDescriptor(bxd keyDescriptor, bxd valueDescriptor) {
      super("kotlin.collections.LinkedHashMap", keyDescriptor, valueDescriptor, null);
   }
}
