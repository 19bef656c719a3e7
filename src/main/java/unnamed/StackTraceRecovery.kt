@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

abstract class StackTraceRecovery {
    companion object {
        /**
         * Built once, when the companion object is first initialized.
         */
        private val artificialFrame: StackTraceElement = StackFrameFactory().createFrame()

        // Class name lookups fall back to fixed names when reflection fails
        private val baseContinuationImplClassName = runCatching {
            BaseContinuationImpl::class.java.canonicalName
        }.getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }

        /**
         * The fallback text differs from this class's own name.
         */
        private val stackTraceRecoveryClassName = runCatching {
            StackTraceRecovery::class.java.canonicalName
        }.getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }

        // Recovery is a no-op: the exception is returned unchanged
        @JvmStatic
        fun <E : Throwable> recover(e: E): E {
            return e
        }
    }
}
