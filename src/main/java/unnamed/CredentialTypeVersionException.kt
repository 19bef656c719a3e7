/*
 * Credential error carrying the fixed androidx TYPE_VERSION_ERROR type string.
 */
package unnamed

class CredentialTypeVersionException : CredentialException(TYPE_VERSION_ERROR) {
    companion object {
        private const val TYPE_VERSION_ERROR = "androidx.credentials.TYPE_VERSION_ERROR"
    }
}
