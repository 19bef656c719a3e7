package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Makes the species screens' view models with the app component's repositories, as Hilt's factory
 * would (the app's component is written by hand, with no annotation processing).
 */
class SpeciesViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = (app as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC
        return when (modelClass) {
            FavouriteViewModel::class.java -> component.favouriteViewModel()
            RegulationMapViewModel::class.java -> component.regulationMapViewModel()
            SpeciesRegionsViewModel::class.java -> component.speciesRegionsViewModel()
            else -> component.speciesViewModel()
        } as T
    }
}
