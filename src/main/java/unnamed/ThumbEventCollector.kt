/*
 * Keeps a snapshot list of the presses and drags still in progress. UI that reads the list
 * recomposes when it changes, and a non-empty list means a press or drag is under way.
 */
package unnamed

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class ThumbEventCollector(
    private val list: SnapshotStateList<Interaction>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> {
                list.add(value)
            }
            is PressInteraction.Release -> {
                // A release carries its press, and removing that same object ends it; other
                // interaction types, such as hover, fall through unhandled.
                list.remove(value.press)
            }
            is PressInteraction.Cancel -> {
                list.remove(value.press)
            }
            is DragInteraction.Start -> {
                list.add(value)
            }
            is DragInteraction.Stop -> {
                list.remove(value.start)
            }
            is DragInteraction.Cancel -> {
                list.remove(value.start)
            }
        }
    }
}
