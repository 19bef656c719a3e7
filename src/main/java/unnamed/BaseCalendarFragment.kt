/*
 * Base of the forecast day-picker dialog. The arguments set the starting instant and the zone ID,
 * and setRange bounds the calendar. onViewCreated sets up the calendar, then lets the subclass
 * wire its close, confirm and today buttons. Both user selections and onDateChanged store the
 * start of the chosen day in the dialog's zone and show it as a full date in the title. Only the
 * time and range survive recreation, and subclasses can read app settings and the premium flag.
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
import com.melvenix.fishingpoints.AppClass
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
 * Day picker dialog of the forecasts. Subclasses supply the binding, its calendar and title views
 * and the buttons; the shown day ("TIME", epoch ms) and its zone ("DTZ") come from the arguments,
 * the allowed range from setRange. The picked day goes to the listener as the start of that day.
 */
abstract class BaseCalendarFragment<VB : ViewBinding> : DialogFragment(), OnDateSelectedListener {

    interface OnTimeSelectedListener {
        fun onTimeSelected(time: Long)
    }

    private var viewBinding: VB? = null

    /** Valid between onCreateView and onDestroyView. */
    protected val binding: VB
        get() = viewBinding!!

    /**
     * Not saved, so a recreated dialog has no listener until its owner sets one.
     */
    var listener: OnTimeSelectedListener? = null

    /** Start of the picked day, epoch ms. */
    protected var selectedTime: Long = 0
    /**
     * Never null: before onCreate it is the device's zone, and forID(null) in onCreate also
     * returns the default zone.
     */
    protected var timeZone: DateTimeZone = DateTimeZone.getDefault()
    /**
     * A 0 in either bound leaves the calendar unbounded.
     */
    protected var startTime: Long = 0
    protected var endTime: Long = 0
    protected var iconMultiplier = 1f

    /**
     * Created on first use through requireContext, so it may be read only while the fragment is
     * attached.
     */
    protected val settings: AppSettingsStore by lazy { AppSettingsStore(requireContext()) }

    /** Premium users see every day's forecast. */
    protected val isProVersion: Boolean
        get() = (activity?.application as? AppClass)?.isPremium() ?: false

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun getCalendarView(): MaterialCalendarView
    abstract fun getTitleView(): TextView
    /**
     * The three bind hooks are called from onViewCreated after the calendar is set up, in the
     * order close, confirm, today.
     */
    abstract fun bindCloseButton()
    abstract fun bindConfirmButton()
    abstract fun bindTodayButton()

    /** The range the calendar allows, epoch ms. */
    fun setRange(start: Long, end: Long) {
        startTime = start
        endTime = end
    }

    /** Shows and selects the day of [time]. */
    open fun onDateChanged(time: Long, init: Boolean = false) {
        val day = DateTime(time, timeZone)
        // CalendarDay months start at 0 and Joda's at 1, so month 11 becomes index 10.
        val calendarDay = CalendarDay.from(day.year, day.monthOfYear - 1, day.dayOfMonth)
        getCalendarView().currentDate = calendarDay
        getCalendarView().selectedDate = calendarDay
        // selectedTime holds the start of the day, not the time passed in.
        selectedTime = startOfDay(calendarDay)
        getTitleView().text = formatDay(selectedTime)
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // A deselection keeps the previous pick.
        if (!selected) return
        selectedTime = startOfDay(date)
        getTitleView().text = formatDay(selectedTime)
    }

    /** Midnight of the day in the dialog's zone, or 3 a.m. where midnight falls in a DST gap. */
    private fun startOfDay(date: CalendarDay): Long {
        // Takes the current date-time in the zone, replaces year, month and day, and clears the
        // time of day.
        val local = LocalDateTime(timeZone).withYear(date.year).withMonthOfYear(date.month + 1)
            .withDayOfMonth(date.day).withMillisOfDay(0)
        // Where the zone skips midnight, as on a DST change at 00:00, local midnight has no
        // instant and toDateTime would throw, so 03:00 of that day is used.
        return if (timeZone.isLocalDateTimeGap(local)) local.withHourOfDay(3).toDateTime(timeZone).millis
        else local.toDateTime(timeZone).millis
    }

    /**
     * Uses the full date style of the configuration's primary locale, in the dialog's zone.
     */
    private fun formatDay(time: Long): String =
        DateTime(time, timeZone).toString(DateTimeFormat.fullDate().withLocale(resources.configuration.locale))

    private fun setupCalendar() {
        var edit = getCalendarView().state().edit().setFirstDayOfWeek(Calendar.getInstance().firstDayOfWeek)
        if (startTime != 0L && endTime != 0L) {
            val start = DateTime(startTime, timeZone)
            val end = DateTime(endTime, timeZone)
            // Each bound is cut to its calendar day in the dialog's zone, so a range ending late
            // on a day still allows that whole day.
            edit = edit.setMinimumDate(CalendarDay.from(start.year, start.monthOfYear - 1, start.dayOfMonth))
                .setMaximumDate(CalendarDay.from(end.year, end.monthOfYear - 1, end.dayOfMonth))
        }
        // No change to the state builder takes effect until commit.
        edit.commit()
        getCalendarView().leftArrowMask = resources.getDrawable(R.drawable.ic_chevron_left_white)
        getCalendarView().rightArrowMask = resources.getDrawable(R.drawable.ic_chevron_right_white)
        // Selections arrive at this fragment's onDateSelected.
        getCalendarView().setOnDateChangedListener(this)
        // Shows the argument or restored day, snapped to its day start.
        onDateChanged(selectedTime, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state, when present, replaces the argument day with the last pick.
        selectedTime = requireArguments().getLong("TIME")
        timeZone = DateTimeZone.forID(requireArguments().getString("DTZ"))
        if (savedInstanceState != null) {
            selectedTime = savedInstanceState.getLong("TIME")
            startTime = savedInstanceState.getLong("START")
            endTime = savedInstanceState.getLong("END")
        }
        isCancelable = true
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_Calendar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createBinding(inflater, container)
        val value = TypedValue()
        resources.getValue(R.dimen.calendar_icon_multiplier, value, true)
        // Subclasses read it to size their icons; it stays 1 before onCreateView.
        iconMultiplier = value.float
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The calendar is set up before the buttons are bound, so their handlers see a snapped
        // selectedTime.
        setupCalendar()
        bindCloseButton()
        bindConfirmButton()
        bindTodayButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding throws from here until the next onCreateView.
        viewBinding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("TIME", selectedTime)
        outState.putLong("START", startTime)
        // The zone is not saved; onCreate reads it from the arguments each time.
        outState.putLong("END", endTime)
    }
}
