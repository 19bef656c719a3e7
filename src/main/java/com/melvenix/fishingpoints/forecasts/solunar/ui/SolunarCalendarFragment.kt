/*
 * A dialog fragment that shows a month calendar with moon-phase markers and a moon icon turned to
 * match the chosen day. In onViewCreated it first marks today. If latitude and longitude are set,
 * it then has loadDayMarkers sort each day from startTime to endTime into one of four phase lists
 * on an IO coroutine; back on the main thread it adds one decorator per list and fades the
 * calendar in. Selecting a date, setDay and setTimeToSelectedDate all go through updateMoonIcon,
 * which sets the icon and turns the image. The density field must be set before loadDayMarkers
 * starts, because the decorators read it.
 */
package com.melvenix.fishingpoints.forecasts.solunar.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.lifecycleScope

import com.melvenix.fishingpoints.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.LocalDateTime
import org.joda.time.base.BaseDateTime

import unnamed.BaseCalendarDialogFragment
import unnamed.MoonIcons
import unnamed.MoonPhase
import unnamed.MoonPhaseDecorator
import unnamed.MoonTimes
import unnamed.SelectedDayDecorator
import unnamed.SolunarCalendarBinding
import unnamed.isToday

class SolunarCalendarFragment : BaseCalendarDialogFragment<SolunarCalendarBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(time: Long, timeZone: DateTimeZone): SolunarCalendarFragment {
            val fragment = SolunarCalendarFragment()
            val args = Bundle()
            // The zone is saved as its ID string, and the time as epoch milliseconds.
            args.putLong("TIME", time)
            args.putString("DTZ", timeZone.getID())
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is the pixel size of one dp, used to scale the phase decorators. It stays 0 until
     * onViewCreated sets it.
     */
    private var density = 0f

    private fun loadDayMarkers() {
        // The lists are filled only on the IO coroutine and read only after it switches to Main,
        // so the two threads never touch them at once.
        val newMoon = ArrayList<CalendarDay>()
        val firstQuarter = ArrayList<CalendarDay>()
        val fullMoon = ArrayList<CalendarDay>()
        val lastQuarter = ArrayList<CalendarDay>()

        lifecycleScope.launch(Dispatchers.IO) {
            val startDateTime = DateTime(startTime, timeZone)
            val endDateTime = DateTime(endTime, timeZone)
            // The loop below runs from 0 to daysBetween inclusive, so it covers the end day too.
            // For example, Jan 1 to Jan 31 at midnight gives 30, which means 31 days are marked.
            val daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays()

            // This Date is changed in place and moves 24 hours per pass. Across a daylight-saving
            // change it can drift an hour away from local midnight, but the day is taken from the
            // noon sample, so it still lands on the right date.
            var startCalendar = startDateTime.withTimeAtStartOfDay().toDate()
            var moon = MoonTimes.MoonPhase(startCalendar)
            // At the end of each pass, that day's end sample becomes the next day's start sample.
            // Each day therefore costs only two new phase computations.
            var previousFraction = moon.phaseFraction.toFloat()

            // Each day is classified from the phase at its start, at noon and at its end
            for (dayIndex in 0..daysBetween) {
                startCalendar.time += TimeUnit.HOURS.toMillis(12)
                val firstFraction = MoonTimes.MoonPhase(startCalendar).phaseFraction.toFloat()
                val noonDateTime = DateTime(startCalendar.time, timeZone)
                val calendarDay =
                    CalendarDay.from(noonDateTime.getYear(), noonDateTime.getMonthOfYear() - 1, noonDateTime.getDayOfMonth())
                startCalendar.time += TimeUnit.HOURS.toMillis(12)
                moon = MoonTimes.MoonPhase(startCalendar)
                val nextFraction = moon.phaseFraction.toFloat()

                // Indexes 0 to 3 match the four lists and the phase numbers given to the
                // decorators below. The when ignores any other index, so that day gets no marker.
                val phaseIndex =
                    MoonPhase.getPhaseIndex(MoonPhase.quantizeFraction(previousFraction, firstFraction, nextFraction))
                when (phaseIndex) {
                    0 -> newMoon.add(calendarDay)
                    1 -> firstQuarter.add(calendarDay)
                    2 -> fullMoon.add(calendarDay)
                    3 -> lastQuarter.add(calendarDay)
                }
                previousFraction = nextFraction
            }

            withContext(Dispatchers.Main) {
                // The fragment may have been detached while the IO work ran. Reading resources or
                // the calendar after that would fail, so the result is dropped instead.
                if (!isAdded) return@withContext
                val resources = resources
                val tintColor = resources.getColor(R.color.primaryColor)
                val calendarView = calendarView
                calendarView.addDecorator(
                    MoonPhaseDecorator(
                        density,
                        tintColor,
                        newMoon,
                        0,
                        iconMultiplier
                    )
                )
                calendarView.addDecorator(
                    MoonPhaseDecorator(
                        density,
                        tintColor,
                        firstQuarter,
                        1,
                        iconMultiplier
                    )
                )
                calendarView.addDecorator(
                    MoonPhaseDecorator(
                        density,
                        tintColor,
                        fullMoon,
                        2,
                        iconMultiplier
                    )
                )
                calendarView.addDecorator(
                    MoonPhaseDecorator(
                        density,
                        tintColor,
                        lastQuarter,
                        3,
                        iconMultiplier
                    )
                )
                // The calendar becomes visible only once all four decorators are attached.
                calendarView.animate().alpha(1f).setDuration(300L).start()
            }
        }
    }

