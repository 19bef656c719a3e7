package unnamed

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the species report dialog: its view model is made with the app component's species server
 * and connection check, as Hilt's factory would.
 */
abstract class BaseDialogFragment4 : BaseDialogFragment() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                val component = (requireActivity().application as GeneratedComponentManager<*>).generatedComponent()
                (component as DaggerAppComponent.SingletonC).speciesReportViewModel()
            }
        }
}
