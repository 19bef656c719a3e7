/*
 * Pushes cursor-anchor details to an input session. updateFlags stores, under a lock, which
 * markers and bounds to include, and flushes at once when told the state is dirty and a selection
 * exists. A flush fills a shared matrix-value buffer from the layout provider and copies it into
 * an android Matrix. It then sends the reused builder and the stored selection, composition,
 * layout and handle positions to the session through computeCursorAnchorInfo. Flushes happen only
 * under the lock, so the reused builder, buffer and Matrix are never filled concurrently.
 */
package unnamed

import android.graphics.Matrix
import android.view.inputmethod.CursorAnchorInfo

internal class CursorAnchorUpdater(
    private val layoutProvider: gt9,
    private val session: InputSession,
) {
    private val lock = Any()
    private var isDirty = false
    private var isMonitoring = false
    private var shouldShowInsertionMarker = false
    private var shouldShowCharacterBounds = false
    private var shouldShowEditorBounds = false
    private var shouldShowLineBounds = false

    private var selection: osf? = null
    private var composition: vra? = null
    private var textLayoutResult: huf? = null
    private var handleStartPosition: wsc? = null
    private var handleEndPosition: wsc? = null

    private var onMatrixChanged: (Matrix4) -> Unit = {}

    private val builder = CursorAnchorInfo.Builder()
    private val matrixValues = Matrix4()
    private val matrix = Matrix()

    /**
     * Returns at once while the session is inactive, which leaves isDirty set so the state stays
     * marked pending.
     */
    private fun flushCurrentValue() {
        if (!session.isActive()) return
        // The callback receives the buffer before the layout provider writes into it; the default
        // callback does nothing.
        onMatrixChanged(matrixValues)
        layoutProvider.fillMatrix(matrixValues)
        matrix.setValues(matrixValues)

        // Composition, layout result and both handle positions must also be set by now, since a
        // null one throws here.
        session.updateCursorAnchorInfo(
            computeCursorAnchorInfo(
                builder = builder,
                text = selection!!,
                textLayoutResult = textLayoutResult!!,
                composition = composition!!,
                matrix = matrix,
                innerHandlePosition = handleStartPosition!!,
                outerHandlePosition = handleEndPosition!!,
                shouldShowInsertionMarker = shouldShowInsertionMarker,
                shouldShowCharacterBounds = shouldShowCharacterBounds,
                shouldShowEditorBounds = shouldShowEditorBounds,
                shouldShowLineBounds = shouldShowLineBounds
            )
        )

        isDirty = false
    }

    fun updateFlags(
        dirty: Boolean,
        monitoring: Boolean,
        insertionMarker: Boolean,
        characterBounds: Boolean,
        editorBounds: Boolean,
        lineBounds: Boolean
    ) = synchronized(lock) {
        shouldShowInsertionMarker = insertionMarker
        shouldShowCharacterBounds = characterBounds
        shouldShowEditorBounds = editorBounds
        shouldShowLineBounds = lineBounds

        // A false dirty argument never clears isDirty; it only skips the flush.
        if (dirty) {
            isDirty = dirty
            if (selection != null) {
                flushCurrentValue()
            }
        }
        isMonitoring = monitoring
    }
}
