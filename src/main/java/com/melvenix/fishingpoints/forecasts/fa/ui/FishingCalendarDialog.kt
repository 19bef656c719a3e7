/*
 * Shows a calendar dialog that marks each day with fish-activity stars and shows the activity of
 * the chosen day in a star progress widget. newInstance puts the start time and zone id into the
 * arguments for BaseCalendarFragment. onViewCreated sets up the widget. It then classifies the
 * days at once if an FP_FishActivityBuilder is already set. If not, it sets loadPending so that
 * setActivityBuilder starts the classification later. classifyDays works out a level for each day
 * off the main thread, then adds decorators on the main thread. Picking a date or pressing Today
 * goes to updateStarsForTime.
 */
package com.melvenix.fishingpoints.forecasts.fa.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDateTime
import org.joda.time.base.BaseDateTime

import unnamed.BaseCalendarFragment
import unnamed.BitmapDayDecorator
import unnamed.CalendarDialogBinding
import unnamed.DateUtils2
import unnamed.RelativeDateFormatter
import unnamed.StarRowSeries

class FishingCalendarDialog : BaseCalendarFragment<CalendarDialogBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(timeMillis: Long, zone: DateTimeZone): FishingCalendarDialog {
            val dialog = FishingCalendarDialog()
            // The time is stored under "TIME" and the zone under "DTZ", as the zone id string
            // rather than the zone object.
            val args = Bundle().apply {
                putLong("TIME", timeMillis)
                putString("DTZ", zone.id)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CalendarDialogBinding {
        return CalendarDialogBinding.inflate(inflater, container, false)
    }

    override fun getCalendarView(): MaterialCalendarView {
        return binding.calendarView
    }

    override fun getTitleView(): TextView {
        return binding.titleText
    }

    override fun bindCloseButton() {
        binding.closeButton.setOnClickListener { dismiss() }
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    override fun bindConfirmButton() {
        // The shared layout's other OK (okButton) is the other calendar dialogs'.
        binding.okButton.visibility = View.GONE
        binding.confirmButton.setOnClickListener {
            // Sends the base fragment's selectedTime to the listener before closing.
            listener?.onTimeSelected(selectedTime)
            dismiss()
        }
    }

    override fun bindTodayButton() {
        // Goes through onDateChanged, so the stars update for the current moment as they do for
        // any other date change.
        binding.todayButton.setOnClickListener { onDateChanged(System.currentTimeMillis()) }
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        super.onDateSelected(widget, date, selected)
        if (selected) {
            var selDT: BaseDateTime? = null
            // CalendarDay months start at 0, so 1 is added to get the Joda month. The time is
            // local midnight of the chosen day.
            val dt = LocalDateTime(timeZone)
                    .withYear(date.year)
                    .withMonthOfYear(date.month + 1)
                    .withDayOfMonth(date.day)
                    .withHourOfDay(0)
            // toDateTime throws for a local time that does not exist. The exception is swallowed
            // here so that the gap check below can pick 03:00 of the same day instead.
            try {
                selDT = dt.toDateTime(timeZone)
            } catch (e: IllegalArgumentException) {
            }
            // The chosen time can fall into a DST gap; shift it in that case
            if (timeZone.isLocalDateTimeGap(dt))
                selDT = dt.withHourOfDay(3).toDateTime(timeZone)
            updateStarsForTime(selDT!!.millis)
        }
    }

    override fun onDateChanged(time: Long, init: Boolean) {
        super.onDateChanged(time, init)
        updateStarsForTime(DateTime(time, timeZone).millis)
    }

    /**
     * Pixels per dp, set in onViewCreated and passed to the decorators. It stays 0 until then.
     */
    private var dpToPx: Float = 0f
    private var activityBuilder: FP_FishActivityBuilder? = null
    private var hasPremiumForecast: Boolean = false
    /**
     * True when the view was created before any builder had arrived, so setActivityBuilder must
     * start the classification.
     */
    private var loadPending: Boolean = false

    private fun updateStarsForTime(time: Long) {
        // With no builder, or when not attached to an activity, the bar animates to zero and the
        // star count is left unchanged.
        if (activityBuilder == null || activity == null) {
            binding.fishActivityProgress.setValueAnimated(0f, 400)
            return
        }
        val forecastTimeZone = activityBuilder!!.timeZone

        val selTime = DateTime(time, forecastTimeZone)
        // The start of the selected day, in the forecast's zone, is compared with the start of
        // tomorrow in the dialog's zone. Both are compared as instants. Today and earlier days
        // always show data. Later days show data only when isProVersion is true.
        if (selTime.withTimeAtStartOfDay().isBefore(DateTime.now(timeZone).plusDays(1).withTimeAtStartOfDay()) || isProVersion) {
            val activity = activityBuilder!!.buildFor(selTime.withTimeAtStartOfDay(), settings,
                RelativeDateFormatter.is12HourFormat(context))
            // The star count comes from activityLevelOf. The bar's fill comes from the
            // activityValue that buildFor returns.
            binding.fishActivityProgress.setStars(activityBuilder!!.activityLevelOf(selTime.withTimeAtStartOfDay()))
            binding.fishActivityProgress.setValueAnimated(activity.activityValue, 400)
        } else {
            binding.fishActivityProgress.setStars(0)
            binding.fishActivityProgress.setValueAnimated(0f, 400)
        }
    }

    /**
     * Runs the current selection again so the stars match a newly set builder. It does nothing
     * without a builder or a selected date.
     */
    fun reselectDate() {
        if (activityBuilder == null) return

        if (getCalendarView().selectedDate != null)
            onDateSelected(getCalendarView(), getCalendarView().selectedDate!!, true)
    }

    private fun classifyDays(fishActivityBuilder: FP_FishActivityBuilder) {
        val allDaysBright = ArrayList<CalendarDay>()
        val oneStarDays = ArrayList<CalendarDay>()
        val twoStarDays = ArrayList<CalendarDay>()
        val threeStarDays = ArrayList<CalendarDay>()

        // The lists are filled only on Dispatchers.Default. They are read on the main thread only
        // after the loop has finished.
        lifecycleScope.launch(Dispatchers.Default) {
            val forecastDTstart = DateTime(startTime, timeZone)
            val forecastDTend = DateTime(endTime, timeZone)
            val dateDiff = Days.daysBetween(forecastDTstart, forecastDTend)
            val days = dateDiff.getDays()

            // A mutable Date that starts one day early. Each pass first adds exactly 24 hours, so
            // on pass i it holds the start plus i times 24 hours.
            val dateRunner = forecastDTstart.minusDays(1).toDate()
            val premiumTimeStart = DateTime.now(timeZone).plusDays(1).withTimeAtStartOfDay().millis

            // The range includes both ends. A start of Jan 1 and an end of Jan 31 give a
            // daysBetween of 30, so 31 days are classified.
            for (i in 0..days) {
                dateRunner.time = dateRunner.time + 86400000
                val curTimeMillis = forecastDTstart.plusDays(i).toDate().time
                val activityLevel = fishActivityBuilder.activityLevel(dateRunner)
                val calDay = CalendarDay.from(
                    forecastDTstart.plusDays(i).getYear(),
                    forecastDTstart.plusDays(i).getMonthOfYear() - 1,
                    forecastDTstart.plusDays(i).getDayOfMonth())
                // For non-pro users, days from tomorrow onward go to the premium icon list instead
                // of a star list. Any level other than 1, 2 or 3 gets no decorator.
                if (curTimeMillis >= premiumTimeStart && !isProVersion)
                    allDaysBright.add(calDay)
                else when (activityLevel) {
                    1 -> oneStarDays.add(calDay)
                    2 -> twoStarDays.add(calDay)
                    3 -> threeStarDays.add(calDay)
                }
            }
            withContext(Dispatchers.Main) {
                // The fragment may have been detached while the loop ran. In that case no
                // resources are read and no decorators are added.
                if (!isAdded) return@withContext
                val res = resources
                val colorNew = res.getColor(R.color.primaryColor)
                val colorOld = res.getColor(R.color.material_background_light)
                // One StarRowSeries is added for each star count. Each draws that many stars on
                // the days in its list.
                getCalendarView().addDecorator(StarRowSeries(dpToPx, colorNew, colorOld, oneStarDays, 1, iconMultiplier))
                getCalendarView().addDecorator(StarRowSeries(dpToPx, colorNew, colorOld, twoStarDays, 2, iconMultiplier))
                getCalendarView().addDecorator(StarRowSeries(dpToPx, colorNew, colorOld, threeStarDays, 3, iconMultiplier))

                if (!isProVersion) {
                    // An iconMultiplier of exactly 1f picks the small icon. Any other value picks
                    // the landscape variant.
                    val drawID = if (iconMultiplier == 1f) R.drawable.premium_star_small else R.drawable.premium_star_small_land
                    val starIcon = BitmapFactory.decodeResource(res, drawID)
                    getCalendarView().addDecorator(BitmapDayDecorator(dpToPx, allDaysBright, starIcon, iconMultiplier))
                }

                // The calendar fades in only after its decorators are in place.
                getCalendarView().animate().alpha(1f).setDuration(300).start()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasPremiumForecast = settings.isPremium() && settings.isPremiumActive() && settings.getPremiumTime() > DateUtils2.dateValue(6, 5)

        binding.fishActivityProgress.setValueInterpolator(AccelerateDecelerateInterpolator())
        binding.fishActivityProgress.setTextTypeface(null)
        val value = TypedValue()
        // The star size is read as a raw float through TypedValue rather than as an int.
        resources.getValue(R.integer.forecast_calendar_star_size, value, true)
        binding.fishActivityProgress.setStarSize(value.float)
        binding.fishActivityProgress.setShowBlock(true)
        binding.fishActivityProgress.setRoundToBlock(false)
        // The pixel size of 1 dp. For example, a display density of 2.0 gives 2f.
        dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
        // With a builder already set, the days are classified now. Without one, the calendar is
        // shown plain and the work waits for setActivityBuilder.
        if (activityBuilder != null) {
            loadPending = false
            classifyDays(activityBuilder!!)
        } else {
            loadPending = true
            binding.calendarView.animate().alpha(1f).setDuration(300).start()
        }
    }

    /**
     * Called before the view exists, this only stores the builder, and onViewCreated picks it up.
     * Called after a deferred load, it starts the classification.
     */
    fun setActivityBuilder(fpFishingForecast: FP_FishActivityBuilder?) {
        this.activityBuilder = fpFishingForecast
        if (loadPending && fpFishingForecast != null)
            classifyDays(fpFishingForecast)
    }
}
