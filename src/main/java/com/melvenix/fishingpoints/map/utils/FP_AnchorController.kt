/*
 * Tracks a position against a chosen anchor point and raises an alarm when the distance from it
 * goes past a threshold. Each location fix enters through onLocationUpdate, which recomputes the
 * distance from the anchor, may append a track point, and then runs checkThreshold. checkThreshold
 * reports the result to the host AnchorCallback and to any attached view, and posts a system
 * notification when the app is not showing. The anchor view drives start, stop, lock, restore and
 * threshold changes through the AnchorViewListener overrides. State is kept across process death
 * by Parcelable, after which attach and attachView must bind the context, callback and view again.
 */
package com.melvenix.fishingpoints.map.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.map.anchor.FP_AnchorView
import com.melvenix.fishingpoints.map.utils.legacy.FP_RecorderTrolling_Legacy
import java.lang.Math.rint
import unnamed.AnchorViewCallback
import util.AndroidVersion
import unnamed.AppSettingsStore
import unnamed.Notifications
import unnamed.ParcelHelper
import unnamed.UnitFormatter

/**
 * The same object listens to the anchor view and is parceled as a whole, so every field that must
 * survive a restore has to appear in both writeToParcel and the parcel constructor.
 */
class FP_AnchorController : FP_AnchorView.AnchorViewListener, Parcelable {

