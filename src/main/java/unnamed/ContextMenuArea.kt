/*
 * Connects a TextSelectionController to a context menu in one of two ways, chosen by
 * FoundationFlags.modifierContextMenu. With the flag set, a gesture modifier passes the
 * controller's current text, selection and tap position to its menu launcher. Otherwise a
 * remembered ContextMenuState drives ContextMenuArea. Each time the menu opens, it recomputes
 * which items are available into a shared MutableState, the menu builder reads that state, and
 * chosen actions run on the composition's coroutine scope.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Shows the context menu of [area], either through a gesture modifier or through a
 * [ContextMenuState], depending on [FoundationFlags.modifierContextMenu].
 */
@Composable
fun CommonContextMenuArea(area: TextSelectionController, enabled: Boolean, content: @Composable () -> Unit) {
    if (FoundationFlags.modifierContextMenu) {
        val modifier = if (enabled) {
            // Remembering the lambda keyed on area keeps one callback across recompositions and
            // replaces it only when a different controller is passed in.
            ModifierDefaults.contextMenuGestures(
                remember(area) {
                    { position ->
                        area.refreshState()
                        // refreshState runs first so the snapshot read here is current; when
                        // getMenuLauncher returns null, the gesture does nothing.
                        area.getMenuLauncher()?.open(
                            area.getState().getSnapshot().getText(),
                            area.getState().getSnapshot().getSelection(),
                            position
                        )
                    }
                }
            )
        } else {
            // When disabled, the bare ModifierDefaults adds no context-menu gestures.
            ModifierDefaults
        }
        ContextMenuContainer(modifier, content)
    } else {
        val menuState = remember { ContextMenuState() }
        val coroutineScope = rememberCoroutineScope()
        // Starts at None, so until the first availability check finishes the builder sees no item
        // as available.
        val selectionState = remember {
            mutableStateOf(MenuItemsAvailability.None)
        }

        val onContextMenuActionHandler = remember(coroutineScope) {
            { selection: TextSelectionController, action: ContextMenuAction ->
                launchActionHandler(coroutineScope, selection, action)
            }
        }

        val menuBuilder = contextMenuBuilder(area, menuState, selectionState, onContextMenuActionHandler)

        val dismissMenu = remember {
            { menuState.dismissMenu() }
        }

        // Passed as onOpen: despite its name, it only recomputes item availability each time the
        // menu opens.
        val selectAllCallBack = remember(coroutineScope, area) {
            { launchSelectAll(coroutineScope, selectionState, area) }
        }

        ContextMenuArea(
            menuState,
            dismissMenu,
            menuBuilder,
            enabled = enabled,
            onOpen = selectAllCallBack,
            content = content
        )
    }
}

private fun launchSelectAll(
    coroutineScope: CoroutineScope,
    selectionState: MutableState<MenuItemsAvailability>,
    area: TextSelectionController,
) {
    // UNDISPATCHED starts the body at once on the calling thread up to its first suspension,
    // rather than waiting for a dispatch.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        selectionState.value = selectionStateOf(area)
    }
}

private fun launchActionHandler(
    coroutineScope: CoroutineScope,
    area: TextSelectionController,
    action: ContextMenuAction,
) {
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
        when (action) {
            ContextMenuAction.Cut -> area.cut()
            ContextMenuAction.Copy -> area.copy(false)
            ContextMenuAction.Paste -> area.paste()
            ContextMenuAction.SelectAll -> area.selectAll()
            ContextMenuAction.Autofill -> area.autofill()
        }
    }
}

/**
 * Refreshes the controller before querying so all five flags reflect the refreshed state; they go
 * to MenuItemsAvailability in copy, cut, paste, select-all, autofill order.
 */
suspend fun selectionStateOf(area: TextSelectionController) : MenuItemsAvailability {
    area.refreshState()
    val canCopy = area.canCopy()
    val canCut = area.canCut()
    val canPaste = area.canPaste()
    val canSelectAll = area.canSelectAll()
    val canAutofill = area.canAutofill()
    return MenuItemsAvailability(
        canCopy, canCut, canPaste, canSelectAll, canAutofill
    )
}
