/*
 * Base dialog fragment that works with Hilt. It swaps its context and layout inflater for wrappers
 * made by FragmentComponentManager, builds that manager lazily, and injects its dependencies when
 * it is attached. Both onAttach overloads first create the wrapper and then run injection through
 * the generated component. The view model factory is routed through Hilt's fragment factory so
 * that Hilt-provided view models can be created.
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

public abstract class HiltFragment extends BaseDialogFragment3 implements ExtendedTracker {
   private ContextWrapper contextWrapper;
   /**
    * The field is volatile so that a thread that sees a non-null manager in the unlocked check
    * also sees it fully built.
    */
   private volatile FragmentComponentManager componentManager;
   private boolean contextInjected = false;
   private final Object componentLock = new Object();
   private boolean injected = false;

   /**
    * contextInjected keeps the FragmentGetContextFix result from the first wrap; later calls leave both
    * fields unchanged.
    */
   private void initializeContext() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public final FragmentComponentManager getComponentManager() {
      // This is double-checked locking: the lock makes concurrent first calls build only one
      // manager, and later calls skip the lock.
      if (this.componentManager == null) {
         synchronized(this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   protected void inject() {
      // Both onAttach overloads call this method, and the flag limits injectScreen to one run per
      // instance.
      if (!this.injected) {
         this.injected = true;
         ((ScreenInjector)this.generatedComponent()).injectScreen((WhatsNewDialog)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public Context getContext() {
      // When the fragment is detached and the fix flag was not set, it reports no context.
      // Otherwise it returns the wrapper and creates it on first use.
      if (super.getContext() == null && !this.contextInjected) {
         return null;
      } else {
         this.initializeContext();
         return this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      // If the fragment is attached again to a different activity, the existing wrapper would
      // still point at the first one, so that case fails here.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // The cloned inflater is bound to a wrapper around the original, so views inflated by this
      // fragment see the wrapped context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initializeContext();
      this.inject();
   }
}
