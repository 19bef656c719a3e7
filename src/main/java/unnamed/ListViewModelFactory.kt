package unnamed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.database.FishingDataManager
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

/**
 * Makes the places list's view models with their dependencies from the app, as Hilt's factory
 * would: a page's LocationsViewModel through the creation callback the page puts in the extras
 * (its LocationsViewModel.Factory), the screen's search and sort models, and the others as the default
 * factory does.
 */
class ListViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

    private val fallback = ViewModelProvider.AndroidViewModelFactory.getInstance(app)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val callback = extras[HiltViewModelFactory.CREATION_CALLBACK_KEY]
        return when {
            modelClass == LocationsViewModel::class.java && callback != null ->
                callback.invoke(locationsViewModelFactory()) as T
            modelClass == FishSearchViewModel::class.java ->
                FishSearchViewModel(FishingDataManager.getInstance(app)) as T
            modelClass == LocationListSortViewModel::class.java ->
                LocationListSortViewModel(AppSettingsStore(app), (app as AppClass).analyticsManager) as T
            else -> fallback.create(modelClass, extras)
        }
    }

    private fun locationsViewModelFactory() = object : LocationsViewModel.Factory {
        override fun create(locationsType: CatchRequestFactory.LocationType, initialUserLocation: android.location.Location?) =
            LocationsViewModel(
                locationsType,
                initialUserLocation,
                app,
                LocationSorter(),
                AppSettingsStore(app),
                FishingDataManager.getInstance(app),
                UnitFormatter(app),
                RelativeDateFormatter(app),
            )
    }
}
