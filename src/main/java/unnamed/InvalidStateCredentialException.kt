/*
 * Exception that passes the credentials invalid-state error type string to its uq4 superclass.
 */
package unnamed

class InvalidStateCredentialException : uq4("androidx.credentials.TYPE_INVALID_STATE_ERROR") {
    companion object
}
