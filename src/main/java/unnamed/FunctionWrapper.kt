/*
 * A sealed wrapper holding one two-argument function of any types.
 */
package unnamed

import kotlin.jvm.functions.Function2

internal sealed class FunctionWrapper(val function: Function2<*, *, *>) {
    companion object
}
