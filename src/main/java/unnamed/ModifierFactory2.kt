/*
 * Appends a modifier carrying the given callback or handler, choosing the inspector info argument
 * by InspectionMode.isEnabled.
 */
package unnamed

fun Modifier2.applyInspector(callback: (Any?) -> Unit): Modifier2 =
    this then (InspectableModifier(callback, if (InspectionMode.isEnabled) {
        { throw NullPointerException() }
    } else {
        InspectionMode.noInspectorInfo
    }))

fun Modifier2.applyFocusHandler(handler: FocusHandler): Modifier2 =
    this then (FocusHandlerModifier(handler, if (InspectionMode.isEnabled) {
        { throw NullPointerException() }
    } else {
        InspectionMode.noInspectorInfo
    }))
