/*
 * Gives a dialog fragment-scoped injection: generatedComponent reaches the component through a
 * FragmentComponentManager made on first use, and onAttach passes the fragment to that component's
 * onEvent.
 */
package unnamed

import android.content.Context
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.UnsafeCasts

/** Hilt base of DebugDialogFragment: the fragment component injects the dialog when it attaches, once. */
abstract class BaseDebugDialogFragment : BaseDialogFragment(), ExtendedTracker {
    private val componentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }

    /**
     * Set before injecting, so a later attach of the same instance skips onEvent.
     */
    private var injected = false

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            (generatedComponent() as EventListener).onEvent(UnsafeCasts.unsafeCast(this))
        }
    }
}
