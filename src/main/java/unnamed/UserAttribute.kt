/*
 * Lists user attributes as enum constants. Each constant overrides resolve to read one value from
 * the dependencies, the device, the default locale or analytics. The two export methods wrap that
 * value under either the constant's numeric field id or its string key. Both export methods call
 * resolve again on every use, so values are read at export time and not cached. A null result
 * drops the entry, while false, an empty string or a fixed value still produces one.
 */
package unnamed

import analytics.Analytics
import android.os.Build
import com.melvenix.fishingpoints.AppClass
import com.superwall.sdk.Superwall
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * User attributes, each resolved from the given dependencies and exported either
 * as an entry under its numeric field id or as an entry under its string key.
 */
enum class UserAttribute(
    private val analyticsId: Long? = null,
    private val key: String? = null
) {
    /**
     * Builds "MANUFACTURER MODEL (DEVICE)" from the Build constants, so it is never null and is
     * always exported.
     */
    DEVICE_NAME(27064615324946, "device_name") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            "${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})"
    },

    /**
     * Null when there is no current user, which drops the entry.
     */
    USER_ID(27064625922578, "user_id") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userDataManager.currentUser()?.uid
    },

    /**
     * Superwall.instance is read only once it is ready (initialized, not initializing); otherwise null, so no entry is exported.
     */
    SUPERWALL_ID(27064670164242, "sw_id") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            if (dependencies.superwallManager.isSuperwallReady) Superwall.instance.userId else null
    },

    /**
     * Reads the analytics user id statically and does not use the dependencies.
     */
    AMPLITUDE_USER_ID(27064508289938, "amp_id") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            Analytics.getUserId()
    },

    AMPLITUDE_DEVICE_ID(27064530089618, "amp_device_id") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            Analytics.getDeviceId()
    },

    REVENUECAT_ID(27064651910034, "rc_id") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.purchases.appUserID
    },

    /**
     * Returns a constant string instead of reading it from the installed package.
     */
    APP_VERSION(27064537665426, "app_version") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            "4.8.2"
    },

    /**
     * The availability checks return Booleans, so false is non-null and still yields an entry.
     */
    CAN_SEE_MAP_LAYERS(27064563532818, "can_see_map_layers") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.mapLayerManager.isAvailable()
    },

    CAN_SEE_NAUTICAL_CHARTS(27064525237906, "can_see_nautical_charts") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.nauticalChartsController.isAvailable()
    },

    CAN_SEE_POI(27064595463186, "can_see_poi") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.poiController.isAvailable()
    },

    CAN_SEE_RADAR(27064596153234, "can_see_rainradar") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.radarController.isRainRadarAvailable()
    },

    CAN_SEE_RIVER_DATA(27064612259602, "can_see_river_data") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.waterStationController.isAvailable()
    },

    CAN_SEE_SPECIES(27064597769746, "can_see_species") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.speciesController.isAvailable()
    },

    /**
     * The locale's country can be an empty string rather than null, and an entry with that empty
     * value is still exported.
     */
    COUNTRY(27064603738514, "country_abbr") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            Locale.getDefault().country
    },

    /**
     * Falls back to an empty string when there is no user or email, so unlike USER_ID this entry
     * is always exported.
     */
    EMAIL(27064619044370, "email") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userDataManager.currentUser()?.getEmail() ?: ""
    },

    /** Only included if the install date can be read from the system. */
    INSTALL_DATE(27116934100370, "install_date") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            try {
                // Flags value 0 requests no extra package details, since only firstInstallTime is
                // needed.
                val info = dependencies.context.packageManager
                    .getPackageInfo(dependencies.context.packageName, 0)
                // Formats the install time as the full month name, the day and a four-digit year
                // in the default locale.
                SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
                    .format(Date(info.firstInstallTime))
            } catch (e: Exception) {
                // Any failure in the lookup or the formatting yields null, which drops the entry.
                null
            }
    },

    INSTALL_VERSION(27064607153682, "install_version") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userController.getSettingsVersionName()
    },

    LANGUAGE(27064607807378, "language") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            Locale.getDefault().language
    },

    PLATFORM(27064622541586, "platform") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? = "android"
    },

    PREMIUM_STATUS(27064635496594, "premium_status") {
        // A context that is not AppClass counts as not premium and gives "free".
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            if ((dependencies.context as? AppClass)?.isPremium() ?: false) "premium" else "free"
    },

    TIMEZONE(27064686616338, "timezone") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            TimeZone.getDefault().id
    },

    SYSTEM_VERSION(27235876799378, "system_version") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            Build.VERSION.RELEASE
    },

    VALID_JWT(27380443590418, "valid_jwt") {
        // True only for a token that is present and not expired. A missing token compares null
        // with false and gives false, so this never returns null.
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userDataManager.getToken()?.isExpired() == false
    },

    IS_LOGGED_IN(32604443924882, "logged_in") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userDataManager.isLoggedIn()
    },

    /** Has no numeric field id; only exported under its string key. */
    DISPLAY_NAME(key = "display_name") {
        override fun resolve(dependencies: ZendeskFieldDependencies): Any? =
            dependencies.userDataManager.currentUser()?.displayName
    };

    /**
     * Returns the attribute value as an entry under its numeric field id,
     * or null if it has no value or no field id.
     */
    fun toNumericEntry(dependencies: ZendeskFieldDependencies): CustomFieldEntry? {
        // resolve runs before the field id is checked, so DISPLAY_NAME still computes its value
        // before it is dropped.
        val value = resolve(dependencies) ?: return null
        // Any non-null value, including false or an empty string, is wrapped as it is.
        return (analyticsId)?.let { CustomFieldEntry(it, value) }
    }

    /**
     * Returns the attribute value as an entry under its string key,
     * or null if it has no value or no key.
     */
    fun toStringEntry(dependencies: ZendeskFieldDependencies): ZendeskNameField? {
        // A null value drops the entry before the key is checked.
        val value = resolve(dependencies) ?: return null
        // Every constant here declares a key, so only a null value leads to no entry.
        val resolvedKey = key ?: return null
        return ZendeskNameField(resolvedKey, value)
    }

    /**
     * Each constant overrides this, and returning null means neither export method produces an
     * entry.
     */
    abstract fun resolve(dependencies: ZendeskFieldDependencies): Any?
}
