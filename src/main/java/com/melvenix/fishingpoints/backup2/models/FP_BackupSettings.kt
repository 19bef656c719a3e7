/*
 * Captures the app's user-facing settings, usage counters, install info, rating-dialog state and
 * shown-tip flags into one Gson-serializable object, and writes them back on restore. Building an
 * instance reads the current state through AppSettingsStore, AppPreferences, PurchaseManager,
 * TipPreferences, the sale manager and a SharedPreferences file. toJson turns that snapshot into
 * JSON, and fromJson rebuilds an instance from JSON. That rebuilt instance holds only what the
 * JSON contained, and applySettings pushes its non-null values back into the stores. The two
 * nested classes follow the same read-in-init, write-on-apply pattern for their own slices, and
 * their JSON nests under the outer object's keys.
 */
package com.melvenix.fishingpoints.backup2.models

import android.content.Context
import com.melvenix.fishingpoints.purchase.PurchaseManager
import unnamed.AppPreferences
import unnamed.AppSettingsStore
import com.google.gson.annotations.SerializedName
import com.google.gson.Gson
import com.melvenix.fishingpoints.AppClass
import unnamed.TipPreferences

/**
 * Snapshot of the app's preferences, counters and tip flags, read once in init and turned into
 * JSON by toJson. The SerializedName keys are the stored format, so renaming a key stops older
 * backups from restoring that value. Every field is nullable so that applySettings can tell a
 * value missing from the backup apart from a real one.
 */
