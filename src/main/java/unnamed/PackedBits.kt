/*
 * Packs a focality and a focus direction into one Int, and makes a PackedValue of zero.
 */
package unnamed

private abstract class PackedBits {
    companion object {
        fun packFields(value: PackedValue, focality: Int, focusDirection: Int): Int {
            return packBits(value, focality, focusDirection)
        }

        fun createDefault(): PackedValue {
            return identity(PackedValue(0))
        }

        private fun identity(value: PackedValue): PackedValue {
            return value
        }

        // Low 27 bits hold the direction, the next 4 bits the focality.
        private fun packBits(value: PackedValue, focality: Int, focusDirection: Int): Int {
            var result = focusDirection and 0x7FFFFFF
            result = result or (focality and 0xF shl 27)
            return result
        }
    }
}
