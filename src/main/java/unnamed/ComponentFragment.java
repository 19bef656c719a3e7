/*
 * Base for dialog fragments that join a Hilt component. On attach it wraps the host context with
 * the fragment's component, reuses that wrapper for getContext and for a cloned layout inflater,
 * and then injects once through the generated component. The component manager is created lazily,
 * only once and under a lock, and generatedComponent reads through it, so injection relies on that
 * manager. Protected helpers give subclasses the app's analytics and a settings store built from
 * the current context.
 */
package unnamed;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.locations.ui.IconPickerDialog;

public abstract class ComponentFragment extends SafeDialogFragment implements ExtendedTracker {

  private ContextWrapper contextWrapper;
  private boolean contextReady;

  @Override
  public Context getContext() {
    // Returns null only while there is no base context and the getContext fix flag was not found
    // disabled; once that flag is set, the cached wrapper keeps being returned after detach.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeContext() {
    if (contextWrapper == null) {
      // Built only on the first call, so later attaches reuse the same wrapper; the flag is read
      // from the base context at that moment.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A reattach to a different activity fails here, because the cached wrapper would still point
    // at the old one.
    Preconditions.checkArgument(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get the component wrapper as their context.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock keeps two threads from creating two.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** The app's analytics. */
  protected AnalyticsManager getAnalytics() {
    // Throws unless the application is an AppClass; requireContext also throws when the fragment
    // is not attached.
    return ((AppClass) requireContext().getApplicationContext()).getAnalyticsManager();
  }

  /** The app's stored settings and usage counters. */
  protected AppSettingsStore getAppSettings() {
    // Builds a new store on each call.
    return new AppSettingsStore(requireContext());
  }

  private boolean injected = false;

  protected void injectIfNeeded() {
    // Only an activity that holds a component (an entry point) can back the fragment's; the map
    // and the places screen, which open the icon picker, hold none.
    if (!injected && getHost() instanceof GeneratedComponentManager) {
      // Set before the call, so the other onAttach path cannot inject a second time.
      injected = true;
      ((LocationSelectionListener2) generatedComponent()).onLocationPicked((IconPickerDialog) UnsafeCasts.unsafeCast(this));
    }
  }
}
