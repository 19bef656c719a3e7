package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of the water station map fragment: the app component injects it once, when it first
 * attaches, and its view models come from the water stations' factory.
 */
abstract class InjectedFragment : Fragment() {
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            val component = (context.applicationContext as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC
            if (this is WaterStationMapFragment) component.injectWaterStationMapFragment(this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = WaterStationViewModelFactory(requireActivity().application)
}
