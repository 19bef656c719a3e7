package cm

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import unnamed.AddCatchDialog

/** Builds the add-catch dialog for the occasion it is offered on (FIRST_CONGRATS: right after the first place was saved). */
object CatchDialogs {

    enum class Type { FIRST_CONGRATS }

    @JvmStatic
    fun newAddCatchDialog(location: FP_BaseLocation?, fpCatch: FP_NewCatchBuilder?, type: Type, source: String?): AddCatchDialog =
        when (type) {
            Type.FIRST_CONGRATS -> AddCatchDialog.create(location, fpCatch, AddCatchDialog.Mode.FIRST_CONGRATS, source)
        }
}
