/*
 * States of a network call: idle, loading, success with data, or failure.
 */
package unnamed

sealed class NetworkResult {
    object Idle : NetworkResult()
    object Loading : NetworkResult()
    data class Success(val data: Any?) : NetworkResult()
    data class NetworkFailure(val cause: Throwable) : NetworkResult()
}
