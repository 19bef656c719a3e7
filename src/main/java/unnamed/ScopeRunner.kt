/*
 * Exposes a Scope and runs suspend blocks against it.
 */
package unnamed

import ads_mobile_sdk.Scope

interface ScopeRunner : ScopeProvider {
    val scope: Scope

    suspend fun runWithScope(block: suspend (Scope) -> Unit) = block(scope)
}
