/*
 * CredentialException subtype carrying the androidx.credentials TYPE_HIERARCHY_REQUEST_ERROR type.
 */
package unnamed

class HierarchyRequestError : CredentialException("androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR") {
	companion object
}
