/*
 * Binds a View to the system AutofillManager and to the autofill id of the view's autofillable
 * node, and fails construction when either cannot be obtained. The getters expose these together
 * with the ResultRegistry passed in, and AutofillEventObserver registers through
 * getAutofillManager.
 */
package unnamed;

import android.view.View;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillManager;

public final class AutofillHelper implements AutofillTarget {
    private final AutofillManager autofillManager;
    private final View view;
    private final ResultRegistry callbackHolder;
    private AutofillId autofillId;

    public AutofillHelper(View view, ResultRegistry callbackHolder) {
        super();
        this.view = view;
        this.callbackHolder = callbackHolder;

        // The service is looked up from the view's own Context; when it is null, construction ends
        // without a helper.
        AutofillManager systemService = this.view.getContext().getSystemService(AutofillManager.class);
        if (systemService == null) {
            AnalyticsContext.throwIllegalState("Autofill service could not be located.");
            throw null;
        }
        this.autofillManager = systemService;
        // 1 is View.IMPORTANT_FOR_AUTOFILL_YES, so the framework includes this view when it
        // collects autofill structure.
        this.view.setImportantForAutofill(1);
        Autofillable autofillable = AutofillableLookup.find(this.view);
        // Finding no autofillable and getting a null id from one lead to the same failure, and the
        // helper is never built.
        AutofillId id = ((autofillable != null) ? autofillable.getAutofillId() : null);
        if (id == null) {
            NodeDebug.throwIllegalState("Required value was null.");
            CoroutineSuspendResult.unreachable();
            throw null;
        }
        this.autofillId = id;
    }

    public final AutofillManager getAutofillManager() {
        return this.autofillManager;
    }

    public final ResultRegistry getCallbackHolder() {
        return this.callbackHolder;
    }

    public final AutofillId getAutofillId() {
        return this.autofillId;
    }

    public final View getView() {
        return this.view;
    }
}