    /**
     * Returns without doing anything if latitude, longitude, time zone or activity is missing. The
     * phase is sampled at local midnight, at noon and at the next midnight, and only the day of
     * time matters. The noon sample uses a full MoonTimes because its angle is also needed when
     * the day is not today.
     */
    fun updateMoonIcon(time: Long, immediate: Boolean = false) {
        val currentLatitude = latitude ?: return
        val currentLongitude = longitude ?: return
        val currentTimeZone = timeZone ?: return
        if (activity == null) return

        val dateTime = DateTime(time, currentTimeZone)
        val midnight = dateTime.withTimeAtStartOfDay()
        val midnightCalendar = midnight.toDate()
        val morningPhase =
            MoonTimes.MoonPhase(midnightCalendar)
                .phaseFraction
                .toFloat()
        val solarTime =
            MoonTimes(midnight.plusHours(12).toDate(), currentTimeZone.toTimeZone(), currentLatitude, currentLongitude)
        val noonPhase = solarTime.mMoonPhase.phaseFraction.toFloat()
        val nextMorningPhase =
            MoonTimes.MoonPhase(midnight.plusHours(24).toDate())
                .phaseFraction
                .toFloat()
        val quantizedPhase = MoonPhase.quantizeFraction(morningPhase, noonPhase, nextMorningPhase)

        // For today the icon follows the moon's current position
        val moonTimes =
            if (midnight.isToday()) {
                // For today the current instant is used, so the angle reflects the moon's position
                // now rather than at noon.
                MoonTimes(Date(), currentTimeZone.toTimeZone(), currentLatitude, currentLongitude)
            } else {
                solarTime
            }

        var angle = moonTimes.angleDifference
        // Adding 180 degrees turns the icon around for a waning moon.
        if (MoonPhase.isWaning(quantizedPhase)) {
            angle += 180
        }

        // This is a change from the current rotation, kept within -180 to 180 so the turn takes
        // the short way. For example, with angle 30 and current rotation 300: 90-30-300 = -240;
        // the remainder keeps the sign, giving -240; adding 360 gives 120.
        var rotation = (90f - angle - binding.moonImage.rotation) % 360
        if (rotation > 180f) rotation -= 360f
        if (rotation < -180f) rotation += 360f

        binding.moonImage.setImageDrawable(
            resources.getDrawable(MoonIcons.getIconResId(quantizedPhase))
        )

        if (!immediate) {
            binding.moonImage
                .animate()
                .rotationBy(rotation)
                .setDuration(300L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        } else {
            binding.moonImage.rotation = rotation
        }
    }

    override val calendarView: MaterialCalendarView
        get() = binding.calendar

    override val titleView: TextView
        get() = binding.titleText

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        super.onDateSelected(widget, date, selected)
        if (selected) {
            // Only the calendar date counts here, because updateMoonIcon cuts the time back to the
            // start of the day.
            val updatedTime =
                LocalDateTime(timeZone)
                    .withYear(date.year)
                    .withMonthOfYear(date.month + 1)
                    .withDayOfMonth(date.day)
                    .withHourOfDay(0)

            // Joda throws IllegalArgumentException when a local time does not exist in the zone,
            // which happens in a daylight-saving gap.
            val moonAnchor: BaseDateTime? =
                try {
                    updatedTime.toDateTime(timeZone)
                } catch (e: IllegalArgumentException) {
                    null
                }

            // Midnight may fall into a daylight saving gap
            val anchor =
                if (timeZone!!.isLocalDateTimeGap(updatedTime)) {
                    // 03:00 is used instead of the missing midnight.
                    updatedTime.withHourOfDay(3).toDateTime(timeZone)
                } else {
                    moonAnchor
                }

            updateMoonIcon(anchor!!.getMillis())
        }
    }

    override fun setDay(time: Long, initial: Boolean) {
        super.setDay(time, initial)
        // The initial flag becomes immediate, so the first placement is set directly and later day
        // changes are animated.
        updateMoonIcon(time, initial)
    }

    override fun setupAppearance() {
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    override fun setupDayViews() {
        binding.okButton.setOnClickListener {
            // The listener may be null. In that case the dialog only closes.
            listener?.onDateSet(selectedTime)
            dismiss()
        }
    }

    override fun setupTitle() {
        binding.todayButton.setOnClickListener { setDay(System.currentTimeMillis()) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Converts 1 dp into pixels for this display.
        density =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                resources.displayMetrics
            )
        val today = DateTime.now(timeZone)
        // Today is marked in the fragment's time zone. It may differ from the device's date.
        binding.calendar.addDecorator(
            SelectedDayDecorator(
                CalendarDay.from(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth()),
                resources.getColor(R.color.primaryColor)
            )
        )
        // Without coordinates no phase markers are computed, so the calendar is only faded in.
        if (latitude == null || longitude == null) {
            binding.calendar.animate().alpha(1f).setDuration(300L).start()
        } else {
            loadDayMarkers()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SolunarCalendarBinding {
        // The view is not attached here; the fragment adds the returned root itself.
        return SolunarCalendarBinding.inflate(inflater, container, false)
    }

    fun setTimeToSelectedDate() {
        // Uses the calendar's selected date as epoch milliseconds. updateMoonIcon reads it in the
        // fragment's time zone.
        updateMoonIcon(binding.calendar.selectedDate!!.date.time)
    }
}
