// Stand-in for the cleaner interface of the paywall SDK's native bindings (com.dornetia.supercel),
// which no registry serves: what AndroidSystemCleaner implements and hands back, nothing more.
package com.dornetia.supercel

interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable
}
