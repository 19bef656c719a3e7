/*
 * Overrides key-event sending so each KeyEvent goes to the input method manager's
 * dispatchKeyEventFromInputMethod for the target view.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class KeyEventInputConnection extends ViewInputConnection {
    public KeyEventInputConnection(final View targetView) {
        super(targetView);
    }

    @Override
    public void sendKeyEvent(final KeyEvent event) {
        getInputMethodManager().dispatchKeyEventFromInputMethod(getTargetView(), event);
    }
}
