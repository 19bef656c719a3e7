/*
 * Adds null checks to the base class setters: getClass() throws on a null owner or store before
 * the value is passed on.
 */
package unnamed;

import android.content.Context;

public class ContextRouter extends ContextRouterBase {
    public ContextRouter(final Context context) {
        super(context);
    }

    @Override
    public final void setLifecycleOwner(final LifecycleOwner owner) {
        owner.getClass();
        super.setLifecycleOwner(owner);
    }

    @Override
    public final void setViewModelStore(final ViewModelStore viewModelStore) {
        viewModelStore.getClass();
        super.setViewModelStore(viewModelStore);
    }
}
