/*
 * Hilt base for a dialog fragment. It builds a FragmentComponentManager lazily, wraps the host
 * context in a Hilt context wrapper, and injects itself as CatchLengthDialog the first time it is
 * attached. getContext and onGetLayoutInflater both hand out Hilt-wrapped contexts, so views and
 * view models resolve through the fragment component. Injection casts this to CatchLengthDialog,
 * so the running instance must be of that type.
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

public abstract class HiltDialogFragmentBase extends SafeDialogFragment implements ExtendedTracker
{
	private ContextWrapper contextWrapper;
	/**
	 * Read from FragmentGetContextFix. When true, getContext keeps returning the wrapper even
	 * after super.getContext() has become null.
	 */
	private boolean disableContext;

	private volatile FragmentComponentManager componentManager;
	private final Object lock = new Object();
	/**
	 * Both onAttach overloads call inject, and this flag keeps injection to a single time.
	 */
	private boolean injected;

	public HiltDialogFragmentBase() {
		disableContext = false;
		injected = false;
	}

	/**
	 * Built on first attach and then reused. onAttach(Activity) checks that a later attach
	 * resolves to the same activity.
	 */
	private void ensureContext() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final Object generatedComponent() {
		return this.getComponentManager().generatedComponent();
	}

	public final FragmentComponentManager getComponentManager() {
		// Double-checked locking on a volatile field, so at most one FragmentComponentManager is created
		// per fragment.
		if (this.componentManager == null) {
			synchronized(this.lock) {
				if (this.componentManager == null) {
					this.componentManager = this.createComponentManager();
				}
			}
		}

		return this.componentManager;
	}

	/**
	 * Overridable factory that getComponentManager calls at most once.
	 */
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void inject() {
		if (!this.injected) {
			this.injected = true;
			((ComponentEntryPoint)this.generatedComponent()).injectCatchLengthDialog((CatchLengthDialog) UnsafeCasts.unsafeCast(this));
		}
	}

	// A detached fragment has no context unless the context fix is disabled.
	@Override
	public Context getContext() {
		if (super.getContext() == null && !this.disableContext) {
			return null;
		}
		this.ensureContext();
		return this.contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails when an existing wrapper belongs to a different activity, which happens when the
		// fragment is reattached after being retained.
		Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.ensureContext();
		this.inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
	{
		// Wraps the inflater's context so that views inflated through it can reach the fragment
		// component.
		LayoutInflater cloned = super.onGetLayoutInflater(savedInstanceState);

		android.content.Context hiltWrapped = FragmentComponentManager.createContextWrapper(cloned, this);

		return cloned.cloneInContext(hiltWrapped);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context wrapper is set up before injection, in the same order as the Activity
		// overload.
		this.ensureContext();
		this.inject();
	}
}
