package unnamed

/**
 * A user attribute's value under its numeric support-ticket field id.
 */
data class CustomFieldEntry(val fieldId: Long,
                            val value: Any?)
