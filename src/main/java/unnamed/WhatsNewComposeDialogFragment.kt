/*
 * Shows the what's-new screen in Compose inside a dialog that the user cannot cancel. Its view
 * model is built from the app's own dependency component. The view model's page events are carried
 * out as opening an activity, adding a fragment or posting a bus event, and the dialog dismisses
 * itself after each one or on any action event.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melvenix.fishingpoints.DaggerAppComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.greenrobot.eventbus.EventBus

class WhatsNewComposeDialogFragment : BaseComposeFragment() {
    /**
     * Created through the overridden defaultViewModelProviderFactory below.
     */
    val viewModel: WhatsNewViewModel by viewModels()

    // The app's component is written by hand (no Hilt processing): the view model comes from it.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                ((requireActivity().application as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponent.SingletonC).whatsNewViewModel()
            }
        }

    @Composable
    override fun ComposeContent() {
        ComposeButtons.Container {
            WhatsNewScreen(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FlowObserver.observe(this, viewModel.pageFlow, ::handleNavigation)
        // The emitted value is ignored; any action event closes the dialog.
        FlowObserver.observe(this, viewModel.actionFlow) {
            dismiss()
        }
        // Back presses and outside taps do not close it; only the two flows above do.
        isCancelable = false
    }

    private fun handleNavigation(navigationEvent: OpenEvent) {
        when (navigationEvent) {
            is OpenEvent.ActivityEvent -> {
                startActivity(navigationEvent.intent)
            }
            is OpenEvent.FragmentEvent -> {
                // Added to the activity's fragment manager, not this fragment's, so the new
                // fragment stays after the dismiss that follows.
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(navigationEvent.createFragment(), navigationEvent.tag)
                    .commit()
            }
            is OpenEvent.BusEvent -> {
                EventBus.getDefault().post(navigationEvent.event)
            }
        }
        // Runs after every navigation kind.
        dismiss()
    }

    companion object {
        @JvmField
        val THEME_RES = BaseDialogFragment.DIALOG_THEME
        private val TAG = "ComposeWhatsNewDialogFragment"

        fun getLogTag(): String {
            return TAG
        }
    }
}
