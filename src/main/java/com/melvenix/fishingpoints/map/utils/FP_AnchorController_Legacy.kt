/*
 * Keeps an anchor watch: it holds an anchor position and radius, measures each new location fix
 * against them, and raises an exceeded state with a system notification when the boat moves
 * outside the radius. Owners receive state changes through AnchorCallback, while an attached
 * AnchorEventListener view is redrawn; the view's own actions arrive back through the
 * ControllerCallback overrides. The usual order is setAnchor, then startAnchor, then a stream of
 * onLocationUpdate calls, and finally stopAnchor, which hands the track and catches to the
 * listener. The whole state is Parcelable, but the context and listener are not written, so a
 * restored instance needs initialize before it can post or cancel notifications.
 */
package com.melvenix.fishingpoints.map.utils

import settings.AppSettings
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
import androidx.core.app.NotificationCompat
import com.melvenix.fishingpoints.utils.DistanceFormatter
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FP_Catch_Legacy
import com.melvenix.fishingpoints.custom.FP_AnchorView
import utils.AppUtils
import utils.ParcelUtils

class FP_AnchorController_Legacy : Parcelable, FP_AnchorView.ControllerCallback {
    interface AnchorCallback {
        fun onRadiusChanged(radius: Double, persist: Boolean)
        fun onCleared()
        fun onAnchorSaved(anchorLocation: Location?, track: List<LatLng>, catches: List<@JvmSuppressWildcards FP_Catch_Legacy>)
        fun onAnchorRestored(anchorLocation: Location?, radius: Double, track: List<LatLng>, exceeded: Boolean, silentMode: Boolean)
        fun onAnchorStarted(anchorLocation: Location, radius: Double)
        fun onAnchorSet(anchorLocation: Location, radius: Double, silentMode: Boolean)
        fun onTrackUpdated(points: List<LatLng>)
        fun onAlertCleared()
        fun onExceededChanged(exceeded: Boolean, radius: Double)
    }

    /**
     * Recorded anchor track. The first point is the anchor position added by startAnchor; later
     * points come from onLocationUpdate, and the list is cleared by setAnchor and reset.
     */
    private val trackPoints = ArrayList<LatLng>()
    private val catches = ArrayList<FP_Catch_Legacy>()
    private var context: Context? = null
    private var listener: AnchorCallback? = null
    private var view: AnchorEventListener? = null
    private var currentLocation: Location? = null
    /**
     * Set only by setAnchor. startAnchor dereferences it with !!, so setAnchor must run first.
     */
    private var anchorLocation: Location? = null
    private var radius: Double = 0.0
    private var anchored = false
    private var distanceToAnchor = 0.0
    private var segmentDistance = 0.0
    private var exceeded = false
    /**
     * Allows a single onAlertCleared call on the next crossing of the radius. It is re-armed by
     * onSetupUpdated and survives parceling.
     */
    private var alertArmed = true
    private var silentMode = false
    private var initialized = false
    private var suppressAlarm = false

    /**
     * Starts with no anchor and with the radius taken from the saved anchor-radius setting.
     */
    constructor(context: Context, listener: AnchorCallback, currentLocation: Location?) {
        this.context = context
        this.listener = listener
        this.currentLocation = currentLocation
        anchorLocation = null
        radius = AppSettings(context).getAnchorRadius()
    }

    /**
     * Used only by the parcel constructor, which fills every persisted field itself.
     */
    private constructor() {}

    /**
     * Required after restoring from a parcel, because context and listener are not parceled. The
     * settings radius is loaded only when no radius was restored. The listener then gets the full
     * restored state in one onAnchorRestored call.
     */
    fun initialize(context: Context, listener: AnchorCallback?) {
        this.context = context
        this.listener = listener
        if (radius == 0.0)
            radius = AppSettings(context).getAnchorRadius()

        this.listener?.onAnchorRestored(anchorLocation, radius, trackPoints, exceeded, silentMode)
        initialized = true
    }

