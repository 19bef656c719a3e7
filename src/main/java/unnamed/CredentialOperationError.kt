/*
 * Declares a credential exception that carries the operation-error type string and holds no
 * further state.
 */
package unnamed

class CredentialOperationError : CredentialException("androidx.credentials.TYPE_OPERATION_ERROR") {
  companion object
}
