// Stand-in for NetworkResponseAdapter (com.haroldadmin.cnradapter.NetworkResponse), which Maven Central doesn't serve.
package com.haroldadmin.cnradapter

import retrofit2.Response
import java.io.IOException

/** The outcome of a Retrofit call: a body (S), a server error with its error body (E), or a failure. */
sealed interface NetworkResponse<S, E> {

    /** A 2xx response and its body. */
    data class Success<S, E>(val body: S, val response: Response<*>) : NetworkResponse<S, E> {
        val code: Int get() = response.code()
    }

    /** A non-2xx response and its error body, if it could be read. */
    data class ServerError<S, E>(val body: E?, val response: Response<*>?) : NetworkResponse<S, E> {
        val code: Int? get() = response?.code()
    }

    /** The request could not reach the server or read its answer. */
    data class NetworkError<S, E>(val error: IOException) : NetworkResponse<S, E>

    /** Anything else that went wrong, e.g. a body that could not be parsed. */
    data class UnknownError<S, E>(val error: Throwable, val response: Response<*>?) : NetworkResponse<S, E> {
        val code: Int? get() = response?.code()
    }
}
