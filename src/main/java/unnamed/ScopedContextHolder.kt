/*
 * Holds a context and store; the companion's thread-local slot is shared by every instance.
 */
package unnamed

import android.content.Context

class ScopedContextHolder(
    private val context: Context,
    private val store: ContextStore
) {
    companion object {
        private val threadLocal = ThreadLocal<Any?>()
    }
}
