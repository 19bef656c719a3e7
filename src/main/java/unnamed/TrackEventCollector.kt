/*
 * Collects interactions into a snapshot list that holds only the presses and drag starts not yet
 * ended, so composables that read it recompose on every change.
 */
package unnamed

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class TrackEventCollector(
    private val list: SnapshotStateList<Interaction>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> {
                list.add(value)
            }
            is PressInteraction.Release -> {
                list.remove(value.press)
            }
            is PressInteraction.Cancel -> {
                list.remove(value.press)
            }
            is DragInteraction.Start -> {
                list.add(value)
            }
            is DragInteraction.Stop -> {
                // A stop or cancel names its start, and that same start is removed; removing an
                // entry not in the list does nothing.
                list.remove(value.start)
            }
            is DragInteraction.Cancel -> {
                list.remove(value.start)
            }
        }
    }
}
