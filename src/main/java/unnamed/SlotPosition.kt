/*
 * Int wrapper whose private constructor leaves zero, one and two as the only instances.
 */
package unnamed

@kotlin.jvm.JvmInline
value class SlotPosition private constructor(private val value: Int) {
    companion object {
        val zero: SlotPosition = SlotPosition(0)
        val one: SlotPosition = SlotPosition(1)
        val two: SlotPosition = SlotPosition(2)
    }
}
