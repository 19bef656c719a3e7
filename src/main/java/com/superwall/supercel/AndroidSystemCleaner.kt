/*
 * Backs UniffiCleaner with Android's shared system Cleaner from SystemCleaner.
 */
package com.superwall.supercel

import android.system.SystemCleaner
import java.lang.ref.Cleaner

private class AndroidSystemCleaner : UniffiCleaner {
    val cleaner: Cleaner = SystemCleaner.cleaner()

    /**
     * cleanUpTask runs at most once: when clean() is called or after value becomes phantom
     * reachable.
     */
    override fun register(
        value: Any,
        cleanUpTask: Runnable,
    ): UniffiCleaner.Cleanable = AndroidSystemCleanable(
        cleaner.register(value, cleanUpTask),
    )
}
