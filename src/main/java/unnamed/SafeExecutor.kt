/*
 * Runs a block and returns its result, or null if it throws an Exception, after passing the tag
 * and exception to ci3.a.
 */
package unnamed

import ads_mobile_sdk.ci3
import ads_mobile_sdk.r52

interface SafeExecutor {
    fun <T> runSafely(tag: String, block: () -> T): T? =
        try {
            block()
        } catch (e: Exception) {
            (this as ci3).a(tag, e)
            // A block that itself returns null gives the same result as a failure.
            null
        }

    suspend fun runSafelySuspending(tag: String, block: r52): Any? =
        try {
            block.invoke()
        } catch (e: Exception) {
            (this as ci3).a(tag, e)
            null
        }
}