class FP_BackupSettings(
    context: Context,
    userController: AppPreferences,
    purchaseManager: PurchaseManager
) {
    /**
     * Tip flags serialize as a nested JSON object under this key and are applied first in
     * applySettings.
     */
    @SerializedName("fps_ts")
    private var tipsSettings: FP_BackupSettingsTips? = null

    /**
     * Rate-dialog state, kept in its own SharedPreferences file and restored through
     * saveToPreferences.
     */
    @SerializedName("fps_ars")
    private var appRateSettings: FP_BackupSettingsAppRate? = null

    @SerializedName("fps_u_insys")
    private var installSystem: String? = null

    @SerializedName("fps_u_fsdat")
    private var firstSessionDate: Long? = null

    @SerializedName("fps_u_sesc")
    private var sessionCount: Int? = null

    @SerializedName("fps_u_lsesdat")
    private var lastSessionDate: Long? = null

    /**
     * Holds the inverse of hasTrialAvailable, so a device that still has a trial available stores
     * false here.
     */
    @SerializedName("fps_u_uts")
    private var usedTrialSub: Boolean? = null

    @SerializedName("fps_s_dist")
    private var distanceUnits: Int? = null

    @SerializedName("fps_s_spd")
    private var speedUnits: Int? = null

    @SerializedName("fps_s_coorf")
    private var coordinatesFormat: Int? = null

    @SerializedName("fps_s_rotc")
    private var rotateCompass: Boolean? = null

    @SerializedName("fps_s_snd")
    private var sound: Boolean? = null

    @SerializedName("fps_s_scr")
    private var screen: Boolean? = null

    @SerializedName("fps_s_navses")
    private var navigationSensitivity: Int? = null

    @SerializedName("fps_u_lastklat")
    private var lastKnownLocLatitude: Float? = null

    @SerializedName("fps_u_lastklon")
    private var lastKnownLocLongitude: Float? = null

    @SerializedName("fps_s_tcam")
    private var tiltCamera: Boolean? = null

    @SerializedName("fps_s_rcam")
    private var rotateCamera: Boolean? = null

    @SerializedName("fps_s_navloct")
    private var navLocationTime: Long? = null

    @SerializedName("fps_s_navtrott")
    private var navTrotlineTime: Long? = null

    @SerializedName("fps_s_navtrlt")
    private var navTrollingTime: Long? = null

    @SerializedName("fps_s_sicn")
    private var smallIcons: Boolean? = null

    @SerializedName("fps_s_zctr")
    private var zoomControls: Boolean? = null

    @SerializedName("fps_s_wloclat")
    private var weatherLocLatitude: Float? = null

    @SerializedName("fps_s_wloclon")
    private var weatherLocLongitude: Float? = null

    @SerializedName("fps_s_tslat")
    private var tideStationLatitude: Float? = null

    @SerializedName("fps_s_tslon")
    private var tideStationLongitude: Float? = null

    @SerializedName("fps_s_tsid")
    private var tideStationId: String? = null

    @SerializedName("fps_s_tsn")
    private var tideStationName: String? = null

    @SerializedName("fps_s_forloccit")
    private var forecastLocationCity: String? = null

    @SerializedName("fps_s_forlocctr")
    private var forecastLocationCountry: String? = null

    @SerializedName("fps_s_forloccitr")
    private var forecastLocationCityReceived: Boolean? = null

    @SerializedName("fps_s_temp")
    private var temperatureUnits: Int? = null

    @SerializedName("fps_s_pres")
    private var pressureUnits: Int? = null

    @SerializedName("fps_s_wtemp")
    private var waterTemperatureUnits: Int? = null

    @SerializedName("fps_s_wspd")
    private var windSpeedUnits: Int? = null

    @SerializedName("fps_s_tdat")
    private var tidalDatum: String? = null

    @SerializedName("fps_s_thght")
    private var tideHeightUnits: Int? = null

    @SerializedName("fps_s_whght")
    private var waveHeightUnits: Int? = null

    @SerializedName("fps_s_scur")
    private var seaCurrentUnits: Int? = null

    @SerializedName("fps_s_fanot")
    private var faNotif: Boolean? = null

    @SerializedName("fps_s_fasnd")
    private var faNotifSound: Boolean? = null

    @SerializedName("fps_s_favib")
    private var faNotifVibrate: Boolean? = null

    @SerializedName("fps_s_fabef")
    private var faNotifBefore: Int? = null

    @SerializedName("fps_s_fatim")
    private var faNotifTime: Int? = null

    @SerializedName("fps_s_clen")
    private var catchLengthUnits: Int? = null

    @SerializedName("fps_s_cwei")
    private var catchWeightUnits: Int? = null

    @SerializedName("fps_u_intsh")
    private var introShown: Boolean? = null

    @SerializedName("fps_u_teracc")
    private var termsAccepted: Boolean? = null

    @SerializedName("fps_u_teracctim")
    private var termsAcceptedTime: Long? = null

    @SerializedName("fps_u_npa")
    private var nonPersAds: Boolean? = null

    @SerializedName("fps_u_adeu")
    private var adsConsentEu: Boolean? = null

    @SerializedName("fps_u_adeutim")
    private var adsConsentTime: Long? = null

    @SerializedName("fps_u_poffsft")
    private var premOffShownFirstTime: Boolean? = null

    @SerializedName("fps_u_poffses")
    private var premOffSessions: Int? = null

    @SerializedName("fps_u_poffrses")
    private var premOffRestSessions: Int? = null

    @SerializedName("fps_u_prsf")
    private var prsFirst: Boolean? = null

    @SerializedName("fps_u_prssdat")
    private var prsStartDate: Long? = null

    @SerializedName("fps_u_prsfin")
    private var prsFinished: Boolean? = null

    @SerializedName("fps_s_backsch")
    private var backupSchedule: Int? = null

    @SerializedName("fps_s_backconn")
    private var backupConnection: Int? = null

    @SerializedName("fps_u_drawop")
    private var drawerOpened: Boolean? = null

    @SerializedName("fps_u_floccons")
    private var firstLocCongratsShown: Boolean? = null

    @SerializedName("fps_u_coufloc")
    private var forecastLocCount: Int? = null

    @SerializedName("fps_u_coufa")
    private var fishActivityCount: Int? = null

    @SerializedName("fps_u_coutid")
    private var tidesCount: Int? = null

    @SerializedName("fps_u_coutidov")
    private var tidesOverviewCount: Int? = null

    @SerializedName("fps_u_couwea")
    private var weatherCount: Int? = null

    @SerializedName("fps_u_coumwea")
    private var marineWeatherCount: Int? = null

    @SerializedName("fps_u_cousol")
    private var solunarCount: Int? = null

    @SerializedName("fps_u_coufapn")
    private var faPeakNotifCount: Int? = null

    @SerializedName("fps_u_coufapnop")
    private var faPeakNotifOpenCount: Int? = null

    @SerializedName("fps_u_couflocch")
    private var forecastLocChangeCount: Int? = null

    @SerializedName("fps_u_couprem")
    private var premiumCount: Int? = null

    @SerializedName("fps_u_coutotloc")
    private var totalLocSavedCount: Int? = null

    @SerializedName("fps_u_coutottrot")
    private var totalTrotSavedCount: Int? = null

    @SerializedName("fps_u_coutottrol")
    private var totalTrolSavedCount: Int? = null

    @SerializedName("fps_u_coutotcat")
    private var totalCatchSavedCount: Int? = null

    @SerializedName("fps_u_counotid")
    private var noTideCount: Int? = null

    @SerializedName("fps_u_couprs")
    private var remoteSaleCount: Int? = null

    @SerializedName("fps_u_coumdist")
    private var measureDistCount: Int? = null

    @SerializedName("fps_u_coumpset")
    private var mapSettingsCount: Int? = null

    @SerializedName("fps_u_coushr")
    private var shareKmzGpxCount: Int? = null

    @SerializedName("fps_u_coumlocsav")
    private var manualLocSaveCount: Int? = null

    @SerializedName("fps_u_coutssug")
    private var tsSuggestionCount: Int? = null

    @SerializedName("fps_u_coutssel")
    private var tsSelectedCount: Int? = null

    @SerializedName("fps_u_coudrvbk")
    private var driveBackupCount: Int? = null

    @SerializedName("fps_u_coufbsbk")
    private var fbsBackupCount: Int? = null

    @SerializedName("fps_u_counav")
    private var navigationCount: Int? = null

    @SerializedName("fps_u_courec")
    private var recordingCount: Int? = null

    /**
     * Set to "android" at construction, so every backup built on a device carries this key. A
     * restored instance gets the value only from JSON, because Gson builds it without running
     * field initializers.
     */
    @SerializedName("fps_u_plat")
    private var platform: String? = "android"

    @SerializedName("fps_s_mtyp")
    private var mapType: Int? = null

    /**
     * Writes the restored values into the app's stores, mostly skipping any that are null so the
     * device keeps its current value for them. Because the fields are mutable properties, Kotlin
     * cannot smart-cast after a null check, hence the check-then-!! pattern throughout. Several
     * calls below pass nullable values straight through, leaving null handling to the receiving
     * setter.
     */
    fun applySettings(context: Context) {
        // Runs before the other settings. Either nested object is null when its key was absent
        // from the JSON.
        if (tipsSettings != null) tipsSettings!!.applyTips(context)
        if (appRateSettings != null) appRateSettings!!.saveToPreferences(context)

        // Install data is passed as-is, nulls included. What a null does there depends on
        // saveInstallSettings.
        val peman = AppPreferences(context)
        peman.saveInstallSettings(
            installSystem, firstSessionDate, sessionCount,
            lastSessionDate, usedTrialSub
        )

        val settingsController = AppSettingsStore(context)

        if (distanceUnits != null) {
            settingsController.distanceUnits = distanceUnits!!
        }

        if (speedUnits != null) {
            settingsController.speedUnits = (speedUnits)!!
        }

        if (coordinatesFormat != null) {
            settingsController.setCoordinateFormat(coordinatesFormat!!)
        }

        if (rotateCompass != null) {
            settingsController.isRotateCompass = rotateCompass!!
        }

        if (sound != null) {
            settingsController.isSoundOn = sound!!
        }

        if (screen != null) {
            settingsController.isScreenEnabled = screen!!
        }

        if (navigationSensitivity != null) {
            settingsController.sensitivity = navigationSensitivity!!
        }

        // Applied only when both halves are present, so a backup never sets one coordinate while
        // keeping the device's other one.
        if (lastKnownLocLatitude != null && lastKnownLocLongitude != null) {
            settingsController.setLastKnownLocation(
                lastKnownLocLatitude!!,
                (lastKnownLocLongitude)!!
            )
        }

        if (tiltCamera != null) {
            settingsController.setTilt((tiltCamera)!!)
        }

        if (rotateCamera != null) {
            settingsController.isRotateCamera = ((rotateCamera)!!)
        }

        // Indices 0, 1 and 2 are the same ones init reads with getNavigationTime, for location,
        // trotline and trolling navigation respectively.
        if (navLocationTime != null) {
            settingsController.addNavigationTime(0, navLocationTime!!)
        }
        if (navTrotlineTime != null) {
            settingsController.addNavigationTime(1, navTrotlineTime!!)
        }
        if (navTrollingTime != null) {
            settingsController.addNavigationTime(2, navTrollingTime!!)
        }

        if (smallIcons != null) {
            settingsController.isMapsSmallIcons = (smallIcons)!!
        }

        if (zoomControls != null) {
            settingsController.isMapZoom = zoomControls!!
        }

        // Weather coordinates need both latitude and longitude, like the last known location
        // above.
        if (weatherLocLatitude != null && weatherLocLongitude != null) {
            settingsController.setWeatherLocation(
                (weatherLocLatitude)!!,
                (weatherLocLongitude)!!
            )
        }

        // The station name and id may be null here. Only the coordinates decide whether the call
        // happens.
        if (tideStationLatitude != null && tideStationLongitude != null) {
            settingsController.setForecastLocation(
                tideStationLatitude!!,
                tideStationLongitude!!,
                tideStationName,
                tideStationId
            )
        }

        // Unlike most fields, a missing city or country is turned into an empty string and still
        // written. A backup without "fps_s_forloccit" therefore replaces the device's city with
        // "".
        val city = (if (this.forecastLocationCity != null) this.forecastLocationCity else "")
        val country =
            (if (this.forecastLocationCountry != null) this.forecastLocationCountry else "")
        settingsController.setWeatherCityCountry(city, country)

        if (forecastLocationCityReceived != null) {
            settingsController.setIsWeatherCityReceived(forecastLocationCityReceived!!)
        }

        if (temperatureUnits != null) {
            settingsController.setTemperatureUnits(temperatureUnits!!)
        }

        if (pressureUnits != null) {
            settingsController.setPressure(pressureUnits!!)
        }

        if (waterTemperatureUnits != null) {
            settingsController.setWaterTemperature(waterTemperatureUnits!!)
        }

        if (windSpeedUnits != null) {
            settingsController.setWind(windSpeedUnits!!)
        }

        if (tidalDatum != null) {
            settingsController.setTideDatum(tidalDatum!!)
        }

        if (tideHeightUnits != null) {
            settingsController.setTideUnits(tideHeightUnits!!)
        }

        if (waveHeightUnits != null) {
            settingsController.setWaveHeightUnits(waveHeightUnits!!)
        }

        if (seaCurrentUnits != null) {
            settingsController.setSeaCurrentUnits(seaCurrentUnits!!)
        }

        // All five notification values go through in one call, each possibly null, instead of
        // being checked one at a time.
        settingsController.setFishingNotifications(
            faNotif,
            faNotifBefore,
            faNotifTime,
            faNotifSound,
            faNotifVibrate
        )

        if (catchLengthUnits != null) {
            settingsController.setLength(catchLengthUnits!!)
        }

        if (catchWeightUnits != null) {
            settingsController.setWeight(catchWeightUnits!!)
        }

        // Only a true value has an effect. markIntroSeen takes no argument, so false or null
        // leaves the device's intro state as it is.
        if (introShown != null && introShown == true) {
            settingsController.markIntroSeen()
        }

        // The acceptance flag and its time travel together, both nullable.
        settingsController.setAcceptedTerms(termsAccepted, termsAcceptedTime)

        if (adsConsentEu != null) {
            settingsController.setEuNpa(adsConsentEu!!)
        }

        // Pairs the opt-out flag with adsConsentTime. The EU flag above comes from hasNpaSetting
        // in init.
        settingsController.setNpa(nonPersAds, adsConsentTime)

        // Values read in init from isPodFt, podSessionCount and prsSessionCount, passed back in
        // the same order.
        settingsController.setPodAndPrs(
            premOffShownFirstTime,
            premOffSessions,
            premOffRestSessions
        )

        settingsController.setPrsState(prsFirst, prsStartDate, prsFinished)

        // The second argument is fixed at false for every restore.
        if (backupSchedule != null) {
            settingsController.setBackupSchedule(backupSchedule!!, false)
        }

        if (backupConnection != null) {
            settingsController.setBackupConnection(backupConnection!!)
        }

        if (drawerOpened != null) {
            settingsController.setIsDrawerOpened(drawerOpened!!)
        }

        if (firstLocCongratsShown != null) {
            settingsController.setFirstLocCongrats(firstLocCongratsShown!!)
        }

        // Each counter is written under its own preference key string. The key must be the one
        // that the store's matching getter, used in init, reads for the restored value to show up.
        settingsController.setIntCounter(
            "settings_forecast_loc_count",
            forecastLocCount
        )
        settingsController.setIntCounter(
            "settings_forecast_count",
            fishActivityCount
        )
        settingsController.setIntCounter("settings_tide_count", tidesCount)
        settingsController.setIntCounter(
            "settings_tide_overview_count",
            tidesOverviewCount
        )
        settingsController.setIntCounter(
            "settings_weather_count",
            weatherCount
        )
        settingsController.setIntCounter(
            "settings_marineweather_count",
            marineWeatherCount
        )
        settingsController.setIntCounter(
            "settings_sunmoon_count",
            solunarCount
        )
        settingsController.setIntCounter(
            "settings_peak_cnt",
            faPeakNotifCount
        )
        settingsController.setIntCounter(
            "settings_peak_opn_cnt",
            faPeakNotifOpenCount
        )
        settingsController.setIntCounter(
            "settings_p_view_cnt",
            premiumCount
        )
        settingsController.setIntCounter(
            "settings_loc_totsave_cnt",
            totalLocSavedCount
        )
        settingsController.setIntCounter(
            "settings_trot_totsave_cnt",
            totalTrotSavedCount
        )
        settingsController.setIntCounter(
            "settings_trol_totsave_cnt",
            totalTrolSavedCount
        )
        settingsController.setIntCounter(
            "settings_catch_totsave_cnt",
            totalCatchSavedCount
        )
        settingsController.setIntCounter("settings_notide_cnt", noTideCount)

        // The sale count lives in the application's sale manager, not in AppSettingsStore, so it
        // is restored separately and only when present.
        if (remoteSaleCount != null) {
            // Requires the application object to be an AppClass. Otherwise the cast throws
            // ClassCastException.
            val saleManager = (context.applicationContext as AppClass).saleManager
            saleManager.setSaleCount(remoteSaleCount!!)
        }

        settingsController.setIntCounter("settings_mdc_cnt", measureDistCount)
        settingsController.setIntCounter(
            "settings_mapset_cnt",
            mapSettingsCount
        )
        settingsController.setIntCounter("settings_share_cnt", shareKmzGpxCount)
        settingsController.setIntCounter(
            "settings_manual_loc_cnt",
            manualLocSaveCount
        )
        settingsController.setIntCounter(
            "settings_ts_view_cnt",
            tsSuggestionCount
        )
        settingsController.setIntCounter(
            "settings_ts_select_cnt",
            tsSelectedCount
        )
        settingsController.setIntCounter(
            "settings_backup_cnt",
            driveBackupCount
        )
        settingsController.setIntCounter("settings_fbkp_cnt", fbsBackupCount)
        settingsController.setIntCounter("settings_navi_cnt", navigationCount)
        settingsController.setIntCounter("settings_rec_cnt", recordingCount)
    }

    /**
     * Runs only on normal construction, where it fills every field from the device's current
     * state. A Gson-built instance skips this block entirely.
     */
    init {
        // Both nested snapshots are taken from the same Context, so the backup covers tips and
        // rating state alongside the main settings.
        tipsSettings = FP_BackupSettingsTips(TipPreferences(context))
        appRateSettings = FP_BackupSettingsAppRate(context)

        installSystem = userController.installSystem
        firstSessionDate = userController.firstSessionTime
        sessionCount = userController.sessionCount
        lastSessionDate = userController.lastSessionTime
        usedTrialSub = !purchaseManager.hasTrialAvailable()

        val settingsController = AppSettingsStore(context)

        distanceUnits = settingsController.distanceUnits
        speedUnits = (settingsController.speedUnits)
        coordinatesFormat = settingsController.coordinateFormat
        rotateCompass = settingsController.isRotateCompass
        sound = settingsController.isSoundOn
        screen = settingsController.isScreenEnabled
        navigationSensitivity = settingsController.sensitivity

        // The store returns coordinates indexed as [0] latitude and [1] longitude, so it must hold
        // at least two entries.
        val lastKnownCoordinates =
            settingsController.lastKnownCoordinates
        lastKnownLocLatitude = lastKnownCoordinates[0]
        lastKnownLocLongitude = lastKnownCoordinates[1]

        tiltCamera = settingsController.isTiltEnabled
        rotateCamera = settingsController.isRotateCamera

        navLocationTime = settingsController
            .getNavigationTime(0)
        navTrotlineTime = settingsController
            .getNavigationTime(1)
        navTrollingTime = settingsController
            .getNavigationTime(2)

        smallIcons = settingsController.isMapsSmallIcons
        zoomControls = settingsController.isMapZoom

        val weatherCoordinates = settingsController.weatherCoordinates

        weatherLocLatitude = weatherCoordinates[0]
        weatherLocLongitude = weatherCoordinates[1]

        // The forecast point supplies the coordinates, while the id and name come from separate
        // store getters.
        val forecastPoint = settingsController.forecastPoint
        tideStationLatitude = forecastPoint.latitude
        tideStationLongitude = forecastPoint.longitude
        tideStationId = settingsController.forecastLocationId
        tideStationName = settingsController.forecastLocationName


        // Indexed as [0] city and [1] country, the same order setWeatherCityCountry receives them
        // in applySettings.
        val weatherCityCountry = settingsController.weatherCityCountry
        forecastLocationCity = weatherCityCountry[0]
        forecastLocationCountry = weatherCityCountry[1]
        forecastLocationCityReceived = settingsController.isWeatherCityReceived

        temperatureUnits = settingsController.temperatureUnits
        pressureUnits = settingsController.pressureUnit
        waterTemperatureUnits = settingsController.waterTemperature
        windSpeedUnits = settingsController.windUnits
        tidalDatum = settingsController.tideDatum
        tideHeightUnits = settingsController.tideUnits
        waveHeightUnits = settingsController.waveHeightUnits
        seaCurrentUnits = settingsController.seaCurrentUnits

        faNotif = settingsController.isFNotificationsEnabled
        faNotifSound = settingsController.isFNotificationsSound
        faNotifVibrate = settingsController.isFNotificationsVibrate
        faNotifBefore = settingsController.fNotificationsBefore
        faNotifTime = settingsController.fNotificationsTime

        catchLengthUnits = settingsController.lengthUnits
        catchWeightUnits = settingsController.weightUnits

        // Read from isIntroOrTermsAccepted, so a device that accepted terms without seeing the
        // intro also records true here.
        introShown = settingsController.isIntroOrTermsAccepted
        termsAccepted = settingsController.isAcceptedTerms
        termsAcceptedTime = settingsController.acceptedTermsTime

        // hasNpaSetting becomes adsConsentEu, restored through setEuNpa, while isNpaOptedOut and
        // npaTime go back through setNpa.
        nonPersAds = settingsController.isNpaOptedOut
        adsConsentEu = settingsController.hasNpaSetting()
        adsConsentTime = settingsController.npaTime

        premOffShownFirstTime = settingsController.isPodFt
        premOffSessions = settingsController.podSessionCount
        premOffRestSessions = settingsController.prsSessionCount

        // The third value comes from hasHadRegularSale and is returned as the third argument of
        // setPrsState.
        prsFirst = settingsController.isPrsFlagSet
        prsStartDate = settingsController.prsTimestamp
        prsFinished = settingsController.hasHadRegularSale()

        backupSchedule = settingsController.backupSchedule
        backupConnection = settingsController.backupConnection

        drawerOpened = settingsController.isDrawOpen
        firstLocCongratsShown = settingsController.isLocCong

        forecastLocCount = settingsController.forecastLocCount
        fishActivityCount = settingsController.fishActivityCount
        tidesCount = settingsController.tidesCount
        tidesOverviewCount = settingsController.tidesOverviewCount
        weatherCount = settingsController.weatherCount
        marineWeatherCount = settingsController.marineWeatherCount
        solunarCount = settingsController.solunarCount
        faPeakNotifCount = settingsController.peakNotifCount
        faPeakNotifOpenCount = settingsController.peakNotifOpenCount

        forecastLocChangeCount = settingsController.forecastRequestCount
        premiumCount = settingsController.premiumViewCount
        totalLocSavedCount = settingsController.totalLocSaveCount
        totalTrotSavedCount = settingsController.totalTrotSaveCount
        totalTrolSavedCount = settingsController.totalTrolSaveCount
        totalCatchSavedCount = settingsController.totalCatchSaveCount
        noTideCount = settingsController.noTideCount

        // Same AppClass cast as in applySettings, so constructing a backup also requires the
        // application to be an AppClass.
        val saleManager = (context.applicationContext as AppClass).saleManager
        remoteSaleCount = saleManager.saleCount

        measureDistCount = settingsController.measureDistCount
        mapSettingsCount = settingsController.mapSettingsCount
        shareKmzGpxCount = settingsController.shareCount
        manualLocSaveCount = settingsController.manualLocCount

        tsSuggestionCount = settingsController.tsViewCount
        tsSelectedCount = settingsController.tsSelectCount
        driveBackupCount = settingsController.backupCount
        fbsBackupCount = settingsController.fbsBackupCount

        navigationCount = settingsController.navigationCount
        recordingCount = settingsController.recordingCount
    }

    /**
     * Gson reflects over the private fields and uses the SerializedName keys. With default
     * settings it omits null fields, so a null here comes back as a missing key and is skipped on
     * restore.
     */
    fun toJson(): String {
        val gson = Gson()
        return gson.toJson(this)
    }


    /**
     * Carries four rating-dialog values from one SharedPreferences file. The outer class's init
     * always creates it, so it appears in every freshly built backup.
     */
    class FP_BackupSettingsAppRate(context: Context) {
        @SerializedName("fps_ar_idat")
        private var installDate: Long? = null

        @SerializedName("fps_ar_lt")
        private var launchTimes: Int? = null

        @SerializedName("fps_agsd")
        private var isAgreeShowDialog: Boolean? = null

        @SerializedName("fps_ri")
        private var remindInterval: Long? = null

        /**
         * Only non-null values are written, and a key missing from the backup JSON leaves the
         * device's stored value in place.
         */
        fun saveToPreferences(context: Context) {
            val prefs =
                context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            if (installDate != null) editor.putLong(PREF_INSTALL_DATE, installDate!!)
            if (launchTimes != null) editor.putInt(PREF_LAUNCH_TIMES, launchTimes!!)
            if (isAgreeShowDialog != null)
                editor.putBoolean(PREF_IS_AGREE_SHOW_DIALOG, isAgreeShowDialog!!)
            if (remindInterval != null) editor.putLong(PREF_REMIND_INTERVAL, remindInterval!!)

            // apply() queues the write asynchronously. Code reading these preferences right after
            // a restore sees the in-memory values, while the disk write may still be pending.
            editor.apply()
        }

        /**
         * Names of the SharedPreferences file and keys that both init and saveToPreferences use.
         * Changing one makes backups read and write a different entry than the rating dialog does.
         */
        companion object {
            const val PREF_FILENAME: String = "android_rate_pref_file"
            const val PREF_INSTALL_DATE: String = "android_rate_install_date"
            const val PREF_LAUNCH_TIMES: String = "android_rate_launch_times"
            const val PREF_IS_AGREE_SHOW_DIALOG: String = "android_rate_is_agree_show_dialog"
            const val PREF_REMIND_INTERVAL: String = "android_rate_remind_interval"
        }

        /**
         * Missing keys fall back to 0, 0, true and 0. A device that never showed the dialog still
         * backs up concrete values, and restoring them writes those defaults explicitly.
         */
        init {
            val prefs = context.getSharedPreferences(
                PREF_FILENAME,
                Context.MODE_PRIVATE
            )
            installDate = prefs.getLong(PREF_INSTALL_DATE, 0)
            launchTimes = prefs.getInt(PREF_LAUNCH_TIMES, 0)
            isAgreeShowDialog =
                prefs.getBoolean(PREF_IS_AGREE_SHOW_DIALOG, true)
            remindInterval = prefs.getLong(PREF_REMIND_INTERVAL, 0)
        }
    }

    /**
     * The tip flags are plain Booleans defaulting to false, so a key missing from the JSON reads
     * as false, not null.
     */
    class FP_BackupSettingsTips(tipsController: TipPreferences) {
        @SerializedName("fps_tip_import")
        private var importTip = false

        @SerializedName("fps_tip_camera")
        private var cameraModesTip = false

        @SerializedName("fps_tip_loc")
        private var locationTip = false

        @SerializedName("fps_tip_trot")
        private var trotlineTip = false

        @SerializedName("fps_tip_trol")
        private var trollingTip = false

        @SerializedName("fps_tip_cm")
        private var chartManagerTip = false

        @SerializedName("fps_tip_cd")
        private var chartDownloadTip = false

        @SerializedName("fps_tip_shmov")
        private var shareCatchMoveZoomTip = false

        @SerializedName("fps_tip_tvt")
        private var tidesViewTypeTip = false

        @SerializedName("fps_tip_tod")
        private var tidesOverviewDayTip = false

        @SerializedName("fps_tip_forloc")
        private var changeForecastLocationTip = false

        @SerializedName("fps_tip_rectr")
        private var recenterTip = false

        @SerializedName("fps_tip_nav")
        private var navigateTip = false

        @SerializedName("fps_tip_faam")
        private var fishActivityAmountTip = false

        @SerializedName("fps_tip_fach")
        private var fishActivityChartTip = false

        @SerializedName("fps_tip_fanot")
        private var fishActivityNotifTip = false

        @SerializedName("fps_tip_cdft")
        private var catchDetailsForecastsTip = false

        /**
         * Restore can only mark tips as shown, never clear them. The result is the union of the
         * device's and the backup's shown tips: a tip shown on either side ends up shown.
         */
        fun applyTips(context: Context) {
            val tipsController = TipPreferences(context)

            if (importTip) tipsController.setImportTipShown()
            if (cameraModesTip) tipsController.setCameraModesTipShown()
            if (locationTip) tipsController.setLocationTipShown()
            if (trotlineTip) tipsController.setTrotlineTipShown()
            if (trollingTip) tipsController.setTrollingTipShown()
            if (chartManagerTip) tipsController.setChartsManTipShown()
            if (chartDownloadTip) tipsController.setChartsDnlTipShown()
            if (shareCatchMoveZoomTip) tipsController.setShareMoveZoomTipShown()
            if (tidesViewTypeTip) tipsController.setTideViewTypeTipShown()
            if (tidesOverviewDayTip) tipsController.setTideOverDayTipShown()
            if (changeForecastLocationTip) tipsController.setChangeFlTipShown()
            if (recenterTip) tipsController.setRecenterTipShown()
            if (navigateTip) tipsController.setNavigateTipShown()
            if (fishActivityAmountTip) tipsController.setFaAmTipShown()
            if (fishActivityChartTip) tipsController.setFaChTipShown()
            if (fishActivityNotifTip) tipsController.setFaNotifTipShown()
            if (catchDetailsForecastsTip) tipsController.setCdFTipShown()
        }

        /**
         * Fills each flag from the TipPreferences passed to the constructor, whereas applyTips
         * creates its own TipPreferences from a Context.
         */
        init {
            importTip = tipsController.isImportTipShown
            cameraModesTip = tipsController.isCameraModesTipShown
            locationTip = tipsController.isLocationTipShown
            trotlineTip = tipsController.isTrotlineTipShown
            trollingTip = tipsController.isTrollingTipShown
            chartManagerTip = tipsController.isChartsManTipShown
            chartDownloadTip = tipsController.isChartsDnlTipShown
            shareCatchMoveZoomTip = tipsController.isShareMoveZoomTipShown
            tidesViewTypeTip = tipsController.isTideViewTypeTipShown
            tidesOverviewDayTip = tipsController.isTideOverDayTipShown
            changeForecastLocationTip = tipsController.isChangeFlTipShown
            recenterTip = tipsController.isRecenterTipShown
            navigateTip = tipsController.isNavigateTipShown
            fishActivityAmountTip = tipsController.isFaAmTipShown
            fishActivityChartTip = tipsController.isFaChTipShown
            fishActivityNotifTip = tipsController.isFaNotifTipShown
            catchDetailsForecastsTip = tipsController.isCdFTipShown
        }
    }

    companion object {
        /**
         * Gson builds the object without calling the constructor, so no preferences are read.
         * Fields absent from the JSON stay null, and malformed JSON throws instead of returning an
         * object.
         */
        fun fromJson(json: String): FP_BackupSettings {
            val gson = Gson()
            return gson.fromJson(json, FP_BackupSettings::class.java)
        }
    }
}
