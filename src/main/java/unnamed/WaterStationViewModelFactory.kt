/*
 * Creates the three water station view models by asking the app's singleton component for them,
 * matching the requested class exactly; the map view model also gets a saved state handle built
 * from the creation extras.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/** Makes the water station screens' view models from the app component. */
class WaterStationViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

    /**
     * The branch result is a ViewModel and is cast to T, which holds because each branch matches
     * its own class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The Application must be a component manager whose component is this singleton component,
        // or the casts throw.
        val component = (app as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC
        // Only exact class matches are made; a subclass or any other class ends in the
        // IllegalArgumentException.
        return when (modelClass) {
            WaterStationListViewModel::class.java -> component.waterStationListViewModel()
            WaterStationMapViewModel::class.java -> component.waterStationMapViewModel(extras.createSavedStateHandle())
            WaterStationViewModel::class.java -> component.waterStationViewModel()
            else -> throw IllegalArgumentException("Unknown view model " + modelClass.name)
        } as T
    }
}
