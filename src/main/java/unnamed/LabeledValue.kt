/*
 * Abstract base for a value paired with a label; subclasses supply transform.
 */
package unnamed

abstract class LabeledValue {
    abstract val value: Any?

    protected fun describeValue(value: Any, label: String): String =
        "$label value: $value"

    abstract fun transform(label: String, transform: (Any?) -> Any?): LabeledValue

    companion object {
        /**
         * Defaults pull state from StateSourceDefaults and DefaultStateScope; always returns
         * ConditionalState.
         */
        fun create(
            value: Any,
            label: String,
            state: StateSource = StateSourceDefaults.current(),
            scope: StateScope = DefaultStateScope
        ): LabeledValue = ConditionalState(value, label, state, scope)
    }
}
