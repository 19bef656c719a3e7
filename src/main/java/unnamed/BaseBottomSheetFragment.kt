package unnamed

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets: a subclass that takes injected fields gets them when it is attached. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }

    /** Injection hook; nothing to inject here. */
    protected open fun inject() {
    }
}
