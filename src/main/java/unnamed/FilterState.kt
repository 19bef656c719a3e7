/*
 * Pairs an untyped selection list with its source status, USER unless given.
 */
package unnamed

import unnamed.CatchRecord.CatchSyncStatus

class FilterState(
    private val selections: List<*>,
    private val source: CatchSyncStatus? = CatchSyncStatus.USER
) {
    fun getSource(): CatchSyncStatus? = source
    fun getSelections(): List<*> = selections
}
