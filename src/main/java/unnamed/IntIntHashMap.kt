/*
 * Maps Int keys to Int values by open addressing over parallel keys and values arrays, with
 * control packing one marker byte per slot, eight to a Long. findIndex matches a hash-derived tag
 * against eight markers at once, confirms the key, and probes in growing steps until it finds the
 * key or an empty slot; get, getOrDefault and containsKey all use it. equals, hashCode and
 * toString instead walk the control words and treat each byte below 128 as an occupied slot.
 */
package unnamed

/**
 * Compact hash map of [Int] to [Int].
 */
sealed class IntIntHashMap {
    @JvmField
    var keys: IntArray = EmptyArray()
    @JvmField
    var values: IntArray = EmptyArray()
    @JvmField
    var control = EmptyControl
    @JvmField
    var _size: Int = 0
    @JvmField
    var mask: Int = 0

    val size: Int
        get() = _size

    /**
     * Returns `true` if this map contains [key], or `false` otherwise.
     */
    fun containsKey(key: Int): Boolean = findIndex(key) >= 0

    /**
     * Returns the index of [key] in this map, or -1 if it is not in this map.
     */
    fun findIndex(key: Int): Int {
        val hash = key.hashSmearedInt()
        val h2 = h2(hash)
        val mask = mask
        // Bits above the lowest seven choose the starting slot, wrapped by mask; for example, with
        // mask 63 a hash of 1408 starts at slot 11.
        var probeOffset = (hash ushr 7) and mask
        var probeIndex = 0

        while (true) {
            val control = control
            val index = probeOffset shr 3
            val slotOffset = (probeOffset and 0x7) shl 3
            val lo = control[index]
            val hi = control[index + 1]
            // Joins the upper bytes of lo with the lower bytes of hi to get eight consecutive
            // markers. When slotOffset is 0, the shift by 64 leaves hi unshifted, so the
            // sign-derived mask zeroes that part. control must therefore hold a word after index.
            val slot = (lo ushr slotOffset) or ((hi shl (64 - slotOffset)) and (-slotOffset.toLong() shr 63))

            val isEmpty = maskEmpty(slot)

            var matches = match(slot, h2)
            while (matches != 0L) {
                val index2 = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and mask
                if (keys[index2] == key) {
                    return index2
                }
                // Tags can collide, which is why the key itself is compared; this clears the
                // lowest set bit to move to the next candidate.
                matches = matches and (matches - 1L)
            }

            // Checked only after the candidates, so a key in a group that also has an empty slot
            // is still found; the loop has no other exit.
            if (isEmpty != 0L) {
                return -1
            }

            probeIndex += 8
            // The step grows by 8 each round, so with mask 63 and start 11 the groups begin at 11,
            // 19, 35 and 59.
            probeOffset = (probeOffset + probeIndex) and mask
        }

    }

    /**
     * Returns the value matching [key] in this map.
     *
     * Fails if [key] is not present in this map.
     */
    operator fun get(key: Int): Int {
        val index = findIndex(key)
        if (index < 0) {
            throwKeyNotFound("Cannot find value for key $key")
        }

        return values[index]
    }

    /**
     * Returns the mask associated with the current set of keys.
     */
    fun getMask(): Int = mask

    /**
     * Returns the value matching [key] in this map, or [defaultValue] if [key]
     * is not present.
     */
    fun getOrDefault(key: Int, defaultValue: Int): Int {
        val index = findIndex(key)
        return if (index >= 0) values[index] else defaultValue
    }

    /**
     * Returns `true` if this map has no key/value pairs.
     */
    fun isEmpty(): Boolean = _size == 0

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is IntIntHashMap) return false

        if (other.size != size) return false

        val keys = keys
        val values = values
        val control = control

        var i = 0
        while (i <= control.lastIndex - 1) {
            var slot = control[i]
            val canMatch = (((slot.inv() shl 7) and slot) and -0x7f7f7f7f7f7f7f80L).inv()
            if (canMatch != (-0x7f7f7f7f7f7f7f80L).inv()) {
                // Gives 8 for every word before lastIndex - 1 and 7 for that word, after which the
                // loop breaks; with lastIndex 3, word 2 gets 7 steps.
                val steps = 8 - ((i - (control.lastIndex - 1)).inv() ushr 31)

                for (j in 0 until steps) {
                    // A marker below 128 means the slot is occupied; its index is the word number
                    // times 8 plus the byte position.
                    if (slot and 0xFFL < 128L) {

                        val index = (i shl 3) + j
                        val key = keys[index]
                        val value = values[index]
                        val otherIndex = other.findIndex(key)
                        if (otherIndex < 0) return false
                        if (value != other.values[otherIndex]) return false
                    }
                    slot = slot ushr 8
                }
                if (steps != 8) break
            }
            i++
        }

        return true
    }

    override fun hashCode(): Int {
        val keys = keys
        val values = values
        val control = control

        var result = 0
        var i = 0
        while (i <= control.lastIndex - 1) {
            var slot = control[i]
            val canMatch = (((slot.inv() shl 7) and slot) and -0x7f7f7f7f7f7f7f80L).inv()
            if (canMatch != (-0x7f7f7f7f7f7f7f80L).inv()) {
                val steps = 8 - ((i - (control.lastIndex - 1)).inv() ushr 31)

                for (j in 0 until steps) {
                    if (slot and 0xFFL < 128L) {

                        val index = (i shl 3) + j
                        val key = keys[index]
                        val value = values[index]
                        // Summing key xor value per entry makes the result independent of slot
                        // order, so equal maps give equal codes; overflow wraps.
                        result += key.hashCode() xor value.hashCode()
                    }
                    slot = slot ushr 8
                }
                if (steps != 8) break
            }
            i++
        }

        return result
    }

    override fun toString(): String {
        if (isEmpty()) return "{}"

        val s = StringBuilder().append('{')

        val keys = keys
        val values = values
        val control = control

        var count = 0
        var i = 0
        while (i <= control.lastIndex - 1) {
            var slot = control[i]
            val canMatch = (((slot.inv() shl 7) and slot) and -0x7f7f7f7f7f7f7f80L).inv()
            if (canMatch != (-0x7f7f7f7f7f7f7f80L).inv()) {
                val steps = 8 - ((i - (control.lastIndex - 1)).inv() ushr 31)

                for (j in 0 until steps) {
                    if (slot and 0xFFL < 128L) {

                        val index = (i shl 3) + j
                        val key = keys[index]
                        val value = values[index]
                        s.append(key).append("=").append(value)

                        // Adds a separator after every entry except the size-th, giving for
                        // example {1=2, 3=4} in slot order.
                        if (++count < size) {
                            s.append(", ")
                        }
                    }
                    slot = slot ushr 8
                }
                if (steps != 8) break
            }
            i++
        }

        return s.append('}').toString()
    }
}
