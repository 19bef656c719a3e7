package unnamed

import android.content.Context
import androidx.appcompat.app.AppCompatDialogFragment
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Hilt base of the water station report dialog: the app component injects it once, when it first
 * attaches; it hands its sender the account's tokens and the server settings.
 */
abstract class BaseDialogFragment7 : AppCompatDialogFragment() {
    private var injected = false

    private fun component(): DaggerAppComponent.SingletonC =
        (requireContext().applicationContext as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            if (this is WaterStationReportFragment) component().injectWaterStationReportFragment(this)
        }
    }

    fun getAuthRepository(): TokenManager = component().tokenManager()

    fun getSettingsRepository(): ApiConfig = ApiConfig(requireContext())
}
