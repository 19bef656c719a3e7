package unnamed

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import settings.AppSettings
import java.util.Date

/** Whether a sale runs: switched on in the remote settings, or a regular sale started by a push. */
class SaleManager(context: Context, private val remoteSettings: AppSettings2) {

    /** With the app's remote settings (the purchase screens of other versions make their own). */
    constructor(context: Context) : this(context, GsonJsonConverter())

    private val appSettings = AppSettings(context)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext ?: context)

    fun isSaleActive(): Boolean = remoteSettings.isSaleEnabled() || appSettings.hasRegularSale()

    fun hasSale(): Boolean = isSaleActive()

    /** When a sale notification was last opened (local or remote), or now when none was. */
    fun lastUsedDate(): Date {
        val opened = maxOf(prefs.getLong(KEY_LOCAL_SALE_OPENED, 0L), prefs.getLong(KEY_REMOTE_SALE_OPENED, 0L))
        return if (opened > 0L) Date(opened) else Date()
    }

    // The bottom-sheet offer's names: a numeric code for the remote campaign, a text code for an
    // offer link, days left for the regular sale.
    fun hasNumericSaleCode(): Boolean = isCampaignActive()
    val numericSaleCode: Int get() = remoteSettings.getSaleCode().toInt()
    fun hasStringSaleCode(): Boolean = isPromoActive()
    val stringSaleCode: String? get() = getPromoCode()
    fun hasDaysLeftSale(): Boolean = isSessionSaleActive()

    // The RevenueCat-era purchase screens' names: the remote campaign ("regular" sale, its number),
    // the regular sale's days ("timed" sale), an offer link's code ("code" sale).
    fun getSaleCodeId(): Int = numericSaleCode
    fun getSaleCodeNumber(): Int = numericSaleCode
    fun hasSaleCode(): Boolean = hasStringSaleCode()
    fun hasPromoCode(): Boolean = hasStringSaleCode()
    fun getSaleCode(): String = getPromoCode() ?: ""
    fun isRegularSale(): Boolean = isCampaignActive()
    fun isTimedSale(): Boolean = isSessionSaleActive()
    fun isCodeSale(): Boolean = isPromoActive()
    fun isSaleUpcoming(): Boolean = isSessionSaleActive()
    /** The yearly product an offer link's sale is bought as. */
    fun getCodeSaleYearlySku(): String = com.melvenix.fishingpoints.utils.SkuProvider.DEFAULT_YEARLY_DC_SKU
    /** Asks the remote settings (which switch the campaign) again. */
    fun updateSale() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }
    fun clearNotification() = onLocalSaleOpened()
    fun markSaleNotificationOpened() = onLocalSaleOpened()
    fun onLocalSaleNotificationOpened() = onLocalSaleOpened()
    fun markRemoteOpened() = onRemoteSaleOpened()
    fun markRemoteSaleOpened() = onRemoteSaleOpened()
    fun onRemoteSaleNotificationOpened() = onRemoteSaleOpened()
    fun cancelRemoteSaleNotification() = clearRemoteSale()
    fun dismissRemoteSaleNotification() = clearRemoteSale()

    /** A sale campaign switched on in the remote settings. */
    fun isCampaignActive(): Boolean = remoteSettings.isSaleEnabled()

    fun getCampaignCode(): String = remoteSettings.getSaleCode().toString()

    /** The regular sale started on this device (its notification opens the purchase screen). */
    fun isSessionSaleActive(): Boolean = appSettings.hasRegularSale()

    /** An offer link ("/offer" deeplink) waits for the purchase screen. */
    fun isPromoActive(): Boolean = prefs.getString(KEY_OFFER_LINK, null) != null

    fun getPromoCode(): String? = prefs.getString(KEY_OFFER_LINK, null)

    /** Any sale: the remote campaign, the regular sale, or an offer link. */
    fun isAnySaleRunning(): Boolean = isSaleActive() || isPromoActive()

    fun isRemoteSaleRunning(): Boolean = isCampaignActive()

    fun remoteSaleCode(): String = getCampaignCode()

    fun isDeeplinkSaleRunning(): Boolean = isPromoActive()

    fun deeplinkSaleCode(): String? = getPromoCode()
    /** Whether a sale is on, for the forecast pages' sale tag. */
    fun saleInfo(): Boolean = isSaleActive()

    /** The user has already used the sale's discount (a kept flag, false until set). */
    fun isDiscountUsed(): Boolean = prefs.getBoolean(KEY_DISCOUNT_USED, false)

    /** The sale's discount was used by a purchase. */
    fun markApplied() {
        prefs.edit().putBoolean(KEY_DISCOUNT_USED, true).apply()
    }

    /** The local sale notification was opened (the time is kept). */
    fun onLocalSaleOpened() {
        prefs.edit().putLong(KEY_LOCAL_SALE_OPENED, System.currentTimeMillis()).apply()
    }

    fun onSessionSaleNotificationOpened() = onLocalSaleOpened()

    /** The remote sale notification was opened (the time is kept). */
    fun onRemoteSaleOpened() {
        prefs.edit().putLong(KEY_REMOTE_SALE_OPENED, System.currentTimeMillis()).apply()
    }

    /** The remote sale's offer, once its notification was used, is no longer pending. */
    fun clearRemoteSale() {
        prefs.edit().remove(KEY_OFFER_LINK).apply()
    }

    fun clearRemoteSaleNotification() = clearRemoteSale()

    /** Keeps the offer link of an "/offer" deeplink (the intent's "deeplink" extra) for the purchase screen. */
    fun handleOfferIntent(intent: Intent) {
        val link = intent.getStringExtra("deeplink") ?: intent.dataString ?: return
        prefs.edit().putString(KEY_OFFER_LINK, link).apply()
    }

    /** The count of remote sales kept on this device (a backup carries it). */
    val saleCount: Int get() = prefs.getInt(KEY_REMOTE_SALE_COUNT, 0)

    fun setSaleCount(count: Int) {
        prefs.edit().putInt(KEY_REMOTE_SALE_COUNT, count).apply()
    }

    companion object {
        private const val KEY_REMOTE_SALE_COUNT = "settings_remote_sale_cnt"
        private const val KEY_LOCAL_SALE_OPENED = "settings_local_sale_opened"
        private const val KEY_REMOTE_SALE_OPENED = "settings_remote_sale_opened"
        private const val KEY_OFFER_LINK = "settings_offer_link"
        private const val KEY_DISCOUNT_USED = "settings_discount_used"
    }
}
