package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import com.melvenix.fishingpoints.locations.ui.IconPickerDialog;

public abstract class ComponentFragment extends SafeDialogFragment implements ExtendedTracker {

  private ContextWrapper contextWrapper;
  private boolean contextReady;

  @Override
  public Context getContext() {
    // Returns null only when there is no base context and no earlier context check succeeded;
    // otherwise the cached wrapper is returned.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.create(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeContext() {
    // The wrapper is built once and then reused, even across later attaches.
    if (contextWrapper == null) {
      contextWrapper = ComponentManager.create(super.getContext(), this);
      contextReady = ContextCheck.checkContext(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The cached wrapper is tied to the first activity, so attaching to a different activity fails
    // this check.
    Preconditions9.checkArgument(wrapper == null || ComponentManager.getActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    // Clones the inflater so views inflated by this fragment see the component-aware context.
    return localInflater.cloneInContext(ComponentManager.cloneInflater(localInflater, this));
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  /**
   * Returns the component manager, creating it once under a lock.
   */
  public final ComponentManager getComponentManager() {
    // Double-checked locking: the field is volatile, so a thread that skips the lock still sees a
    // fully built manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private volatile ComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  private boolean injected = false;

  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so whichever onAttach overload runs second does not inject again.
      injected = true;
      ((LocationSelectionListener2) generatedComponent()).onLocationPicked((IconPickerDialog) ComponentHolder.unwrap(this));
    }
  }
}
