/*
 * Runs a block as a coroutine that starts active and joins the parent job found in its context.
 * When it finishes, it hands the result back to the waiting continuation completion, and in stack
 * traces it appears only as that caller's frame.
 */
package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ScopedCoroutine<in T>(
    context: CoroutineContext,
    @JvmField val completion: Continuation<T>
) : AbstractCoroutine<T>(
    context,
    initParentJob = true,
    active = true
), CoroutineStackFrame {

    final override val callerFrame: CoroutineStackFrame? get() = completion as? CoroutineStackFrame

    /**
     * Returns no element of its own, so traces show the caller frame instead.
     */
    override fun getStackTraceElement(): StackTraceElement? = null

    final override val isScopedCoroutine: Boolean get() = true

    // Resumes the caller through its dispatcher
    override fun afterCompletion(state: Any?) {
        completion.intercepted().resumeCancellableWith(recoverResult(state, completion))
    }

    // Resumes the caller directly
    override fun afterResume(state: Any?) {
        completion.resumeWith(recoverResult(state, completion))
    }

    open fun onCompletionHook() {}
}