    /**
     * Replays the current state to a newly attached view. Until initialize, markInitialized or the
     * parcel constructor has set initialized, the view receives only the threshold.
     */
    fun attachView(view: AnchorEventListener) {
        this.view = view
        view.onThresholdChanged(radius)
        if (initialized) {
            // The card opens on its intro panel; this only closes a leftover exceeded overlay.
            view.onExceededDismissed()
            if (hasAnchorLocation())
                view.onSetupStarted()

            if (anchored)
                view.onTrackingEnabled()

            // Inside the radius the view shows tracking when anchored and setup otherwise. Outside
            // it, the full exceeded screen is used only while anchored, and a highlight otherwise.
            if (exceeded) {
                if (anchored)
                    view.onExceeded()
                else
                    view.highlightExceeded()
            } else {
                if (anchored)
                    view.onTrackingStarted()
                else
                    view.highlightSetup()
            }

            if (snoozed)
                view.onSetupUpdate()

            view.updateCatchesCount(catches.size)
            view.onLocationUpdate(distanceToAnchor, currentLocation)
            view.onHistoryToggled(silentMode)
            updateAlarmState()
        }
    }

    private fun updateDistanceDisplay() {
        if (segmentDistance > FP_RecorderTrolling_Legacy.SETTINGS_RECORDING_TROLLING_ACCURACY) {
            view?.onLocationUpdate(distanceToAnchor, currentLocation)
        } else {
            view?.onLocationUpdate(distanceToAnchor + segmentDistance, currentLocation)
        }
    }

    /**
     * Builds and posts the high-importance exceeded alert. The fixed notification ID lets
     * cancelNotification remove exactly this alert, and a later post replaces it instead of
     * stacking a new one.
     */
    private fun showAnchorNotification() {
        val context = context ?: return
        val df = DistanceFormatter(context)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (AppUtils.isAtLeastOreo()) {
            val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build()
            val name = context.getString(R.string.string_anchor_mode)
            val notificationChannel = NotificationChannel("fp_maps_anchor", name, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(0, 400, 250, 400)
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes)
            nm?.createNotificationChannel(notificationChannel)
        }

        // The text ends with the radius formatted by DistanceFormatter, not the actual distance.
        val contentText = context.getString(R.string.string_anchor_exceeded_text) + " " + df.formatDistance(radius.toFloat())
        val builder =
                NotificationCompat.Builder(context, "fp_maps_anchor")
                        .setSmallIcon(R.drawable.ic_fp_hook)
                        .setOnlyAlertOnce(true)
                        .setPriority(0)
                        .setColor(context.resources.getColor(R.color.primaryColor))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setLights(Color.RED, 700, 700)
                        .setContentText(contentText)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(longArrayOf(0, 400, 250, 400))
                        .setOngoing(false)
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .setChannelId("fp_maps_anchor")

        // Tapping the alert reopens the Maps activity.
        val myIntent = Intent(context, Maps::class.java)
        val p = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(p)

        try {
            nm?.notify(ANCHOR_ALERT_NOTIFICATION_ID, builder.build())
        } catch (e: RuntimeException) {
            // the alert is best effort; a failed post is ignored
        }
    }

    /**
     * Begins tracking around the anchor set earlier. It clears the distances, snooze and exceeded
     * flags and records the start time, which onLocationUpdate uses to skip older fixes.
     */
    fun startAnchor(radiusMeters: Double) {
        anchorStartTime = System.currentTimeMillis()
        anchored = true
        segmentDistance = 0.0
        distanceToAnchor = 0.0
        snoozed = false
        exceeded = false
        radius = radiusMeters

        // The anchor position is always the first track point, so hasTrack is true from here on.
        anchorLocation!!.let {
            trackPoints.add(LatLng(it.latitude, it.longitude))
            listener?.onAnchorStarted(it, radiusMeters)
        }

        view?.onTrackingEnabled()

        // The distance is refreshed before updateAlarmState, so the first alarm check already uses
        // the current fix and not the zero set above.
        updateDistance()
        updateAlarmState()

        // The current fix becomes the second point right away, so the drawn track runs from the
        // anchor to the boat.
        currentLocation?.let {
            trackPoints.add(LatLng(it.latitude, it.longitude))
            listener?.onTrackUpdated(trackPoints)
        }

        view?.onLocationUpdate(distanceToAnchor, currentLocation)
        listener?.onRadiusChanged(radiusMeters, true)
    }

