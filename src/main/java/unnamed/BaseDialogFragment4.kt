package unnamed

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the species report dialog: on its first attach FieldInjector2 gives the dialog a view model
 * factory that makes its view model with the app component's species server and connection check, as
 * Hilt's factory would; the dialog's view models come from that factory.
 */
abstract class BaseDialogFragment4 : BaseDialogFragment() {

    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            val component = (requireActivity().application as GeneratedComponentManager<*>).generatedComponent()
            FieldInjector2.injectDependency(this as SpeciesReportDialog, viewModelFactory {
                initializer { (component as DaggerAppComponent.SingletonC).speciesReportViewModel() }
            })
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (this as SpeciesReportDialog).injectedDependency
}
