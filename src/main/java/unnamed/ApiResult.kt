/*
 * Models a call's outcome: returned data, an error flagged for no internet, or an invalid token.
 */
package unnamed

sealed interface ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>
    data class Error(val noInternet: Boolean): ApiResult<Nothing>
    data object InvalidToken : ApiResult<Nothing>
}
