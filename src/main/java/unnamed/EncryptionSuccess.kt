/*
 * A NetResult that carries two strings, data and iv.
 */
package unnamed

internal data class EncryptionSuccess(val data: String, val iv: String) : NetResult()
