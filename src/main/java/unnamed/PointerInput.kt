/*
 * Adds pointer-input behaviour to a Modifier. Each of the four public extensions pairs an empty
 * debug inspector block with a selector that picks one kind of input, tap, press, hover or drag,
 * from PointerInputs. withPointerInput wraps that selector in a PointerInputElement and chains it
 * onto the receiver.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Each selector is stored once at top level, so every call passes the same lambda instance instead
 * of a new one.
 */
private val tapSelector =
    { inputs: PointerInputs ->
        inputs.tap()
    }

private val pressSelector =
    { inputs: PointerInputs ->
        inputs.press()
    }

private val hoverSelector =
    { inputs: PointerInputs ->
        inputs.hover()
    }

private val dragSelector =
    { inputs: PointerInputs ->
        inputs.drag()
    }


fun Modifier.pointerHover(): Modifier =
    withPointerInput(this, debugInspectorInfo {}, hoverSelector)

fun Modifier.pointerPress(): Modifier =
    withPointerInput(this, debugInspectorInfo {}, pressSelector)

fun Modifier.pointerDrag(): Modifier =
    withPointerInput(this, debugInspectorInfo {}, dragSelector)

fun Modifier.pointerTap(): Modifier =
    withPointerInput(this, debugInspectorInfo {}, tapSelector)

/**
 * The element is appended with then, so modifiers already on the receiver stay ahead of it in the
 * chain.
 */
private fun withPointerInput(
    modifier: Modifier,
    inspectorInfo: InspectorInfo.() -> Unit,
    f: (PointerInputs) -> PointerInput
): Modifier {
    val element = PointerInputElement(inspectorInfo, f)
    return modifier.then(element)
}