    companion object {
        /**
         * Compared against Location.speed, which Android reports in metres per second. A fix at or
         * below this speed is recorded once it is MIN_SLOW_DISTANCE from the last track point.
         */
        private const val SLOW_SPEED_LIMIT: Double = 2.0
        /**
         * A fix at least this many metres from the last track point is recorded at any speed.
         */
        private const val MAX_SKIP_DISTANCE: Double = 5.0
        private const val MAX_STEP_DISTANCE: Double = 5.0
        /**
         * For example, at 1.0 m/s a 2 m step is recorded, while at 3 m/s a 4 m step is not and a 6
         * m step is.
         */
        private const val MIN_SLOW_DISTANCE: Double = 1.5

        @JvmField
        val CREATOR: Parcelable.Creator<FP_AnchorController> = object : Parcelable.Creator<FP_AnchorController> {
            override fun createFromParcel(source: Parcel): FP_AnchorController {
                return FP_AnchorController(source)
            }

            override fun newArray(size: Int): Array<FP_AnchorController?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Set by the parcel restore, attach and markReady. attachView replays the full state only when
     * this is true.
     */
    private var initialized = false
    /**
     * Set from outside through setInBackground. When true, isNotifyAllowed returns false, so an
     * alarm posts a notification even if the app is visible.
     */
    private var inBackground = false
    private var callback: AnchorCallback? = null
    private var context: Context? = null

    /**
     * Incremented in onRestoreThreshold when a locked threshold comes back with a different value.
     */
    private var adjustCount = 0
    /**
     * Counts transitions into the exceeded state while anchoring is active. It does not count each
     * fix spent outside the threshold.
     */
    private var alarmCount = 0
    private var alarmShown = false

    private var currentLocation: Location? = null
    private var resetTimeMillis: Long? = null
    private var distanceFromAnchor = 0.0
    /**
     * Metres from the last stored track point to the latest fix. It is only updated when the track
     * already has points.
     */
    private var lastDistance = 0.0
    /**
     * In metres, since it is compared directly with Location.distanceTo results.
     */
    private var thresholdDistance = 0.0
    private var thresholdExceeded = false
    /**
     * Starts true. The first exceed clears it and fires onAlarmCleared once, and onAlertPending
     * arms it again.
     */
    private var alertPending = true
    private var mapVisible = false

    /**
     * Wall-clock start of anchoring. Fixes whose time is earlier than this never reach the track,
     * and while it is null no track is recorded at all.
     */
    private var anchorTimeMillis: Long? = null
    private var anchorLocation: Location? = null
    private var anchorActive = false
    private var savedThreshold = 0.0
    /**
     * Set by lockThreshold and cleared by startAnchor and resumeAnchor. While set, checkThreshold
     * uses its inactive branch.
     */
    private var frozen = false
    private var view: AnchorViewCallback? = null
    private var trackPoints: MutableList<LatLng> = ArrayList()
    private var catches: MutableList<FP_NewCatchBuilder> = ArrayList()

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * mirrored on the other or every later field is misread. Context, callback, view and
     * inBackground are not restored.
     */
    private constructor(parcel: Parcel) : this() {
        currentLocation = parcel.readParcelable(Location::class.java.classLoader)
        resetTimeMillis = ParcelHelper.readNullableLong(parcel)
        anchorTimeMillis = ParcelHelper.readNullableLong(parcel)
        anchorActive = ParcelHelper.readBoolean(parcel)
        distanceFromAnchor = ParcelHelper.readNullableDouble(parcel) ?: 0.0
        lastDistance = ParcelHelper.readNullableDouble(parcel) ?: 0.0
        thresholdDistance = ParcelHelper.readNullableDouble(parcel) ?: 0.0
        thresholdExceeded = ParcelHelper.readBoolean(parcel)
        alertPending = ParcelHelper.readBoolean(parcel)
        anchorLocation = parcel.readParcelable(Location::class.java.classLoader)
        frozen = ParcelHelper.readBoolean(parcel)
        // readTypedList fills the lists that the property initializers have already created empty.
        parcel.readTypedList(trackPoints, LatLng.CREATOR)
        parcel.readTypedList(catches, FP_NewCatchBuilder.CREATOR)
        savedThreshold = ParcelHelper.readNullableDouble(parcel) ?: 0.0
        alarmCount = ParcelHelper.readNullableInt(parcel) ?: 0
        alarmShown = ParcelHelper.readBoolean(parcel)
        adjustCount = ParcelHelper.readNullableInt(parcel) ?: 0
        mapVisible = ParcelHelper.readBoolean(parcel)

        initialized = true
    }

    private constructor()

    /**
     * Takes the starting threshold from the stored app setting. No anchor is set until
     * setAnchorLocation is called.
     */
    constructor(context: Context, callback: AnchorCallback, currentLocation: Location?) {
        this.context = context
        this.callback = callback
        this.currentLocation = currentLocation
        anchorLocation = null
        trackPoints = ArrayList()

        // threshold
        thresholdDistance = AppSettingsStore(context).anchorThreshold
    }

    /**
     * Rebinds context and callback after a restore. A zero threshold falls back to the setting,
     * and the current anchor, track and state are then pushed to the new callback.
     */
    fun attach(context: Context, callback: AnchorCallback?) {
        this.context = context
        this.callback = callback

        if (thresholdDistance == 0.0) {
            thresholdDistance = AppSettingsStore(context).anchorThreshold
        }
        this.callback?.onAttached(
            anchorLocation,
            thresholdDistance,
            trackPoints,
            thresholdExceeded,
            mapVisible
        )
        initialized = true
    }

    /**
     * Throws if context is unset or its application is not AppClass. Returns true only when the
     * app is visible and not flagged as in background; checkThreshold posts a notification only
     * when this returns false.
     */
    private fun isNotifyAllowed(): Boolean {
        return (context!!.applicationContext as AppClass).isAppVisible() && !inBackground
    }

    fun addCatch(fpCatch: FP_NewCatchBuilder) {
        catches.add(fpCatch)
        view?.showCatchCount(catches.size)
    }


    /**
     * When the step since the last track point is within the trolling accuracy constant, that step
     * is added to the shown figure. For example, a distance of 20 with a step of 3 shows 23 if 3
     * does not exceed the constant.
     */
    private fun updateViewDistance() {
        if (lastDistance > FP_RecorderTrolling_Legacy.SETTINGS_RECORDING_TROLLING_ACCURACY) {
            view?.showDistance(distanceFromAnchor, currentLocation)
        } else {
            view?.showDistance(distanceFromAnchor + lastDistance, currentLocation)
        }
    }

    private fun showAlarmNotification() {
        // Without a context nothing is posted.
        val context = this.context ?: return

        // Unit formatter
        val unitFormatter = UnitFormatter(context)

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (AndroidVersion.hasNotificationChannels()) {
            // Channels exist only on Android versions that support them, so sound, lights and
            // vibration are set on the channel there and on the builder for older versions.
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .build()
            val channel = NotificationChannel(
                "fp_maps_anchor",
                context.getString(R.string.string_anchor_mode),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(0L, 400L, 250L, 400L)
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                audioAttributes
            )
            notificationManager?.createNotificationChannel(channel)
        }

        // For example, the alert text is the localized "exceeded" string followed by the threshold
        // formatted in the user's units.
        val sAlert =
            context.getString(R.string.string_anchor_exceeded_text) + " " + unitFormatter.formatDistance(
                thresholdDistance.toFloat()
            )

        val mBuilder = Notifications.Builder(context, "fp_maps_anchor")
        mBuilder.setSmallIcon(R.drawable.ic_fp_hook)
            .setOnlyAlertOnce(true)
            .setPriority(0)
            .setColor(context.resources.getColor(R.color.primaryColor))
            .setContentTitle(context.getString(R.string.app_name))
            .setLights(
                Color.RED,
                700,
                700
            )
            .setContentText(sAlert)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(0L, 400L, 250L, 400L))
            .setOngoing(false)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setChannelId("fp_maps_anchor")

        // Tapping the notification opens the Maps activity.
        val resultIntent = Intent(context, Maps::class.java)
        mBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                this.pendingIntentFlags
            )
        )

