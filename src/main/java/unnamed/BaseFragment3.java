/*
 * Gives WeatherAlertDetailsFragment fragment-scoped injection: on attach a context wrapper tied to
 * this fragment is built from the host's context, and the component, made once under a lock,
 * injects the fragment. getContext and the layout inflater hand out wrappers, so the fragment and
 * its inflated views work through them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the weather alert details that injects its fields once it is attached.
 */
public abstract class BaseFragment3 extends Fragment implements ExtendedTracker {

    /**
     * Wraps the host's context with this fragment; stays null until the first attach and is then
     * kept for later calls.
     */
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix = false;

    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /** The wrapper and the flag are built only once, on the first call. */
    private void initializeInjector() {
        if (contextWrapper == null) {
            // Uses super.getContext(), since the overridden getContext would call back into this
            // method before the wrapper exists.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Made on first use: the fragment's component, from its activity's. */
    public final FragmentComponentManager componentManager() {
        // Checked twice: the volatile field lets a built manager be read without the lock, and the
        // check inside the lock stops two threads from each making one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    // Returns null while detached, unless the context fix is disabled
    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        } else {
            initializeInjector();
            return this.contextWrapper;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when the fragment, already wrapped for one activity, is attached to another, since
        // the kept wrapper and injected fields would still belong to the first.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeInjector();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeInjector();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get a wrapper of the inflater's context tied to
        // this fragment.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    // Runs once, although both onAttach overloads call it
    protected void inject() {
        if (!injected) {
            injected = true;
            ((WeatherAlertDetailsFragmentInjector) ((ExtendedTracker) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectWeatherAlertDetailsFragment((WeatherAlertDetailsFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
