package unnamed

/**
 * Base of the result variants; EncryptionSuccess (data with its iv) is the one the tree holds.
 */
internal sealed class NetResult
