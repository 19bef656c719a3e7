package unnamed

/**
 * Each byte holds 0x01, so multiplying a 7-bit hash by it copies that hash into all 8 bytes of a
 * group word.
 */
private const val BITMASK_LSB = 0x0101010101010101L
private const val MSB = -0x7f7f7f7f7f7f7f80L

/**
 * Base class for maps with primitive Long keys.
 */
sealed class LongMap<V> {
    /**
     * Each entry in this array corresponds to a group of 8 slots in the [keys] and [values]
     * arrays. Each slot is mapped to one byte here. The hash code for a key gives us the index
     * into this byte array where we should start looking for that key.
     *
     * There are 2 kinds of bytes stored here: hashes (7 bits) or sentinels (1 bit).
     */
    @JvmField
    var control: LongArray = MapGroups.EMPTY_GROUP

    /**
     * Keys stored on the map. There may be unused slots.
     */
    @JvmField
    var keys: LongArray = LongArrays.empty()

    /**
     * Values stored on the map. There may be unused slots.
     */
    @JvmField
    var values: Array<Any?> = ObjectArrays.EMPTY

    /**
     * Number of slots we can store in the map.
     */
    @JvmField
    var mask = 0

    @JvmField
    var _size: Int = 0

    val capacity: Int
        get() = mask

    val size: Int
        get() = _size

    val isEmpty: Boolean
        get() = size == 0

    /**
     * Returns `true` if this map contains a mapping for the specified [key]
     */
    operator fun contains(key: Long): Boolean {
        return findKeyIndex(key) >= 0
    }

    /**
     * Returns the value to which the specified [key] is mapped.
     */
    operator fun get(key: Long): V? {
        val slot = findKeyIndex(key)
        @Suppress("UNCHECKED_CAST")
        return if (slot >= 0) values[slot] as V? else null
    }

    /**
     * Returns the slot that holds [key], or -1 when the map doesn't contain it.
     */
    private fun findKeyIndex(key: Long): Int {
        val hash = key.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val hash2 = spread and 0x7F
        val probeMask = mask
        var probeOffset = (spread ushr 7) and probeMask
        var probeIndex = 0
        while (true) {
            val groups = control
            val index = probeOffset shr 3
            val shift = (probeOffset and 7) shl 3
            val group = (groups[index] ushr shift) or
                ((groups[index + 1] shl (64 - shift)) and (-(shift.toLong()) shr 63))
            val diff = (hash2 * BITMASK_LSB) xor group
            // Sets the high bit of each byte whose hash equals hash2. A borrow can flag an extra
            // byte, so every hit is checked against keys.
            var matches = diff.inv() and (diff - BITMASK_LSB) and MSB
            while (matches != 0L) {
                val slot = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and probeMask
                if (keys[slot] == key) {
                    return slot
                }
                matches = matches and (matches - 1L)
            }
            // an empty slot in the group ends the probe
            if ((group and (group.inv() shl 6) and MSB) != 0L) {
                return -1
            }
            probeIndex += 8
            // Each miss moves 8 slots further than the one before, wrapping through the mask.
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    /**
     * Calls [block] for each key/value pair stored in the full slots.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun forEach(block: (key: Long, value: V) -> Unit) {
        val k = keys
        val v = values
        val m = control
        val lastIndex = m.size - 2
        for (i in 0..lastIndex) {
            var slot = m[i]
            // skip groups without any full slot
            if (((slot.inv() shl 7) and slot and MSB) != MSB) {
                // Only the last word scans 7 bytes: for i == lastIndex, (0).inv() ushr 31 is 1,
                // giving 7. Earlier words give 8.
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    if ((slot and 0xFFL) < 0x80L) {
                        val index = (i shl 3) + j
                        block(k[index], v[index] as V)
                    }
                    slot = slot shr 8
                }
                if (bitCount != 8) {
                    return
                }
            }
        }
    }

    /**
     * Returns a `String` representation of the content of this map
     */
    override fun toString(): String {
        if (isEmpty) {
            return "{}"
        }
        val s = StringBuilder()
        s.append('{')
        var i = 0
        forEach { key, value ->
            s.append(key)
            s.append('=')
            // Stops a map that holds itself from recursing forever.
            s.append(if (value === this) "(this)" else value)
            i++
            if (i < size) {
                s.append(", ")
            }
        }
        s.append('}')
        return s.toString()
    }

    override fun hashCode(): Int {
        var hash = 0
        forEach { key, value ->
            hash += key.hashCode() xor value.hashCode()
        }
        return hash
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is LongMap<*>) {
            return false
        }
        if (other.size != size) {
            return false
        }
        forEach { key, value ->
            if (value == null) {
                // get returns null both for a null value and for a missing key, so contains tells
                // the two apart.
                if (other[key] != null || !other.contains(key)) {
                    return false
                }
            } else if (value != other[key]) {
                return false
            }
        }
        return true
    }
}
