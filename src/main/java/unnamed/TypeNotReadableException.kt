/*
 * A credential exception that always carries the fixed TYPE_NOT_READABLE_ERROR type string.
 */
package unnamed

public class TypeNotReadableException: CredentialException("androidx.credentials.TYPE_NOT_READABLE_ERROR"){
    public companion object
}
