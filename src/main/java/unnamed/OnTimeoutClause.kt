/*
 * Wraps register as a clause through ctd. For a delay of zero or less, register passes Unit to
 * select.d at once; otherwise it schedules a Runnable through gd4.d(context).N and hands the
 * result to select.g.
 */
package unnamed

private class OnTimeoutClause(private val delayMillis: Long) {
    @Suppress("UNCHECKED_CAST")
    fun onTimeoutClause(): btd = ctd(
        this,
        OnTimeoutClause::register as Function3<Any, htd<*>, Any?, Unit>
    )

    private fun register(select: htd<*>, ignoredParam: Any?) {
        // For example, delayMillis of 0 or -5 both take this branch, and nothing is scheduled.
        if (delayMillis <= 0) {
            // Return immediately
            select.d(Unit)
            return
        }
        // Schedule the coroutine to be resumed on timeout
        val action = Runnable {
            select.f(this, Unit)
        }
        select as gtd<*>
        val context = select.context
        select.g(gd4.d(context).N(delayMillis, action, context))
    }
}
