/*
 * Turns the current text field and layout state into CursorAnchorInfo and sends it through
 * inputConnection, following cursor-update requests from an input method. applyFlags decodes the
 * request flags into four include switches. updateState then stores them, can send one snapshot at
 * once, and starts or stops a coroutine that re-sends the info whenever the observed snapshot
 * state changes. The anchorInfo getter, the builder, transformMatrix and matrixValues are shared
 * by both paths, so each build overwrites the previous contents of these objects.
 */
package unnamed

import android.graphics.Matrix
import android.os.Build
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.InputConnection

class AnchorInfoController(
    private val layoutSource: TextFieldState,
    private val selectionSource: TextLayoutState,
    private val inputConnection: InputConnectionDelegate,
    private val scope: CoroutineScope
) {

    /**
     * Non-null only while monitoring is on; updateCollectionJob launches and cancels it.
     */
    private var collectionJob: CoroutineJob? = null
    private val anchorInfoBuilder = CursorAnchorInfo.Builder()
    private val transformMatrix = Matrix()
    private val matrixValues = Matrix4.create()

    private var enabled = false
    private var pendingUpdate = false
    private var includeInsertionMarker = false
    private var includeCharacterBounds = false
    private var includeEditorBounds = false
    private var includeVisibleLineBounds = false

    /**
     * Null whenever any of the three coordinates is missing or no longer valid, or no layout
     * exists yet, and callers then send nothing. Because it is read inside snapshotFlow, each
     * snapshot state it reads becomes a trigger for a new value.
     */
    private val anchorInfo: CursorAnchorInfo?
        get() {
            val density = selectionSource.density?.takeIf(LayoutCoordinates::isValid)
                ?: return null
            val startBounds = selectionSource.topCoordinates?.takeIf(LayoutCoordinates::isValid)
                ?: return null
            val endBounds = selectionSource.bottomCoordinates?.takeIf(LayoutCoordinates::isValid)
                ?: return null
            val layoutResult = selectionSource.layoutState ?: return null
            val value = layoutSource.text

            // Copy the transform of [density] into the framework matrix.
            matrixValues.reset()
            density.writeMatrixTo(matrixValues)
            transformMatrix.setMatrix(matrixValues)

            val localOffset = Offset.Zero

            // Map the bounds of both coordinates into the local space of [density].
            var topLeft = startBounds.toRect()
            // Both rectangles are shifted by the offset of their coordinates relative to density,
            // so they share one space with transformMatrix.
            topLeft = topLeft.translate(density.relativeOffset(startBounds, localOffset))
            var bottomRight = endBounds.toRect()
            bottomRight = bottomRight.translate(density.relativeOffset(endBounds, localOffset))

            return anchorInfoBuilder.build(
                value,
                value.selection,
                value.composition,
                layoutResult,
                transformMatrix,
                topLeft,
                bottomRight,
                includeInsertionMarker,
                includeCharacterBounds,
                includeEditorBounds,
                includeVisibleLineBounds
            )
        }

    /**
     * Below API 33 the filter flags are ignored, and only the marker and character bounds are
     * included. From 33, no filter bit means everything the level supports. For example, MONITOR
     * alone on API 34 gives all four true, on 33 the line bounds stay false, and
     * FILTER_CHARACTER_BOUNDS alone gives only character bounds.
     */
    fun applyFlags(flags: Int) {
        val immediate = (flags and InputConnection.CURSOR_UPDATE_IMMEDIATE) != 0
        val enabled = (flags and InputConnection.CURSOR_UPDATE_MONITOR) != 0
        // The four-element list from quad is unpacked by position, so its order must match these
        // names.
        val (marker, charBounds, editBounds, lineBounds) =
            when {
            Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU -> {
                val showsInsertionMarker =
                    (flags and InputConnection.CURSOR_UPDATE_FILTER_INSERTION_MARKER) != 0
                val showsCharacterBounds =
                    (flags and InputConnection.CURSOR_UPDATE_FILTER_CHARACTER_BOUNDS) != 0
                val showsEditorBounds =
                    (flags and InputConnection.CURSOR_UPDATE_FILTER_EDITOR_BOUNDS) != 0
                val lineBounds = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    (flags and InputConnection.CURSOR_UPDATE_FILTER_VISIBLE_LINE_BOUNDS) != 0
                } else {
                    false
                }
                val hasAnyFilter =
                    showsInsertionMarker || showsCharacterBounds || showsEditorBounds || lineBounds
                // Without any filter, include everything this API level supports.
                if (!hasAnyFilter) {
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {                        quad(true, true, true, true)
                    } else {
                        quad(true, true, true, false)
                    }
                } else {
                    quad(showsInsertionMarker, showsCharacterBounds, showsEditorBounds, lineBounds)
                }
            }
            else -> quad(true, true, false, false)
        }
        updateState(immediate, enabled, marker, charBounds, editBounds, lineBounds)

    }

    private fun updateState(
        immediate: Boolean,
        enabled: Boolean,
        marker: Boolean,
        charBounds: Boolean,
        editBounds: Boolean,
        lineBounds: Boolean
    ) {
        // The switches are stored before the immediate send, so that snapshot already honours the
        // new filters.
        includeInsertionMarker = marker
        includeCharacterBounds = charBounds
        includeEditorBounds = editBounds
        includeVisibleLineBounds = lineBounds
        if (immediate) {
            pendingUpdate = true
            anchorInfo?.let { builtAnchorInfo ->
                inputConnection.updateCursorAnchorInfo(builtAnchorInfo)
            }
        }
        // Assigned after the immediate send and before updateCollectionJob, which reads this field
        // to decide whether to launch or cancel.
        this.enabled = enabled
        updateCollectionJob()
    }

    private fun updateCollectionJob() {
        val enabled = enabled
        val currentJob = collectionJob
        if (enabled) {
            // An already running job is kept rather than restarted, so repeated monitor requests
            // do not create duplicate senders.
            if (currentJob?.isActive == true) return
            val scope = scope
            // UNDISPATCHED runs the coroutine in the caller until it first suspends, so the first
            // value is read during this call. snapshotFlow emits the current value, then a new one
            // after changes to the state it read, and nulls are dropped rather than sent.
            collectionJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                snapshotFlow { anchorInfo }
                    .buffer(1)
                    .filterNotNull()
                    .collect { anchorInfo ->
                        inputConnection.updateCursorAnchorInfo(anchorInfo)
                    }
            }
        } else {
            currentJob?.cancel()
            collectionJob = null
        }
    }

private fun quad(
    includeInsertionMarker: Boolean,
    includeCharacterBounds: Boolean,
    includeEditorBounds: Boolean,
    includeVisibleLineBounds: Boolean
): MutableList<Boolean> =
    mutableListOf(
        includeInsertionMarker,
        includeCharacterBounds,
        includeEditorBounds,
        includeVisibleLineBounds
    )

}
