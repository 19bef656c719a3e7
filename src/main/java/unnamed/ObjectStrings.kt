/*
 * Builds a debug label from an object's given or class name plus its zero-padded hexadecimal
 * identity hash.
 */
package unnamed

object ObjectStrings {
    @JvmStatic
    fun describeObject(obj: Any, name: String?): String {
        val label = if (name != null) name else if (obj.javaClass.isAnonymousClass) obj.javaClass.name else obj.javaClass.simpleName;
        return label + '@' + String.format("%07x", System.identityHashCode(obj))
    }
}
