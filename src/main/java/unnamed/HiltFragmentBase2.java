/*
 * Hilt base for a dialog fragment that wraps its context and injects dependencies on attach. Both
 * onAttach overloads create the context wrapper lazily and then call injectOnce. injectOnce
 * resolves the generated component through a lazily created, double-checked component manager and
 * injects this fragment as a CatchPhotoDialogFragment. getContext and onGetLayoutInflater hand out
 * Hilt wrappers, so callers and inflated views see the injecting context.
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

public abstract class HiltFragmentBase2 extends SafeDialogFragment implements ExtendedTracker {
  private ContextWrapper hiltContextWrapper;
  private boolean contextInjected = false;

  /** The Hilt component manager of the fragment. */
  private volatile FragmentComponentManager componentManager;

  /** The lock for changing componentManager. */
  private final Object componentLock = new Object();

  /** Flag that indicates if the Hilt Fragment is injected. */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectOnce();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Rejects reattachment to a different activity: an existing wrapper must lead back to the same
    // activity, because the wrapper is only ever built once.
    ContextWrapper wrapper = hiltContextWrapper;
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not "
            + "be retained.");

    initContextWrapper();
    injectOnce();
  }

  @Override
  public Context getContext() {
    // Return null if not attached
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    // Creates the wrapper on first request if onAttach has not already done so.
    initContextWrapper();
    return hiltContextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private void initContextWrapper() {
    if (hiltContextWrapper == null) {
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When the get-context fix is disabled, this flag makes getContext keep returning the
      // wrapper even after the base context becomes null.
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Get the Hilt component manager used to implement Hilt in Fragment.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unsynchronized fast path see a fully
    // built manager, and the lock ensures only one manager is created.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates a FragmentComponentManager instance for Fragment. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    // The flag is set before injecting, so when both onAttach overloads run for one attach,
    // injection still happens only once.
    if (!injected) {
      injected = true;
      ((CatchPhotoDialogFragmentInjector) generatedComponent()).injectCatchPhotoDialogFragment((CatchPhotoDialogFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so that view models can receive Hilt injection.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
