/*
 * Describes one parameter: its name, value, optional inline class name and four boolean flags.
 */
package unnamed

data class ParameterInformation(
    val name: String,
    val value: Any?,
    val fromDefault: Boolean,
    val static: Boolean,
    val compared: Boolean,
    val inlineClass: String?,
    val stable: Boolean
)