    /**
     * Resumes tracking after a snooze or change without clearing the track or the start time. The
     * listener gets the current position, or the anchor position when no fix is known.
     */
    fun restartAnchor(radiusMeters: Double) {
        anchored = true
        snoozed = false
        exceeded = false
        radius = radiusMeters
        listener?.let {
            val location = currentLocation ?: anchorLocation
            it.onAnchorStarted(location!!, radius)
        }
        view?.onTrackingResumed()
        updateAlarmState()
        listener?.onRadiusChanged(radiusMeters, true)
    }

    /**
     * Passes the live track and catch lists to the listener and stops alarms. The lists are not
     * cleared here.
     */
    fun stopAnchor() {
        listener?.onAnchorSaved(anchorLocation, trackPoints, catches)
        anchored = false
        cancelNotification()
    }

    /**
     * Remembers the radius at snooze time so onResumeTracking can tell whether the user changed
     * it.
     */
    fun snooze() {
        snoozed = true
        snoozeRadius = radius
    }

    fun isExceeded(): Boolean = exceeded

    fun isSnoozed(): Boolean = snoozed

    fun setSuppressAlarm(suppress: Boolean) {
        suppressAlarm = suppress
    }

    /**
     * While snoozed or not anchored, exceeded is kept false and only a highlight is shown, so no
     * notification is posted and alarmCount does not grow. When anchored, actions run only on a
     * change of state: one crossing outward counts one alarm, and returning inside cancels the
     * notification.
     */
    private fun updateAlarmState() {
        if (snoozed || !anchored) {
            exceeded = false
            if (distanceToAnchor > radius) {
                listener?.onExceededChanged(true, radius)
                view?.highlightExceeded()
            } else {
                listener?.onExceededChanged(false, radius)
                view?.highlightSetup()
            }
            return
        }
        if (distanceToAnchor > radius) {
            if (!exceeded) {
                exceeded = true
                if (alertArmed) {
                    alertArmed = false
                    listener?.onAlertCleared()
                }
                listener?.onExceededChanged(true, radius)
                view?.onExceeded()
                // The notification is posted when isNotificationAllowed returns false, that is
                // when the app is not visible or suppressAlarm is set.
                if (!isNotificationAllowed()) {
                    showAnchorNotification()
                    notificationShown = true
                }
                ++alarmCount
            }
        } else {
            if (exceeded) {
                exceeded = false
                listener?.onExceededChanged(false, radius)
                view?.onTrackingStarted()
                cancelNotification()
            }
        }
    }

    /**
     * Returns true only when the application reports itself visible and suppressAlarm is false.
     * The context must already be set.
     */
    private fun isNotificationAllowed(): Boolean {
        val app = context!!.applicationContext as AppClass
        return app.isAppVisible() && !suppressAlarm
    }

    fun cancelNotification() {
        val nm = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        nm?.cancel(ANCHOR_ALERT_NOTIFICATION_ID)
    }

    /**
     * Clears the track and zeroes the distances. updateDistance then recomputes distanceToAnchor
     * at once when both positions are known, so it stays zero only if one of them is missing.
     */
    fun reset() {
        resetTime = System.currentTimeMillis()
        distanceToAnchor = 0.0
        segmentDistance = 0.0
        updateDistance()
        trackPoints.clear()
        listener?.onCleared()
    }

    /**
     * Each fix updates the distance, may extend the track, and then runs the alarm check. No point
     * is recorded before startAnchor, or for a fix whose timestamp is older than the start time.
     */
    fun onLocationUpdate(currentLocation: Location) {
        this.currentLocation = currentLocation
        updateDistance()
        anchorStartTime?.let { startTime ->
            if (currentLocation.time >= startTime) {
                if (!hasTrack()) {
                    trackPoints.add(LatLng(currentLocation.latitude, currentLocation.longitude))
                    listener?.onTrackUpdated(trackPoints)
                } else {
                    val last = Location("LL")
                    val lastPoint = trackPoints.last()

                    last.latitude = lastPoint.latitude
                    last.longitude = lastPoint.longitude
                    // The distance from the last kept point is also stored in segmentDistance,
                    // which updateDistanceDisplay reads.
                    segmentDistance = last.distanceTo(currentLocation).toDouble()

                    // a new track point is kept only once the boat has moved far enough from the last one
                    if ((currentLocation.speed <= MAX_SPEED_SLOW && segmentDistance >= MIN_DISTANCE_SLOW)
                            || segmentDistance >= MIN_DRIFT_DISTANCE) {
                        trackPoints.add(LatLng(currentLocation.latitude, currentLocation.longitude))
                        listener?.onTrackUpdated(trackPoints)
                    } else {
                        listener?.onTrackUpdated(getAnchorTrack())
                    }
                }
            }
        }
        updateAlarmState()
    }

