package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's fragments. It is a DialogFragment, so a subclass can be shown as a dialog or
 * added to a container (then it is a plain fragment).
 */
open class BaseFragment : DialogFragment()
