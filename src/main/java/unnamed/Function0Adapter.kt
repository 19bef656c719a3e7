/*
 * Wraps a Kotlin Function0 so it serves as a uh2, where a() invokes it; equality and hashing
 * follow the wrapped function through FunctionAdapter.
 */
package unnamed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionAdapter

private class Function0Adapter(
	private val function: Function0<nh2>
) : uh2, FunctionAdapter {

	override fun a(): nh2 {
		return function.invoke()
	}

	override val functionDelegate: Function<*>
		get() = function

	override fun equals(other: Any?): Boolean =
		other is uh2 && other is FunctionAdapter
			&& functionDelegate == other.functionDelegate

	override fun hashCode(): Int = functionDelegate.hashCode()
}
