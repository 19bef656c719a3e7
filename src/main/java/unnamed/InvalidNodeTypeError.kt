/*
 * Error type whose only content is its fixed type string, passed to CredentialException.
 */
package unnamed

public class InvalidNodeTypeError : CredentialException(
    TYPE_INVALID_NODE_TYPE_ERROR,
) {
    public companion object {
        public const val TYPE_INVALID_NODE_TYPE_ERROR: String =
            "androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR"
    }
}
