package unnamed

/**
 * Thrown where a `when` over an enum or sealed type meets a case it does not handle: the
 * branches are meant to be exhaustive, so reaching one of these is a programming error.
 */
object Assertions {
    @JvmStatic
    fun unreachable(): Nothing = throw NoWhenBranchMatchedException()

    @JvmStatic
    fun fail(): Nothing = throw NoWhenBranchMatchedException()

    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

    @JvmStatic
    fun throwNoWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}
