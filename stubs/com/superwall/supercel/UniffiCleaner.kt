// Stand-in for the cleaner interface of the paywall SDK's native bindings (com.superwall.supercel),
// which no registry serves: what AndroidSystemCleaner implements and hands back, nothing more.
package com.superwall.supercel

interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable
}
