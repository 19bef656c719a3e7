/*
 * Declares the app's remote settings as getters: feature switches, ad unit ids, numeric limits and
 * version info, plus getFlag and getLong for values looked up by name. Callers read values through
 * these getters and refresh them with fetchConfig. The only member with a body is hasSyncAccess,
 * which returns isSycAvailable, so an implementation that overrides isSycAvailable changes both
 * answers.
 */
package unnamed

/**
 * The app's remote settings: feature switches, ad units, sale and rating rules, read from Remote
 * Config (GsonJsonConverter is the implementation).
 */
interface AppSettings2 {
    /**
     * The units differ between these two: the fetch interval is in milliseconds and the timeout is
     * in seconds, so convert before comparing them or passing them on together.
     */
    fun getFetchIntervalMillis(): Long
    fun getFetchTimeoutSeconds(): Int
    fun isWeatherNewEnabled(): Boolean
    fun isPoiEnabled(): Boolean
    fun isPoiAvailable(): Boolean
    fun getForecastUserModel(): String
    fun getMapsAdUnit(): String
    fun getFaAdUnit(): String
    fun getWeatherAdUnit(): String
    fun getMoonAdUnit(): String
    fun getTidesAdUnit(): String
    fun getMarineAdUnit(): String
    fun getIadForecastsAdUnit(): String
    fun isIadEnabled(): Boolean
    fun getIadSess(): Long
    fun getIadSessMin(): Long
    fun getIadSessMax(): Long
    fun getIadHours(): Long
    fun getIadObsMins(): Int
    fun getIadFetchCapMins(): Int
    fun getIadCap(): Long
    fun getIadMax(): Long
    fun isSpAvailable(): Boolean
    fun isSaleEnabled(): Boolean
    fun getSaleCode(): Long
    fun isSwOptim(): Boolean
    fun getDownloadPathCm(): String
    fun getDownloadPathC(): String
    fun isUseSw(): Boolean
    fun isSycImgAuto(): Boolean
    fun isSycAuto(): Boolean
    fun getSycMaxP(): Long
    fun isFbAdEnabled(): Boolean
    fun getMapsSave(): Long
    fun getExpDelay(): Long
    fun getExpP1s(): Long
    /**
     * hasSyncAccess returns this value unless an implementation overrides hasSyncAccess itself.
     */
    fun isSycAvailable(): Boolean
    /** The catch photos' sync is on (fp_syc_a, as the image sync calls it). */
    fun hasSyncAccess(): Boolean = isSycAvailable()
    fun isCont10y(): Boolean
    fun isSycPullEnabled(): Boolean
    fun isOldTideCbEnabled(): Boolean
    fun isCatchCountEnabled(): Boolean
    fun getLocationRateLeft(): Long
    fun getRateSinceLast(): Long
    fun isCcIncludeAll(): Boolean
    fun getTbCaSensitivity(): Long
    fun getTbCaSensUpdate(): String
    fun isTsSuggest(): Boolean
    fun isWeatherExpEnabled(): Boolean
    fun getRate2LocSaved(): Long
    fun getRateForViewed(): Long
    fun getRateCatSaved(): Long
    fun isMapLayersEnabled(): Boolean
    fun isMapLayersAvailable(): Boolean
    fun isHelpCenterEnabled(): Boolean
    fun isRate2Enabled(): Boolean
    fun isRate2NotCancel(): Boolean
    fun isRatePrePrompt(): Boolean
    fun isExtraCheckRequired(): Boolean
    fun getRateInstDays(): Long
    fun getRate2SessStart(): Long
    fun isBad(): Boolean
    fun isWsAvailable(): Boolean
    fun isWsEnabled(): Boolean
    fun isNcEnabled(): Boolean
    fun isNcAvailable(): Boolean
    fun isNcAllCharts(): Boolean
    fun isNcNavigationRestricted(): Boolean
    fun isSynImageAvailable(): Boolean
    fun isShareAppS1(): Boolean
    fun getShareAppSessions(): Long
    fun isFishIdEnabled(): Boolean
    fun isRadarAvail(): Boolean
    /**
     * These take a setting's name rather than having a getter of their own, for values that have
     * no dedicated member here.
     */
    fun getFlag(flagName: String): Boolean
    fun getLong(valueName: String): Long
    fun getCurVerCode(): Long
    fun getCurVerName(): String
    /**
     * The outcome comes back as the callback's Boolean, not as a return value, so code that needs
     * the refreshed values should read them inside that callback.
     */
    fun fetchConfig(function: (Boolean) -> Unit, force: Boolean)
}
