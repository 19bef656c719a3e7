/*
 * Exposes eight integer slot values, 0 through 7, through JVM static getters for Java callers,
 * plus a plain equality check on two slot values.
 */
package unnamed

abstract class ModeSlots {

    companion object {

        @get:JvmStatic
        val Slot0: Int = slotOf(0)

        @get:JvmStatic
        val Slot1: Int = slotOf(1)

        @get:JvmStatic
        val Slot2: Int = slotOf(2)

        @get:JvmStatic
        val Slot3: Int = slotOf(3)

        @get:JvmStatic
        val Slot4: Int = slotOf(4)

        @get:JvmStatic
        val Slot5: Int = slotOf(5)

        @get:JvmStatic
        val Slot6: Int = slotOf(6)

        @get:JvmStatic
        val Slot7: Int = slotOf(7)

        /**
         * Returns the index unchanged, so Slot3 is 3.
         */
        private fun slotOf(index: Int): Int = index

        @JvmStatic
        fun equalSlots(a: Int, b: Int): Boolean = a == b
    }

}
