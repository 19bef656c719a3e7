/*
 * Pairs a field name with a value of any type, or null.
 */
package unnamed

data class ZendeskNameField (val fieldName: String,
                             val value: Any?)
