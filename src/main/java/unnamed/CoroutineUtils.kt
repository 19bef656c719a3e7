package unnamed

import kotlinx.coroutines.Job

/** A new Job that owns the coroutines of a helper, so that cancelling it stops them all. */
object CoroutineUtils {
    fun newJob(): Job = Job()
}
