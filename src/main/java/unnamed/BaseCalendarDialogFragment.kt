/*
 * Base of a calendar dialog that picks one day. The arguments give the starting instant and the
 * zone ID, while setRange and setLatLng set the bounds and a place before the dialog is shown.
 * onViewCreated sets up the calendar before the subclass hooks run. Both a user selection and
 * setDay store the start of the chosen day in the dialog's zone and write it as a full date into
 * the title. The time, range and place go into saved state; the zone is read from the arguments
 * again.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.melvenix.fishingpoints.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

/**
 * Day picker dialog. Subclasses supply the binding, its calendar and title views and the button
 * hooks; the shown day ("TIME", epoch ms) and its zone ("DTZ") come from the arguments. The range,
 * the place and the picked day survive recreation through the saved state.
 */
abstract class BaseCalendarDialogFragment<VB : ViewBinding> : DialogFragment(), OnDateSelectedListener {

    interface OnDateSetListener {
        fun onDateSet(time: Long)
    }

    private var viewBinding: VB? = null

    /** Valid between onCreateView and onDestroyView. */
    protected val binding: VB
        get() = viewBinding!!

    /**
     * Not part of saved state, so a recreated dialog has no listener until one is set again.
     */
    var listener: OnDateSetListener? = null

    /** Start of the picked day, epoch ms. */
    protected var selectedTime: Long = 0
    /**
     * Null only before onCreate. DateTimeZone.forID(null) returns the default zone, so a missing
     * DTZ argument gives the device's zone.
     */
    protected var timeZone: DateTimeZone? = null
    /**
     * A 0 in either bound means no range, and setupCalendar then leaves the calendar unbounded.
     */
    protected var startTime: Long = 0
    protected var endTime: Long = 0
    protected var latitude: Double? = null
    protected var longitude: Double? = null
    /**
     * Read from calendar_icon_multiplier in onCreateView, for the subclasses' day views; it stays
     * 1 until then.
     */
    protected var iconMultiplier = 1f

    abstract val calendarView: MaterialCalendarView
    abstract val titleView: TextView

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun setupTitle()
    abstract fun setupDayViews()
    abstract fun setupAppearance()

    /** The range the calendar allows, epoch ms read in the dialog's zone. */
    fun setRange(start: Long, end: Long) {
        startTime = start
        endTime = end
    }

    /** The place whose moon the calendar shows. */
    fun setLatLng(lat: Double, lon: Double) {
        latitude = lat
        longitude = lon
    }

    /** Shows and selects the day of [time]. */
    open fun setDay(time: Long, initial: Boolean = false) {
        // Joda months run 1–12 and CalendarDay's run 0–11, so November (11) becomes index 10; any
        // time within a day maps to that day.
        val day = DateTime(time, timeZone)
        val calendarDay = CalendarDay.from(day.year, day.monthOfYear - 1, day.dayOfMonth)
        calendarView.currentDate = calendarDay
        calendarView.selectedDate = calendarDay
        // The title shows the day's start, not the time passed in.
        selectedTime = startOfDay(calendarDay)
        titleView.text = formatDay(selectedTime)
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // A deselection leaves selectedTime unchanged, so the last picked day stays current.
        if (!selected) return
        selectedTime = startOfDay(date)
        titleView.text = formatDay(selectedTime)
    }

    /** Midnight of the day in the dialog's zone, or 3 a.m. where midnight falls in a DST gap. */
    protected fun startOfDay(date: CalendarDay): Long {
        // Starts from the current time in the zone, overwrites year, month (index + 1) and day,
        // and then clears the time of day to midnight.
        val local = LocalDateTime(timeZone).withYear(date.year).withMonthOfYear(date.month + 1)
            .withDayOfMonth(date.day).withMillisOfDay(0)
        val zone = timeZone ?: DateTimeZone.getDefault()
        // Where a zone's clocks jump forward at midnight, local 00:00 has no instant and
        // toDateTime would throw, so 03:00 of that day is used instead.
        return if (zone.isLocalDateTimeGap(local)) local.withHourOfDay(3).toDateTime(zone).millis
        else local.toDateTime(zone).millis
    }

    /**
     * Formatted in the dialog's zone with the configuration's primary locale, in Joda's full date
     * style.
     */
    private fun formatDay(time: Long): String =
        DateTime(time, timeZone).toString(DateTimeFormat.fullDate().withLocale(resources.configuration.locale))

    private fun setupCalendar() {
        // The first day of the week follows the default locale's Calendar.
        var edit = calendarView.state().edit().setFirstDayOfWeek(Calendar.getInstance().firstDayOfWeek)
        if (startTime != 0L && endTime != 0L) {
            val start = DateTime(startTime, timeZone)
            val end = DateTime(endTime, timeZone)
            // Each bound becomes its calendar day in the dialog's zone, so a range ending late on
            // a day still allows that whole day.
            edit = edit.setMinimumDate(CalendarDay.from(start.year, start.monthOfYear - 1, start.dayOfMonth))
                .setMaximumDate(CalendarDay.from(end.year, end.monthOfYear - 1, end.dayOfMonth))
        }
        // The first weekday and the bounds take effect together only when commit runs.
        edit.commit()
        calendarView.leftArrowMask = resources.getDrawable(R.drawable.ic_chevron_left_white)
        calendarView.rightArrowMask = resources.getDrawable(R.drawable.ic_chevron_right_white)
        calendarView.setOnDateChangedListener(this)
        // selectedTime comes from the arguments or from saved state; setDay snaps it to its day
        // start and shows it.
        setDay(selectedTime, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state, when present, replaces this with the last picked day.
        selectedTime = requireArguments().getLong("TIME")
        timeZone = DateTimeZone.forID(requireArguments().getString("DTZ"))
        if (savedInstanceState != null) {
            selectedTime = savedInstanceState.getLong("TIME")
            startTime = savedInstanceState.getLong("START")
            endTime = savedInstanceState.getLong("END")
            // The place is saved only as a pair, so both keys must be present to restore it.
            if (savedInstanceState.containsKey("LAT") && savedInstanceState.containsKey("LON")) {
                latitude = savedInstanceState.getDouble("LAT")
                longitude = savedInstanceState.getDouble("LON")
            }
        }
        isCancelable = true
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_Calendar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createBinding(inflater, container)
        val value = TypedValue()
        resources.getValue(R.dimen.calendar_icon_multiplier, value, true)
        iconMultiplier = value.float
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The calendar's range and selection are set before the subclass hooks run.
        setupCalendar()
        setupDayViews()
        setupTitle()
        setupAppearance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views once they are destroyed; binding throws until the
        // next onCreateView.
        viewBinding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("TIME", selectedTime)
        outState.putLong("START", startTime)
        outState.putLong("END", endTime)
        // Without a place nothing is written, and onCreate then leaves both coordinates null.
        if (latitude != null && longitude != null) {
            outState.putDouble("LAT", latitude!!)
            outState.putDouble("LON", longitude!!)
        }
    }
}
