package unnamed

/**
 * Result of an API call; an invalid token is its own outcome, apart from Error.
 */
sealed interface ApiResult {
    data class Success(val data: Any?) : ApiResult
    data class Error(val noInternet: Boolean): ApiResult
    data object InvalidToken : ApiResult
}
