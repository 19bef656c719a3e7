package unnamed;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/** Base fragment that wraps its context and injects itself when attached. */
abstract class ContextInjectedFragment extends SafeDialogFragment implements ExtendedTracker {
    // ContextWrapper for the component manager and layout inflater to share
    private ContextWrapper contextWrapper;
    // Whether the wrapper is still returned when super.getContext() is null
    private boolean needsContextFix = false;
    // Lazily created
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * The wrapper is created only once, from the first non-null base context; needsContextFix is
     * read at the same moment and never changes afterwards.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            needsContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Gets the component manager for Hilt, which manages getting the component for the fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The volatile field lets later calls skip the lock. The second
        // check inside the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager. This method can be overridden to change the behavior of the
     * component manager, but this should be used with caution.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment through the generated component, only once.
     */
    protected void inject() {
        // The flag is set before injecting. The two onAttach overloads can both run, and the
        // fragment is still injected only once.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent())
                    .injectFragment((WhatsNewDialog2) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Once detached, this returns null. If needsContextFix was set, it keeps returning the
        // wrapper kept from the first attach instead.
        if (super.getContext() == null && !needsContextFix) {
            return null;
        }

        // Make sure ContextWrapper is created before returning the context
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is kept across attaches. Attaching again to a different activity fails this
        // check.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // The wrapper must exist before inject() runs.
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater gives views inflated by this fragment the component-aware context
        // rather than the plain one.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * Returns the generated component held by the component manager.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        // Same steps as the Activity overload. The injected flag keeps a second call from
        // injecting again.
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }
}
