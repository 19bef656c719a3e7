package unnamed

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the prediction report dialog: its view model, the report's repository, is made with the
 * app component's fish ID server and user account, as Hilt's factory would.
 */
abstract class BaseDialogFragment6 : BaseDialogFragment() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                val component = (requireActivity().application as GeneratedComponentManager<*>).generatedComponent()
                (component as DaggerAppComponent.SingletonC).predictionReportRepository()
            }
        }
}
