/*
 * Builds and throws a kotlinx MissingFieldException naming every required serial element whose
 * presence bit is unset; element k sits at bit k%32 of mask k/32.
 */
package unnamed;

import java.util.ArrayList;

import kotlinx.serialization.MissingFieldException;

public abstract class MissingFieldsThrower {
    // Collects the names of required fields whose bit is not set in the seen masks.
    public static final void throwMissingFields(int[] seen, int[] required, SerialTypeDescriptor serialDescriptor) {
        ArrayList names = new ArrayList();
        // Loops over required.length masks, so seen must be at least as long. For example,
        // required[1]=0b101 and seen[1]=0b001 leave 0b100, which names element 34.
        int seenIndex = required.length;
        for (int i = 0; i < seenIndex; i++) {
            int missing = required[i] & (~seen[i]);
            if (missing != 0) {
                for (int j = 0; j < 32; j++) {
                    if ((missing & 1) != 0) {
                        names.add(serialDescriptor.getElementName((i * 32) + j));
                    }
                    missing >>>= 1;
                }
            }
        }
        // Throws even when no bit is missing, with an empty name list.
        throw new MissingFieldException(names, serialDescriptor.getSerialName());
    }

    public static final void throwMissingSingleMask(int seen, int required, SerialTypeDescriptor serialDescriptor) {
        ArrayList fields = new ArrayList();
        // The unsigned shift lets the loop reach bit 31; for example, seen 0b01 and required 0b11
        // name element 1.
        int missingBits = (~seen) & required;
        for (int i = 0; i < 32; i++) {
            if ((missingBits & 1) != 0) {
                fields.add(serialDescriptor.getElementName(i));
            }
            missingBits >>>= 1;
        }
        throw new MissingFieldException(fields, serialDescriptor.getSerialName());
    }
}
