/*
 * Extends InputConnection with one extra no-argument method, performEditorAction.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

public interface ActionInputConnection extends InputConnection {
    void performEditorAction();
}
