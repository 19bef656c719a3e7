/*
 * Exposes, as Compose state, whether a drag is under way on an interaction source. A remembered
 * flag is updated by an effect that collects the source's interactions and restarts when the
 * source changes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

object DragInteractionUtils {

    @Composable
    fun collectIsDraggedAsState(interactionSource: d88): State<Boolean> {
        val isDragged: MutableState<Boolean> = remember { mutableStateOf(false) }

        LaunchedEffect(interactionSource) {
            // Drags that have started and are not yet stopped or cancelled
            val dragInteractions: MutableList<rs4> = mutableListOf()

            interactionSource.a().collect { interaction: c88 ->
                when (interaction) {
                    is rs4 -> {
                        dragInteractions.add(interaction)
                    }
                    is ss4 -> {
                        // Removes the earlier interaction this event refers to; if it is not in
                        // the list, nothing changes.
                        dragInteractions.remove(interaction.a())
                    }
                    is qs4 -> {
                        dragInteractions.remove(interaction.a())
                    }
                }
                // Set after every event, so overlapping drags keep it true until the last one
                // ends.
                isDragged.value = dragInteractions.isNotEmpty()
            }
        }
        return isDragged
    }
}
