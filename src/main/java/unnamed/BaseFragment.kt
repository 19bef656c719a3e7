package unnamed

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.melvenix.fishingpoints.account.ui.DeleteAccountFragment
import dagger.hilt.android.internal.managers.FragmentComponentManager
import com.melvenix.fishingpoints.AppClass

/**
 * Base of the app's fragments. It is a DialogFragment, so a subclass can be shown as a dialog or
 * added to a container (then it is a plain fragment).
 */
open class BaseFragment : DialogFragment() {

    /** Injection hook of the fragments that inject their fields; nothing to inject here. */
    protected open fun inject() {
    }

    private var injected = false

    /** The fragments whose fields the fragment component sets are injected once, when they first attach. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected && this is DeleteAccountFragment) {
            injected = true
            (FragmentComponentManager(this).generatedComponent() as DeleteAccountFragmentInjector).injectDeleteAccountFragment(this)
        }
    }

    /** The app's settings. */
    protected fun appSettings(): AppSettingsStore = AppSettingsStore(requireContext())

    /** The app's analytics. */
    protected fun analytics(): AnalyticsManager = (requireActivity().application as AppClass).analyticsManager

    /** The app's screen-view tracking (screen views go to the analytics). */
    protected fun screenTracker(): AnalyticsManager = analytics()

    /** The signed-in account. */
    protected fun authProvider(): AuthManager = (requireActivity().application as AppClass).authManager

    /** The sale state. */
    protected fun premiumHelper(): SaleManager = (requireActivity().application as AppClass).saleManager

    /** The store's free trial for the purchase screens. */
    protected fun getTrialConfig(): TrialConfig = TrialConfig((requireActivity().application as AppClass).getPurchaseManager())

    /** The user's premium for the purchase screens. */
    protected fun getPremiumConfig(): PremiumConfig = PremiumConfig((requireActivity().application as AppClass).getPurchaseManager())
}
