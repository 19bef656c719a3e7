package unnamed

/**
 * A [CredentialProviderException] of type `androidx.credentials.TYPE_NETWORK_ERROR`.
 */
class NetworkErrorException : CredentialProviderException("androidx.credentials.TYPE_NETWORK_ERROR") {
    /**
     * Empty companion, which extensions can target.
     */
    companion object
}
