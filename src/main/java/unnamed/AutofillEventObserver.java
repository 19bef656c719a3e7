/*
 * Single shared AutofillManager callback that is attached to and detached from the manager held by
 * an AutofillHelper; its event handler only forwards to the framework default.
 */
package unnamed;

import android.view.View;
import android.view.autofill.AutofillManager;

public final class AutofillEventObserver extends AutofillManager.AutofillCallback {

   public static final AutofillEventObserver INSTANCE = new AutofillEventObserver();
   public static final int LOG_LEVEL;

   static {
      LOG_LEVEL = 8;
   }

   private AutofillEventObserver() {
   }

   /**
    * Register and unregister act on the helper's manager, so a callback registered through one
    * helper is removed only through a helper holding that same manager.
    */
   public final void register(AutofillHelper helper) {
      helper.getAutofillManager().registerCallback(this);
   }

   public final void unregister(AutofillHelper helper) {
      helper.getAutofillManager().unregisterCallback(this);
   }

   @Override
   public void onAutofillEvent(View view, int virtualId, int event) {
      super.onAutofillEvent(view, virtualId, event);
   }
}
