/*
 * Singleton with no state that starts an action mode by passing the callback and type straight to
 * View.startActionMode.
 */
package unnamed;

import android.view.ActionMode;
import android.view.View;

public final class ActionModeStarter {

  public static final ActionModeStarter INSTANCE = new ActionModeStarter();

  private ActionModeStarter() {
  }

  public final ActionMode startActionMode(View view, ActionMode.Callback callback, int type) {
    return view.startActionMode(callback, type);
  }
}
