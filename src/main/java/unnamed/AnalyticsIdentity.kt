/*
 * Holds an optional user id, an optional device id and a properties map. Equality, hash and text
 * form are all built from these three fields, so two instances with equal fields compare equal and
 * hash alike.
 */
package unnamed

internal class AnalyticsIdentity(
  val userId: String? = null,
  val deviceId: String? = null,
  val userProperties: Map<*, *> = emptyMap<Any, Any>()
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AnalyticsIdentity) return false
    if (userId != other.userId) return false
    if (deviceId != other.deviceId) return false
    if (userProperties != other.userProperties) return false
    return true
  }

  override fun hashCode(): Int {
    var result = userId?.hashCode() ?: 0
    result = 31 * result + (deviceId?.hashCode() ?: 0)
    result = 31 * result + userProperties.hashCode()
    return result
  }

  override fun toString(): String {
    return "Identity(userId=$userId, deviceId=$deviceId, userProperties=$userProperties)"
  }
}
