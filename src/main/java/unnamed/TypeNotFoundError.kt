/*
 * Credential exception with a fixed type-not-found error type and no extra fields.
 */
package unnamed

public class TypeNotFoundError : CredentialException(
    "androidx.credentials.TYPE_NOT_FOUND_ERROR",
) {

    public companion object
}
