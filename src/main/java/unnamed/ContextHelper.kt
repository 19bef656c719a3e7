package unnamed

/**
 * Which context a fragment starts its screens with: its own, which is the activity it is attached
 * to (the activity's would be the same screen).
 */
object ContextHelper {
    @JvmStatic
    fun preferFragmentContext(): Boolean = true
}
