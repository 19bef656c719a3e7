/*
 * Wraps a Unit continuation so it runs under a replacement coroutine context, forwards every
 * resume unchanged to the wrapped continuation, and exposes it as the caller frame for stack
 * walking.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class ContinuationWithContext(
    private val delegate: Continuation<Unit>,
    override val context: CoroutineContext
) : Continuation<Unit>, CoroutineStackFrame {

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWith(result: Result<Unit>) {
        delegate.resumeWith(result)
    }
}