        // ID 7000 is shared with cancelAlarmNotification, which removes the same notification. A
        // RuntimeException from posting is swallowed so location handling continues.
        if (notificationManager != null) {
            try {
                notificationManager.notify(7000, mBuilder.build())
            } catch (e: RuntimeException) {
                // Do nothing for now
            }
        }
    }

    /**
     * Leaves the previous distance untouched if either the current fix or the anchor is missing.
     */
    private fun updateDistanceFromAnchor() {
        val cur = currentLocation
        val anchorAt = anchorLocation
        if (cur != null && anchorAt != null) {
            distanceFromAnchor = anchorAt.distanceTo(cur).toDouble()
            this.updateViewDistance()
        }
    }

    /**
     * While active and not frozen, it acts only on transitions: with threshold 30, a distance of
     * 35 marks exceeded, another 35 does nothing, and 25 returns it to within and cancels the
     * notification. Otherwise it clears the exceeded flag and reports inside or outside on every
     * call.
     */
    private fun checkThreshold() {
        if (!frozen && anchorActive) {
            // threshold exceeded?
            if (distanceFromAnchor > thresholdDistance) {
                if (!thresholdExceeded) {
                    thresholdExceeded = true
                    if (alertPending) {
                        alertPending = false
                        callback?.onAlarmCleared()
                    }

                    // Only this transition reports the actual distance; every other branch passes
                    // the threshold.
                    callback?.onThresholdStateChanged(true, distanceFromAnchor)
                    view?.showActiveExceeded()
                    if (!this.isNotifyAllowed()) {
                        this.showAlarmNotification()
                        alarmShown = true
                    }
                    alarmCount++
                }
            } else if (thresholdExceeded) {
                thresholdExceeded = false
                callback?.onThresholdStateChanged(false, thresholdDistance)
                view?.showActiveWithin()
                this.cancelAlarmNotification()
            }
        } else {
            thresholdExceeded = false

            if (distanceFromAnchor > thresholdDistance) {
                callback?.onThresholdStateChanged(true, thresholdDistance)
                view?.showInactiveExceeded()

            } else {
                callback?.onThresholdStateChanged(false, thresholdDistance)
                view?.showInactiveWithin()
            }
        }
    }

    fun hasAnchorLocation(): Boolean {
        return anchorLocation != null
    }

    fun hasTrackPoints(): Boolean {
        return trackPoints.size > 0
    }

    fun isAnchorActive(): Boolean {
        return anchorActive
    }

    fun isFrozen(): Boolean {
        return frozen
    }

    fun isThresholdExceeded(): Boolean {
        return thresholdExceeded
    }

    fun isMapVisible(): Boolean {
        return mapVisible
    }

    fun isAlarmShown(): Boolean {
        return this.alarmShown
    }

    fun getAlarmCount(): Int {
        return this.alarmCount
    }

    fun getThresholdChangeCount(): Int {
        return this.adjustCount
    }

    /**
     * FLAG_UPDATE_CURRENT lets a new intent replace the extras of an existing PendingIntent with
     * request code 0.
     */
    val pendingIntentFlags: Int
        get() {
            return PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * Does nothing when no context is bound.
     */
    fun cancelAlarmNotification() {
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.cancel(7000)
    }

    /**
     * Order matters: the distance is refreshed before the track and the threshold check, so
     * checkThreshold judges the newest fix.
     */
    fun onLocationUpdate(location: Location) {
        currentLocation = location

        updateDistanceFromAnchor()

        anchorTimeMillis?.let {
            if (location.time >= it) {
                // An empty track, as after reset, is seeded with this fix without any distance
                // check.
                if (!this.hasTrackPoints()) {
                    trackPoints.add(LatLng(location.latitude, location.longitude))
                    callback?.onTrackUpdated(trackPoints)
                } else {
                    // A temporary Location is built from the last track point so that distanceTo
                    // can measure the step.
                    val locationLast = Location("LL")
                    val lastPoint = trackPoints.last()
                    locationLast.latitude = lastPoint.latitude
                    locationLast.longitude = lastPoint.longitude
                    lastDistance = locationLast.distanceTo(location).toDouble()

                    if ((location.speed <= SLOW_SPEED_LIMIT && lastDistance >= MIN_SLOW_DISTANCE) || lastDistance >= MAX_SKIP_DISTANCE) {
                        trackPoints.add(LatLng(location.latitude, location.longitude))
                        callback?.onTrackUpdated(trackPoints)
                    } else {
                        // getTrackPoints returns a copy with the current position appended, so the
                        // listener sees the live tail without storing it.
                        callback?.onTrackUpdated(this.getTrackPoints())
                    }
                }
            }
        }
        // Runs for every fix, even before anchoring starts, so the inactive view state keeps
        // following the distance.
        checkThreshold()
    }

    // views -------------------

    fun markReady() {
        initialized = true
    }

    /**
     * The threshold is always shown. Only a ready controller replays anchor, active, exceeded,
     * frozen, catch and map state, and the closing checkThreshold then re-emits the state to the
     * callback as well.
     */
    fun attachView(viewCallback: AnchorViewCallback) {
        view = viewCallback

        view?.showThreshold(thresholdDistance)

        if (initialized) {
            view?.onControllerReady()

            if (this.hasAnchorLocation()) {
                view?.onAnchorLocationSet()
            }

            if (this.isAnchorActive()) {
                view?.onAnchorStarted()
            }

            if (thresholdExceeded) {
                if (this.isAnchorActive()) {
                    view?.showActiveExceeded()
                } else {
                    view?.showInactiveExceeded()
                }
            } else {
                if (this.isAnchorActive()) {
                    view?.showActiveWithin()
                } else {
                    view?.showInactiveWithin()
                }
            }

            if (isFrozen()) {
                view?.onThresholdLocked()
            }

            view?.showCatchCount(catches.size)

            view?.showDistance(distanceFromAnchor, currentLocation)
            view?.showMapVisible(mapVisible)

            checkThreshold()

        }
    }

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    /**
     * The distance is recomputed right after being zeroed, so the view shows the real current
     * distance. The track is cleared, including the anchor seed point.
     */
    fun reset() {
        resetTimeMillis = System.currentTimeMillis()
        distanceFromAnchor = 0.0
        lastDistance = 0.0
        updateDistanceFromAnchor()
        trackPoints.clear()
        callback?.onReset()
    }

    /**
     * Keeps the threshold in force so onRestoreThreshold can tell whether it changed while locked.
     */
    fun lockThreshold() {
        frozen = true
        savedThreshold = thresholdDistance
    }

    /**
     * Moves the anchor and clears the track but does not start anchoring. finished is passed as
     * true to onThresholdUpdated.
     */
    fun setAnchorLocation(location: Location, distanceThreshold: Double) {
        anchorLocation = location
        trackPoints.clear()
        thresholdDistance = distanceThreshold
        callback?.onAnchorLocationSet(location, distanceThreshold, mapVisible)
        view?.onAnchorLocationSet()
        callback?.onThresholdUpdated(distanceThreshold, true)
    }

    /**
     * Requires setAnchorLocation to have been called first, or the !! throws. The exceeded flag is
     * cleared before checkThreshold, so a current position already past the threshold raises the
     * alarm at once.
     */
    fun startAnchor(distanceThreshold: Double) {
        anchorTimeMillis = System.currentTimeMillis()
        anchorActive = true
        lastDistance = 0.0
        distanceFromAnchor = 0.0
        frozen = false
        thresholdExceeded = false
        thresholdDistance = distanceThreshold
        trackPoints.add(LatLng(anchorLocation!!.latitude, anchorLocation!!.longitude))

        callback?.onAnchorSet(anchorLocation!!, distanceThreshold)
        view?.onAnchorStarted()
        updateDistanceFromAnchor()
        checkThreshold()

        // The track is seeded with the anchor point followed by the current position when one is
        // known.
        currentLocation?.let {
            trackPoints.add(LatLng(it.latitude, it.longitude))
            callback?.onTrackUpdated(trackPoints)
        }
        view?.showDistance(distanceFromAnchor, currentLocation)
        callback?.onThresholdUpdated(distanceThreshold, true)
    }

    /**
     * Keeps the existing track and start time. The host is given the current fix as the anchor
     * position when one exists, and otherwise the stored anchor, which must then be non-null.
     */
    fun resumeAnchor(distanceThreshold: Double) {
        anchorActive = true
        frozen = false
        thresholdExceeded = false
        thresholdDistance = distanceThreshold
        callback?.onAnchorSet(currentLocation ?: anchorLocation!!, distanceThreshold)
        view?.onAnchorResumed()
        checkThreshold()
        callback?.onThresholdUpdated(distanceThreshold, true)
    }

    /**
     * The live track and catch lists are handed to the host before anchoring is marked inactive.
     * Neither list is cleared here.
     */
    fun stopAnchor() {
        callback?.onAnchorStopped(anchorLocation, trackPoints, catches)
        anchorActive = false
        this.cancelAlarmNotification()
    }

    // other -------------------------

    fun getTrackPoints(): ArrayList<LatLng> {
        val arrayList = ArrayList<LatLng>()
        arrayList.addAll(trackPoints)

        currentLocation?.let {
            arrayList.add(LatLng(it.latitude, it.longitude))
        }
        return arrayList
    }

    fun getAnchorLocation(): Location? {
        return this.anchorLocation
    }

    // anchor view -----------------------

    override fun onLockThreshold() {
        this.lockThreshold()
    }

    override fun onStartAnchor() {
        this.startAnchor(thresholdDistance)
    }

    /**
     * finished is passed as false here, unlike the set, start and resume paths.
     */
    override fun onThresholdChanged(fDistanceThreshold: Double) {
        thresholdDistance = fDistanceThreshold
        callback?.onThresholdUpdated(thresholdDistance, false)
        view?.showThreshold(thresholdDistance)

        checkThreshold()
    }

    /**
     * Moves the anchor to the latest fix and keeps the current threshold, or tells the view no fix
     * is available.
     */
    override fun onRefreshAnchor() {
        if (currentLocation != null) {
            setAnchorLocation(currentLocation!!, thresholdDistance)
        } else {
            view?.onLocationUnavailable()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        mapVisible = visible
    }

    /**
     * A change is counted only when a positive threshold was saved and it differs exactly: with 30
     * saved and 40 restored, adjustCount rises by one.
     */
    override fun onRestoreThreshold() {
        resumeAnchor(thresholdDistance)
        if (savedThreshold > 0) {
            if (savedThreshold == thresholdDistance) {
                return
            }
            adjustCount++
        }
    }

    /**
     * Rounds to a step that grows with size. rint rounds halves to even, so 7.4 gives 7, 47 gives
     * 45, 47.5 gives 50, 523 gives 520 and 1250 gives 1000.
     */
    fun getRoundedThreshold(): Int {
        val thresholdDistance: kotlin.Double = thresholdDistance
        val fThreshold: kotlin.Double = when {
            thresholdDistance < 10.0 -> (rint(thresholdDistance))
            thresholdDistance < 100.0 -> (rint(thresholdDistance / 5.0) * 5)
            thresholdDistance < 1000.0 -> (rint(thresholdDistance / 10.0) * 10)
            else -> (rint(thresholdDistance / 500.0) * 500)
        }
        val nThreshold: Int = fThreshold.toInt()
        return nThreshold
    }

    override fun onStopAnchor() {
        this.stopAnchor()
    }


    // maps ------------------------------

    fun getAnchorDurationMinutes(): Double {
        if (anchorTimeMillis != null && anchorTimeMillis != 0L) {
            val timeNowMillis = System.currentTimeMillis()
            return (((timeNowMillis - anchorTimeMillis!!).toDouble() / 1000.0) / 60.0)
        }
        return -1.0
    }

    /**
     * Re-arms the one-time onAlarmCleared call for the next exceed.
     */
    override fun onAlertPending() {
        alertPending = true
    }

    override fun describeContents(): Int {
        return 0
    }


    // parcelables -------------------------------

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(currentLocation, flags)
        ParcelHelper.writeNullableLong(dest, resetTimeMillis)
        ParcelHelper.writeNullableLong(dest, anchorTimeMillis)
        ParcelHelper.writeBoolean(dest, anchorActive)
        ParcelHelper.writeNullableDouble(dest, distanceFromAnchor)
        ParcelHelper.writeNullableDouble(dest, lastDistance)
        ParcelHelper.writeNullableDouble(dest, thresholdDistance)
        ParcelHelper.writeBoolean(dest, thresholdExceeded)
        ParcelHelper.writeBoolean(dest, alertPending)
        dest.writeParcelable(anchorLocation, flags)
        ParcelHelper.writeBoolean(dest, frozen)
        dest.writeTypedList(trackPoints)
        dest.writeTypedList(catches)
        ParcelHelper.writeNullableDouble(dest, savedThreshold)
        ParcelHelper.writeNullableInt(dest, alarmCount)
        ParcelHelper.writeBoolean(dest, alarmShown)
        ParcelHelper.writeNullableInt(dest, adjustCount)
        ParcelHelper.writeBoolean(dest, mapVisible)

    }

    /**
     * Implemented by the host to receive anchor events. Every call is skipped while no callback is
     * bound.
     */
    interface AnchorCallback {
        fun onAnchorStopped(
            location: Location?,
            trackPoints: MutableList<LatLng>,
            catches: MutableList<FP_NewCatchBuilder>
        )

        fun onTrackUpdated(trackPoints: MutableList<LatLng>)
        fun onAnchorLocationSet(location: Location, threshold: Double, mapVisible: Boolean)

        fun onThresholdUpdated(threshold: Double, finished: Boolean)
        fun onReset()
        fun onAnchorSet(anchorLocation: Location, distanceThreshold: Double)

        /**
         * exceeded tells whether the position is outside the threshold. The second value is the
         * distance on an active exceed and the threshold in every other case.
         */
        fun onThresholdStateChanged(exceeded: Boolean, threshold: Double)

        fun onAlarmCleared()
        fun onAttached(
            anchorLocation: Location?,
            distanceThreshold: Double,
            trackPoints: List<LatLng>?,
            thresholdExceeded: Boolean,
            mapVisible: Boolean,
        )
    }

}
