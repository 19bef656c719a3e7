package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.melvenix.fishingpoints.R

/**
 * A full-screen dialog fragment whose whole view is the Compose content of [ComposeContent].
 * With [shouldRetainState] false, the content's view state is not saved with the fragment.
 */
abstract class BaseComposeFragment : SafeDialogFragment() {

    open val shouldRetainState: Boolean = true

    @Composable
    abstract fun ComposeContent()

    /** False where the screen's content draws its own top bar. */
    open fun usesTopBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            isSaveEnabled = shouldRetainState
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ComposeContent() }
        }
}
