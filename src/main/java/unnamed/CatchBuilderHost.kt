package unnamed

import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder

/** A screen that holds a catch being added together with a place. */
interface CatchBuilderHost {
    interface CatchBuilderListener {
        /** The catch to add with the place changed (null: none). */
        fun onCatchBuilderChanged(fpCatch: FP_NewCatchBuilder?)
    }
}
