/*
 * Base class that routes editor events for one view to the system InputMethodManager: restarting
 * input, reporting selection and composing ranges, and passing cursor anchor info. The manager is
 * looked up from the view's context on first use and then cached. A HandwritingHelper for the same
 * view is created in the constructor, and reset does nothing here.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputMethodManager;

abstract class InputMethodHelper implements InputConnectionDelegate {
    private final View view;
    private final HandwritingHelper handwritingDelegate;
    private InputMethodManager inputMethodManager;

    public InputMethodHelper(View view) {
        this.view = view;
        // getView() already works here because view is assigned on the line above.
        this.handwritingDelegate = new HandwritingHelper(this.getView());
    }

    private final InputMethodManager fetchInputMethodManager() {
        // Looks up the "input_method" system service and casts the result to InputMethodManager.
        Object object = this.getView().getContext().getSystemService("input_method");
        return (InputMethodManager)object;
    }

    @Override
    public void restartInput2() {
        this.getInputMethodManager().restartInput(this.getView());
    }

    @Override
    public void updateSelection2(int selectionStart, int selectionEnd, int composingSpanStart, int composingSpanEnd) {
        this.getInputMethodManager().updateSelection(this.getView(), selectionStart, selectionEnd, composingSpanStart, composingSpanEnd);
    }

    @Override
    public void reset() {
    }

    protected final View getView() {
        return this.view;
    }

    // Looks the manager up once and caches it.
    protected final InputMethodManager getInputMethodManager() {
        InputMethodManager inputMethodManager = this.inputMethodManager;
        // A null lookup result is stored but treated as missing, so the next call tries the lookup
        // again.
        if (inputMethodManager == null) {
            inputMethodManager = this.fetchInputMethodManager();
            this.inputMethodManager = inputMethodManager;
        }
        return inputMethodManager;
    }

    @Override
    public void updateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        this.getInputMethodManager().updateCursorAnchorInfo(this.getView(), cursorAnchorInfo);
    }
}