    override fun onBeginSetup() {
        startAnchor(radius)
    }

    /**
     * Without a fix no anchor can be set, so the view shows its no-GPS state.
     */
    override fun onSetRequested() {
        currentLocation?.let {
            setAnchor(it, radius)
        } ?: run {
            view?.onNoGps()
        }
    }

    /**
     * Changes only the radius, not the anchor position. The listener gets persist false here,
     * while the start, restart and set paths pass true. The alarm is rechecked right away against
     * the new radius.
     */
    override fun onThresholdSet(radiusMeters: Double) {
        this.radius = radiusMeters
        listener?.onRadiusChanged(radiusMeters, false)
        view?.onThresholdChanged(radiusMeters)
        updateAlarmState()
    }

    /**
     * Counts an adjustment when a snooze radius was recorded and the radius was changed before
     * resuming.
     */
    override fun onResumeTracking() {
        restartAnchor(radius)
        if (snoozeRadius > 0 && snoozeRadius != radius)
            ++adjustCount
    }

    override fun onCloseRequested() {
        stopAnchor()
    }

    override fun onExceededDismissed() {
        snooze()
    }

    override fun onSetupUpdated() {
        alertArmed = true
    }

    fun setAnchor(location: Location, radius: Double) {
        anchorLocation = location
        trackPoints.clear()
        this.radius = radius
        listener?.onAnchorSet(location, radius, silentMode)

        view?.onSetupStarted()
        listener?.onRadiusChanged(radius, true)
    }

    fun addCatch(fpCatchLegacy: FP_Catch_Legacy) {
        catches.add(fpCatchLegacy)
        view?.updateCatchesCount(catches.size)
    }

    override fun onTrackingModeChanged(silentMode: Boolean) {
        this.silentMode = silentMode
    }

    /**
     * Minutes since startAnchor as a fraction, for example 90,000 ms gives 1.5. Returns -1.0 if
     * tracking never started.
     */
    fun getElapsedMinutes(): Double {
        if (anchorStartTime == null
                || anchorStartTime == 0L)
            return -1.0
        else {
            val diff = System.currentTimeMillis() - anchorStartTime!!
            val seconds = diff / 1000.0
            val minutes = seconds / 60.0
            return minutes
        }
    }

    /**
     * Returns a new list each call: the recorded points plus the current fix, if known, as an
     * unsaved last point.
     */
    fun getAnchorTrack(): ArrayList<LatLng> {
        val result = ArrayList<LatLng>()
        result.addAll(trackPoints)

        currentLocation?.let { result.add(LatLng(it.latitude, it.longitude)) }
        return result
    }

    fun isSilentMode(): Boolean {
        return silentMode
    }

    fun getAnchorLocation(): Location? = anchorLocation

    override fun describeContents(): Int = 0

    /**
     * The write order must match the parcel constructor field for field. Adding a field means
     * adding it at the same place in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(currentLocation, flags)
        ParcelUtils.writeNullableLong(dest, resetTime)
        ParcelUtils.writeNullableLong(dest, anchorStartTime)
        ParcelUtils.writeBoolean(dest, anchored)
        ParcelUtils.writeDouble(dest, distanceToAnchor)
        ParcelUtils.writeDouble(dest, segmentDistance)
        ParcelUtils.writeDouble(dest, radius)
        ParcelUtils.writeBoolean(dest, exceeded)
        ParcelUtils.writeBoolean(dest, alertArmed)
        dest.writeParcelable(anchorLocation, flags)
        ParcelUtils.writeBoolean(dest, snoozed)
        dest.writeTypedList(trackPoints)
        dest.writeTypedList(catches)
        ParcelUtils.writeDouble(dest, snoozeRadius)
        ParcelUtils.writeInt(dest, alarmCount)
        ParcelUtils.writeBoolean(dest, notificationShown)
        ParcelUtils.writeInt(dest, adjustCount)
        ParcelUtils.writeBoolean(dest, silentMode)
    }

    /**
     * Marks the instance initialized so attachView replays the restored state. Context and
     * listener stay null until initialize.
     */
    private constructor(parcel: Parcel) : this() {
        currentLocation = parcel.readParcelable(Location::class.java.classLoader)
        resetTime = ParcelUtils.readNullableLong(parcel)
        anchorStartTime = ParcelUtils.readNullableLong(parcel)
        anchored = ParcelUtils.readBoolean(parcel)
        distanceToAnchor = ParcelUtils.readDouble(parcel)
        segmentDistance = ParcelUtils.readDouble(parcel)
        radius = ParcelUtils.readDouble(parcel)
        exceeded = ParcelUtils.readBoolean(parcel)
        alertArmed = ParcelUtils.readBoolean(parcel)
        anchorLocation = parcel.readParcelable(Location::class.java.classLoader)
        snoozed = ParcelUtils.readBoolean(parcel)
        parcel.readTypedList(trackPoints, LatLng.CREATOR)
        parcel.readTypedList(catches, FP_Catch_Legacy.CREATOR)
        snoozeRadius = ParcelUtils.readDouble(parcel)
        alarmCount = ParcelUtils.readInt(parcel)
        notificationShown = ParcelUtils.readBoolean(parcel)
        adjustCount = ParcelUtils.readInt(parcel)
        silentMode = ParcelUtils.readBoolean(parcel)
        initialized = true
    }

