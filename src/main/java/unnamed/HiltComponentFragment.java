/*
 * Base dialog fragment that ties the fragment into a Hilt dependency graph. The component manager
 * is created lazily under a lock. The fragment's context is wrapped once, and on attach that setup
 * runs before inject() performs member injection once. The same wrapping is applied to layout
 * inflation and to the default ViewModel factory.
 */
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

import com.melvenix.fishingpoints.account.ui.SyncFragment;

public abstract class HiltComponentFragment extends BaseDialogFragment3 implements ExtendedTracker {
    /**
     * Volatile so that the double-checked creation in getComponentManager() gives other threads a
     * fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean contextInitialized = false;
    private final Object componentLock = new Object();
    private boolean injected = false;
    private ContextWrapper contextWrapper;


    /** The app's settings (the sync screen keeps its mobile data choice there). */
    protected AppSettingsStore settings() {
        return new AppSettingsStore(requireContext());
    }

    /**
     * Builds the wrapper only once, from the base context. The flag read here lets getContext()
     * keep returning that wrapper after the base context is gone, if the library's get-context fix
     * is disabled.
     */
    private void initializeContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // Returns null once detached, unless initializeContext() recorded the fix as disabled, in
        // which case the existing wrapper is returned.
        if (super.getContext() == null && !this.contextInitialized) {
            return null;
        }
        initializeContext();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects a re-attach to a different activity, because the existing wrapper and the
        // injected members belong to the first one.
        Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    protected void inject() {
        // The flag makes injection run once, even though both onAttach overloads call this method.
        if (!this.injected) {
            this.injected = true;
            ((AccountSelectionListener2) generatedComponent()).onAccountSelected((SyncFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflaterOnGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater over a context wrapped for this fragment, so that inflation goes
        // through the fragment's component.
        return layoutInflaterOnGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflaterOnGetLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }
}
