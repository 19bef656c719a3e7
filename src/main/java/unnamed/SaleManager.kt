package unnamed

import android.content.Context
import settings.AppSettings

/** Whether a sale runs: switched on in the remote settings, or a regular sale started by a push. */
class SaleManager(context: Context, private val remoteSettings: AppSettings2) {

    private val appSettings = AppSettings(context)

    fun isSaleActive(): Boolean = remoteSettings.isSaleEnabled() || appSettings.hasRegularSale()

    fun hasSale(): Boolean = isSaleActive()
}
