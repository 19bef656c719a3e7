/*
 * Encodes an index and an optional EdgePosition into one long and reads them back. pack and
 * packIndex write, getIndex and getType read, and toPacked returns its argument unchanged.
 */
package unnamed;

// Packs an index into the high 32 bits and a type code into the low 32 bits (-1 when there is no type).
public abstract class PackedState {
    public static final int getIndex(long packed) {
        return PackedState.getHighBits(packed);
    }

    public static final EdgePosition getType(long packed) {
        return PackedState.decodeType(packed);
    }

    public static long packIndex(int index) {
        // The low word is all ones, which reads back as -1, so getType returns null. For example,
        // index 3 gives 0x3_FFFFFFFF.
        return PackedState.toPacked((long) index << 32 | 4294967295L);
    }

    public static long pack(int index, EdgePosition type) {
        int typeBits;
        if (type == null) {
            typeBits = -1;
        } else {
            switch (type) {
                case Start: {
                    typeBits = 0;
                    break;
                }
                case End: {
                    typeBits = 1;
                    break;
                }
                default: {
                    Assertions.noWhenBranchMatched();
                    return 0L;
                }
            }
        }

        // The mask stops a -1 type from sign-extending over the index bits. For example, index 2
        // with End packs to 0x2_00000001.
        return PackedState.toPacked((long) index << 32 | typeBits & 4294967295L);
    }

    public static long toPacked(long value) {
        return value;
    }

    public static final int getHighBits(long packed) {
        // The arithmetic shift keeps the sign, so negative indices round-trip.
        return (int) (packed >> 32);
    }

    public static final EdgePosition decodeType(long packed) {
        int typeBits = (int) (packed & 4294967295L);
        // Any negative low word means no type; zero means Start, and every other value means End.
        if (typeBits < 0) {
            return null;
        }
        if (typeBits == 0) {
            return EdgePosition.Start;
        }
        return EdgePosition.End;
    }
}
