/*
 * Supplies dependency injection for a settings fragment through Hilt's FragmentComponentManager.
 * On attach, ensureContext wraps the host context once, then inject asks the generated component
 * to fill in the fragment; getComponentManager creates that component lazily. getContext and the
 * inflater from onGetLayoutInflater hand out the wrapped context, so views and lookups made from
 * them see the component. The injected flag limits injection to once per instance, even if both
 * onAttach overloads run.
 */
package unnamed;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class HiltFragmentBase extends SettingsBaseFragment implements ExtendedTracker
{
	private ContextWrapper contextWrapper;
	private boolean contextRetrieved = false;
	private volatile FragmentComponentManager componentManager;
	private final Object componentManagerLock = new Object();
	private boolean injected = false;

	private void ensureContext()
	{
		if (contextWrapper == null)
		{
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// Read only on the first wrap. When true, getContext keeps returning the wrapper even
			// after the fragment's own context becomes null.
			contextRetrieved = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager getComponentManager()
	{
		// Double-checked locking: the volatile field lets the unlocked read see a fully built
		// manager, and the second check under the lock stops two threads from each creating one.
		if (componentManager == null)
		{
			synchronized (componentManagerLock)
			{
				if (componentManager == null)
				{
					componentManager = createComponentManager();
				}
			}
		}

		return componentManager;
	}

	protected FragmentComponentManager createComponentManager()
	{
		return new FragmentComponentManager(this);
	}

	@Override
	public Context getContext()
	{
		// Before attach, or after detach when the flag read in ensureContext was false, there is
		// nothing to wrap, so null is returned.
		if (super.getContext() == null && !contextRetrieved)
		{
			return null;
		}
		ensureContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	protected void inject()
	{
		if (!injected)
		{
			// Set before injecting, so any later call, including one from the other onAttach
			// overload, does nothing.
			injected = true;
			((OtherSettingsFragmentInjector) generatedComponent()).injectOtherSettingsFragment((OtherSettingsFragment) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		ContextWrapper contextWrapper = this.contextWrapper;
		// A fragment reattached to a different activity fails here, since its wrapper and
		// component are tied to the first one.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
		        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureContext();
		inject();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		ensureContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
	{
		LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
		return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
	}

	@Override
	public final Object generatedComponent()
	{
		return getComponentManager().generatedComponent();
	}
}
