/*
 * Keeps one pending edit value alongside an undo/redo history, which is a SnapshotStateLists
 * capped at 100 by default. push either merges an incoming value into the pending one through
 * SnapshotMerger, or moves the pending value into history and makes the new value pending.
 * undoWith and redoWith always flush the pending value into history first. They then pass the
 * callback and the popped history entry to SnapshotApplier. StateSaver writes the pending value
 * and the whole history as a nested list so the holder can be rebuilt after saved-state
 * restoration.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.Snapshot

/**
 * Both parameters are supplied by StateSaver.restore when rebuilding; a fresh holder starts with
 * no pending value and empty history.
 */
internal class OverlayStateHolder(
    current: SnapshotValue? = null,
    private val snapshotState: SnapshotStateLists<SnapshotValue> = SnapshotStateLists(limit = 100),
) {
    /**
     * Backing the pending value with Compose state lets composition observe changes to it.
     */
    private val stateHolder = mutableStateOf(current)

    private var currentValue: SnapshotValue?
        get() = stateHolder.value
        set(value) {
            stateHolder.value = value
        }

    fun reset() {
        currentValue = null
        snapshotState.clear()
    }

    /**
     * True only when there is neither history nor a pending value; hasContent is its exact
     * negation.
     */
    fun isRemovable(): Boolean = snapshotState.isEmpty() && currentValue == null

    fun hasContent(): Boolean = snapshotState.isNotEmpty() || currentValue != null

    // Merges into the pending value when possible, otherwise commits the pending value first
    fun push(value: SnapshotValue) {
        // The read goes through withoutReadObservation so it does not register a snapshot read
        // dependency on the pending value in the caller's scope.
        val current = Snapshot.withoutReadObservation { currentValue }

        when {
            // After a reset or flush there is nothing to merge with, so the value simply becomes
            // pending.
            current == null -> {
                currentValue = value
            }

            else -> {
                // Example: with A pending, push(B) leaves C pending and adds no history if
                // merge(A, B) returns C; if it returns null, A is pushed onto history and B
                // becomes pending.
                when (val snapshot = SnapshotMerger.merge(current, value)) {
                    null -> {
                        flushSnapshot()
                        currentValue = value
                    }

                    else -> currentValue = snapshot
                }
            }
        }
    }

    /**
     * Leaves currentValue null in every case, so a following push starts a new pending value.
     */
    private fun flushSnapshot() {
        val current = Snapshot.withoutReadObservation { currentValue }
        if (current != null) {
            snapshotState.push(current)
        }
        currentValue = null
    }

    fun undoWith(callback: SnapshotCallback) {
        // When only a pending value exists, the flush turns it into a history entry first, so that
        // pending edit is the one undone.
        if (isRemovable()) return
        // Commits any pending value to history before undoing.
        flushSnapshot()
        SnapshotApplier.undo(callback, snapshotState.undo())
    }

    fun redoWith(callback: SnapshotCallback) {
        // Same guard as undoWith written the other way round: it returns only when both history
        // and the pending value are empty.
        if (!hasContent()) return
        flushSnapshot()
        SnapshotApplier.redo(callback, snapshotState.redo())
    }

    companion object {

        /**
         * Outer saved form is a two-element list: the saved pending value, which may be null, then
         * the saved history.
         */
        object StateSaver : Saver<OverlayStateHolder, Any> {

            // Saved layout: [limit, undo size, redo size, undo items..., redo items...]
            private val saver: Saver<SnapshotStateLists<SnapshotValue>, Any> = run {
                val valueSaver = SnapshotValue.valueSaver()
                object : Saver<SnapshotStateLists<SnapshotValue>, Any> {
                    override fun SaverScope.save(value: SnapshotStateLists<SnapshotValue>): Any = value.run {
                        saveLists(this@save, value)
                    }

                    override fun restore(value: Any): SnapshotStateLists<SnapshotValue> {
                        // The casts and indices assume exactly the layout saveLists writes; any
                        // other shape throws.
                        val list = value as List<*>
                        val limit = list[0] as Int
                        val undoSize = list[1] as Int
                        val redoSize = list[2] as Int

                        // items start after the three header entries
                        val offset = 3
                        // Example: limit 100, two undo items and one redo item save as [100, 2, 1,
                        // u0, u1, r0], so undo items are read at 3 and 4 and the redo item at 2 +
                        // 3 = 5.
                        val undoIndices = 0 until undoSize
                        val redoIndices = 0 until redoSize
                        return SnapshotStateLists(
                            undo = with(valueSaver) {
                                // Both the stored entry and its restored result must be non-null,
                                // otherwise the !! throws.
                                undoIndices.map { i -> restore(list[i + offset]!!)!! }
                            },
                            redo = redoIndices.map { i -> valueSaver.restore(list[i + undoSize + offset]!!)!! },
                            limit = limit,
                        )
                    }

                    private fun saveLists(
                        scope: SaverScope,
                        lists: SnapshotStateLists<SnapshotValue>,
                    ): List<Any?> = buildList<Any?> {
                        // Inside with(valueSaver), scope.save resolves to valueSaver's save, so
                        // each item is stored in its own saved form.
                        with(valueSaver) {
                            // meta
                            add(lists.limit)
                            // The sizes are written before the items so restore can split the flat
                            // list without markers.
                            add(lists.undo.size)
                            add(lists.redo.size)
                            // undo + redo
                            lists.undo.forEach { add(scope.save(it)) }
                            lists.redo.forEach { add(scope.save(it)) }
                        }
                    }
                }
            }

            override fun SaverScope.save(value: OverlayStateHolder): Any? = value.run {
                saveState(this@save, value)
            }

            override fun restore(value: Any): OverlayStateHolder {
                val list = value as List<*>
                // Index 0 may be null when nothing was pending; index 1 must hold the saved
                // history.
                return OverlayStateHolder(
                    current = list[0]?.let { SnapshotValue.valueSaver().restore(it) },
                    snapshotState = saver.restore(list[1]!!)!!,
                )
            }

            private fun saveState(
                scope: SaverScope,
                stateHolder: OverlayStateHolder
            ): List<Any?> {
                val value = stateHolder.currentValue
                val savedValue = value?.let {
                    with(SnapshotValue.valueSaver()) {
                        scope.save(it)
                    }
                }

                val value1 = stateHolder.snapshotState
                return listOf(
                    savedValue,
                    with(saver) {
                        scope.save(value1)
                    },
                )
            }

        }


    }

}
