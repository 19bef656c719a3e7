/*
 * Builds a Hilt ViewModelProvider.Factory inside a composable. If the owner supplies a default
 * factory, it reads the local Context from the composition and wraps that default factory with
 * HiltFactories.createFactory; otherwise it returns null. Trace start and end calls bracket the
 * work only while a compose trace is active.
 */
package unnamed;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

public abstract class HiltViewModelFactoryKt {
   public static final ViewModelProvider.Factory createHiltViewModelFactory(ViewModelStoreHolder owner, ComposerAccess composer, int changed) {
      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventStart(461998650, changed, -1, "androidx.hilt.lifecycle.viewmodel.compose.createHiltViewModelFactory (HiltViewModel.kt:83)");
      }

      ViewModelProvider.Factory factory;
      Context localContext;
      if (owner instanceof HasDefaultViewModelProviderFactory) {
         // Each branch opens and closes its own keyed group so the composer's slot structure stays
         // consistent when the branch taken changes between compositions.
         composer.startGroup(-1968186822);
         localContext = (Context)composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
         factory = HiltFactories.createFactory(localContext, ((HasDefaultViewModelProviderFactory)owner).getDefaultViewModelProviderFactory());
         composer.endGroup();
      } else {
         composer.startGroup(-1968008324);
         composer.endGroup();
         factory = null;
      }

      if (ComposerTracing.isTraceInProgress()) {
         ComposerTracing.traceEventEnd();
      }

      return factory;
   }
}
