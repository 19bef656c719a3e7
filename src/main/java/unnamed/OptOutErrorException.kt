/*
 * Passes the opt-out error type string to the CredentialException constructor; the companion
 * object is empty.
 */
package unnamed

class OptOutErrorException : CredentialException("androidx.credentials.TYPE_OPT_OUT_ERROR") {
    companion object
}
