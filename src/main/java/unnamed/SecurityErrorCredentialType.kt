/*
 * A credential exception whose type is the fixed security-error string.
 */
package unnamed

class SecurityErrorCredentialType : CredentialException(TYPE_SECURITY_ERROR) {
    companion object {
        const val TYPE_SECURITY_ERROR: String = "androidx.credentials.TYPE_SECURITY_ERROR"
    }
}
