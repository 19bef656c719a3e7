/*
 * Visits a SerialDescriptor's element indices in ascending order and returns each unmarked index
 * that passes the predicate. Each element has one done-bit: indices 0 to 63 are held in
 * inlineBits, and higher ones in overflowWords. set marks an index so that nextIndex skips it.
 * nextIndex marks every index it examines, accepted or not, so no index is offered twice.
 */
package unnamed

class FirstMatchingBitFinder(
    private val source: SerialDescriptor,
    private val predicate: (SerialDescriptor, Int) -> Boolean,
) {
    private var inlineBits: Long = 0L
    private val overflowWords: LongArray

    init {
        val elementsCount = source.elementsCount
        if (elementsCount <= 64) {
            overflowWords = EMPTY_WORDS
            // Bits at and above elementsCount start set; for 10 elements, -1L shl 10 leaves bits 0
            // to 9 open. A count of 64 is special-cased because a shift by 64 wraps to 0.
            inlineBits = if (elementsCount == 64) 0L else -1L shl elementsCount
        } else {
            overflowWords = createOverflowWords(elementsCount)
        }
    }

    fun set(index: Int) {
        if (index < 64) {
            val bit = 1L shl index
            inlineBits = inlineBits or bit
        } else {
            setOverflowBit(index)
        }
    }

    fun nextIndex(): Int {
        val elementsCount = source.elementsCount

        while (true) {
            if (this.inlineBits == -1L) {
                break
            }
            val inlineBits = this.inlineBits
            // The lowest zero bit is the smallest unvisited index, and it is marked before the
            // predicate runs.
            val result = inlineBits.inv().countTrailingZeroBits()
            this.inlineBits = inlineBits or (1L shl result)
            if (predicate(source, result)) {
                return result
            }
        }

        return if (elementsCount > 64) {
            findInOverflowWords()
        } else {
            -1
        }
    }

    private fun findInOverflowWords(): Int {
        val startFrom = 1
        val wordsCount = overflowWords.size
        for (wordIndex in startFrom until startFrom + wordsCount) {
            var bits = overflowWords[wordIndex - startFrom]
            // Array slot k covers indices 64*(k+1) upward, since inlineBits holds the first 64.
            val offset = wordIndex * 64

            while (bits != -1L) {
                val bit = bits.inv().countTrailingZeroBits()
                bits = bits or (1L shl bit)
                val elementIndex = bit + offset
                if (predicate(source, elementIndex)) {
                    overflowWords[wordIndex - startFrom] = bits
                    return elementIndex
                }
            }

            overflowWords[wordIndex - startFrom] = bits
        }
        return -1
    }

    private fun setOverflowBit(index: Int) {
        // Block 1 (indices 64 to 127) maps to array slot 0.
        val i = index ushr 6
        val offset = index and 0x3F
        overflowWords[i - 1] = overflowWords[i - 1] or (1L shl offset)
    }

    companion object {
        private val EMPTY_WORDS = longArrayOf()

        private fun createOverflowWords(count: Int): LongArray {
            // There is one word for every 64 elements beyond the first 64. A partial last word has
            // its unused high bits preset. For 65 elements this gives 1 word, and -1L shl 65 acts
            // as shl 1, which leaves only index 64 open.
            val words = LongArray((count - 1) ushr 6)
            if ((count and 0x3f) != 0) {
                words[words.lastIndex] = -1L shl count
            }
            return words
        }
    }
}