    fun markInitialized() {
        initialized = true
    }

    fun isAnchored(): Boolean = anchored

    fun hasTrack(): Boolean = trackPoints.size > 0

    fun hasAnchorLocation(): Boolean = anchorLocation != null

    fun getAlarmCount(): Int = alarmCount

    fun isNotificationShown(): Boolean = notificationShown

    /**
     * Does nothing until both positions are known, so distanceToAnchor keeps its previous value.
     */
    private fun updateDistance() {
        if (currentLocation == null || anchorLocation == null) return
        distanceToAnchor = anchorLocation!!.distanceTo(currentLocation!!).toDouble()
        updateDistanceDisplay()
    }

    private var resetTime: Long? = null
    private var anchorStartTime: Long? = null
    private var snoozed = false
    private var snoozeRadius = 0.0
    private var alarmCount = 0
    private var notificationShown = false
    private var adjustCount = 0

    /**
     * Rounds the radius for display with steps that grow with size. Math.rint rounds halves to the
     * even value: 7.4 gives 7, 37 gives 35, 455 gives 46 × 10 = 460, and 1250 gives 2 × 500 =
     * 1000.
     */
    fun getRoundedRadius(): Int {
        val radius = radius
        var roundedRadius = radius
        if (radius < 10.0) {
            roundedRadius = Math.rint(radius)
        } else {
            if (radius < 100.0) {
                val radiusRounded5 = 5.0

                // to nearest 5m
                roundedRadius = Math.rint(radius / radiusRounded5) * radiusRounded5
            } else {
                val radiusRounded10: Double
                if (radius < 1000.0) {
                    radiusRounded10 = 10.0

                    // to nearest 10m
                    roundedRadius = Math.rint(radius / radiusRounded10) * radiusRounded10
                } else {
                    val radiusRounded500: Double

                    // to nearest 500m
                    radiusRounded500 = 500.0
                    roundedRadius = Math.rint(radius / radiusRounded500) * radiusRounded500
                }
            }
        }

        return roundedRadius.toInt()
    }

    fun getAdjustCount(): Int {
        return adjustCount
    }

    companion object {
        /**
         * Distances are in meters and MAX_SPEED_SLOW is compared with Location.speed, which is in
         * meters per second.
         */
        private const val MIN_LOCATION_DISTANCE = 5.0
        private const val MIN_DRIFT_DISTANCE = MIN_LOCATION_DISTANCE
        private const val MIN_DISTANCE_SLOW = 1.5
        private const val MAX_SPEED_SLOW = 2.0
        /**
         * Shared by the post and the cancel calls, so both act on the same alert.
         */
        private const val ANCHOR_ALERT_NOTIFICATION_ID = 7000

        @JvmField
        val CREATOR: Parcelable.Creator<FP_AnchorController_Legacy> = object : Parcelable.Creator<FP_AnchorController_Legacy> {
            override fun createFromParcel(source: Parcel): FP_AnchorController_Legacy {
                return FP_AnchorController_Legacy(source)
            }

            override fun newArray(size: Int): Array<FP_AnchorController_Legacy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
