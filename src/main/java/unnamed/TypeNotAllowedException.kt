/*
 * Declares a credential exception carrying the TYPE_NOT_ALLOWED_ERROR type string.
 */
package unnamed

class TypeNotAllowedException : CredentialException("androidx.credentials.TYPE_NOT_ALLOWED_ERROR") {
    companion object
}
