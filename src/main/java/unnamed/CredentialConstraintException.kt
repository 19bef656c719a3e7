/*
 * An exception that passes its constraint-error type string to CredentialErrorBase.
 */
package unnamed

public class CredentialConstraintException : CredentialErrorBase(TYPE_CONSTRAINT_ERROR) {
  public companion object {
    public const val TYPE_CONSTRAINT_ERROR: String = "androidx.credentials.TYPE_CONSTRAINT_ERROR"
  }
}
