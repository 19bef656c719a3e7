/*
 * Sealed base pairing a fixed value with a reassignable Clock record.
 */
package unnamed

sealed class ValueSlot(value: Any?, stateRecord: Clock?) {
    val value: Any?

    var stateRecord: Clock?

    init {
        this.value = value
        this.stateRecord = stateRecord
    }
}
