/*
 * Implements InputSession for one view. Restart, the active check and cursor anchor updates go to
 * the system InputMethodManager for that view, while showing and hiding the keyboard go to a
 * HandwritingHelper built on the same view.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.InputMethodManager

import kotlin.LazyThreadSafetyMode

class InputMethodHandler(private val view: View) : InputSession {
    /**
     * The service is looked up on first use. NONE mode adds no locking, so the handler must be
     * used from a single thread.
     */
    private val inputMethodManager by lazy(LazyThreadSafetyMode.NONE) {
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
    private val keyboardHelper = HandwritingHelper(view)

    override fun restartInput3() {
        inputMethodManager.restartInput(view)
    }

    override fun showKeyboard() {
        keyboardHelper.show()
    }

    override fun hideKeyboard() {
        keyboardHelper.hide()
    }

    override fun isActive(): Boolean = inputMethodManager.isActive(view)

    override fun updateCursorAnchorInfo(info: CursorAnchorInfo) {
        inputMethodManager.updateCursorAnchorInfo(view, info)
    }
}
