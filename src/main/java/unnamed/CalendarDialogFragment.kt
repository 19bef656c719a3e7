/*
 * A base dialog fragment shows a month calendar held to a start and end range, and turns the
 * picked day into the millisecond start of that day in a given time zone. onCreate reads the time
 * and zone ID from the arguments, and after recreation also reads time, range and coordinates from
 * saved state. onViewCreated configures the calendar from those fields and then calls the subclass
 * hooks for days, title and appearance. setRange must run before the view is created for its
 * limits to reach the calendar. onSaveInstanceState stores the computed selection so that
 * recreation restores it.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import java.util.Calendar
import java.util.Objects
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

abstract class CalendarDialogFragment<VB : ViewBinding>() : SafeDialogFragment(),
  OnDateSelectedListener {
  /**
   * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
   */
  private var binding:VB? = null

    interface OnTimeSelectedListener {
        fun onTimeSelected(time: Long)
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract val titleView:TextView

    abstract val calendarView:MaterialCalendarView

    abstract fun setupTitle()

    abstract fun setupDayViews()

    abstract fun setupAppearance()

    /**
     * Starts from the "TIME" argument or saved state; computeSelectedTimeMillis overwrites it with
     * a start-of-day value.
     */
    private var selectedTime:Long = 0

    /**
     * Null until onCreate parses "DTZ"; several methods use !! on it, so they must not run
     * earlier.
     */
    private var timeZone:DateTimeZone? =null

    private var startTime:Long = 0
    private var endTime:Long = 0

    private var latitude: Double? = null
    private var longitude: Double? = null

    /**
     * Incremented on every onDateSelected callback, whether the day was selected or deselected.
     */
    private var selectionCount:Int = 0

    private var listener:OnTimeSelectedListener? = null

    /**
     * Joda months are 1-based and CalendarDay months are 0-based, so March 5 becomes from(year, 2,
     * 5). The visible page, the selection and the title all move to that day.
     */
    open fun setDay(time:Long, clear: Boolean = false) {
        val dt = DateTime(time, timeZone)

        calendarView.currentDate = CalendarDay.from(dt.year, dt.monthOfYear-1, dt.dayOfMonth)
        calendarView.selectedDate = CalendarDay.from(dt.year, dt.monthOfYear-1, dt.dayOfMonth)
        titleView.text = RelativeDateFormatter.formatShortDayDate(dt.millis, timeZone)
    }

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun getEndTime(): Long {
        return endTime
    }

    fun getLatitude(): Double? {
        return latitude
    }

    fun getLongitude(): Double? {
        return longitude
    }

    /**
     * Builds a local time on the selected day (month+1 converts back to 1-based), moves it to 3:00
     * if midnight falls in a DST gap, and falls back to now when it lies outside the range. It
     * stores and returns the start of that day in millis.
     */
    fun computeSelectedTimeMillis(): Long
    {
        // Starts from the current local time, so minutes and seconds remain until
        // withTimeAtStartOfDay drops them at the end.
        val ld = LocalDateTime(timeZone).
        withYear(calendarView.selectedDate.year).
        withMonthOfYear(calendarView.selectedDate.month+1).
        withDayOfMonth(calendarView.selectedDate.day).
        withHourOfDay(0)

// a local time inside a DST gap cannot be converted
        var newTime = try { ld.toDateTime(timeZone) } catch (e: IllegalArgumentException) { null }

// inside a gap, convert at a later hour instead
        if (timeZone!!.isLocalDateTimeGap(ld)) newTime = ld.withHourOfDay(3).toDateTime(timeZone)

        // endDay is the start of the day after end, so with end on June 10 at 14:00 the limit is
        // June 11 00:00 and every hour of June 10 passes.
        val startDay = DateTime(startTime, timeZone).withTimeAtStartOfDay()
        val endDay   = DateTime(endTime, timeZone).plusDays(1).withTimeAtStartOfDay()

        if (newTime!!.isAfter(endDay) || newTime.isBefore(startDay)) {
            newTime = DateTime.now(timeZone)
        }
        selectedTime = newTime!!.withTimeAtStartOfDay().millis
        return selectedTime
    }

    /**
     * The title changes only on selection, but the counter counts deselections too.
     */
    override fun onDateSelected(widget:MaterialCalendarView, d:CalendarDay, selected:Boolean) {
        if(selected) titleView.text = RelativeDateFormatter.formatDate(d.date.time, false)
        selectionCount++
    }

    fun getTimeZone(): DateTimeZone? {
        return timeZone
    }

    /**
     * Holds 1 until onCreateView reads the float resource.
     */
    fun getIconMultiplier() = iconMultiplier
    private var iconMultiplier = 1f

    protected fun getBinding(): VB = binding!!

    protected fun getBindingOrNull(): VB? = binding

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupCalendar()
        setupDayViews()
        setupTitle()
        setupAppearance()

        // The delay means the view may already be destroyed, so the binding check returns before
        // calendarView is touched.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(200)
            if (getBindingOrNull() == null) return@launch
            calendarView.setTileSize(resources.getDimension(R.dimen.calendar_day_height).toInt())
            calendarView.requestLayout()
        }
    }

    fun setLatLng(lat:Double, lon:Double) {
        latitude = lat
        longitude = lon
    }


    fun setRange(start:Long, end:Long)
    {
        startTime = start
        endTime  = end
    }

    fun getListener():OnTimeSelectedListener? {
        return listener
    }

    fun setListener(listener:OnTimeSelectedListener?) {
        this.listener = listener
    }

    /**
     * The min and max dates are the calendar days of startTime and endTime in the zone, and the
     * first weekday comes from the device's default Calendar. Today, taken in the zone, gets the
     * accent decorator.
     */
    fun setupCalendar() {
        val dt = DateTime(startTime, timeZone)
        val dt2 = DateTime(endTime, timeZone)

        calendarView.state().
        edit().
        setMinimumDate(CalendarDay.from(dt.year, dt.monthOfYear-1, dt.dayOfMonth)).
        setMaximumDate(CalendarDay.from(dt2.year, dt2.monthOfYear-1, dt2.dayOfMonth)).
        setFirstDayOfWeek(Calendar.getInstance().firstDayOfWeek).
        commit()

        calendarView.leftArrowMask = resources.getDrawable(R.drawable.ic_chevron_left_white)
        calendarView.rightArrowMask = resources.getDrawable(R.drawable.ic_chevron_right_white)

        calendarView.setOnDateChangedListener(this)

        val dts = DateTime.now(timeZone)
        calendarView.addDecorator(SelectedDayDecorator(Objects.requireNonNull(CalendarDay.from(dts.year, dts.monthOfYear-1, dts.dayOfMonth)), resources.getColor(R.color.accent)))

        setDay(selectedTime, true)

        calendarView.animate().alpha(1f).setDuration(300).start()
    }

    fun isProVersion(): Boolean {
        // Returns false when there is no activity or the application is not AppClass.
        return (activity?.application as? AppClass)?.isPremium() ?: false
    }

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read first; saved state then overrides them, although the zone is still
        // re-read from the arguments.
        selectedTime = requireArguments().getLong("TIME")
        timeZone = DateTimeZone.forID(requireArguments().getString("DTZ"))

        if(savedInstanceState != null) {
            selectedTime = savedInstanceState.getLong("TIME")
            timeZone = DateTimeZone.forID(requireArguments().getString("DTZ"))
            startTime = savedInstanceState.getLong("START")
            endTime = savedInstanceState.getLong("END")

            // Coordinates are restored only if their keys exist, so unset values stay null.
            if(savedInstanceState.containsKey("LAT"))
                latitude = savedInstanceState.getDouble("LAT")
            if(savedInstanceState.containsKey("LON"))
                longitude = savedInstanceState.getDouble("LON")
        }

        isCancelable = true
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_Calendar)
    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?): View {
        binding = createBinding(inflater, container)

        val tv = TypedValue()
        resources.getValue(R.dimen.calendar_icon_multiplier, tv, true)
        iconMultiplier = tv.float

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Widens the window to 90% of the screen width, capped at 450dp. For example, a 1080px screen
     * at density 2.625 gives 972px against a cap of 1181px, so the width is 972. MATCH_PARENT and
     * WRAP_CONTENT are negative, so the check passes for them.
     */
    override fun onResume()
    {
        super.onResume()
        val desiredWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450f, resources.displayMetrics).toInt()

        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val window = dialog!!.window ?: return

        val params = window.attributes

        if(0.90*screenWidth > params.width)
        {
            params.width = (0.90*screenWidth).coerceAtMost(desiredWidth.toDouble()).toInt()
        }

        window.attributes = params
    }

    override fun onSaveInstanceState(state:Bundle) {
        super.onSaveInstanceState(state)

        // Saves the computed start-of-day time rather than the raw field, so a day picked in the
        // calendar survives recreation.
        state.putLong("TIME", computeSelectedTimeMillis())
        state.putString("DTZ", timeZone!!.getID())
        state.putLong("START", startTime)
        state.putLong("END", endTime)

        // Coordinates are saved only as a pair.
        if(latitude != null && longitude != null) {
            state.putDouble("LAT", latitude!!)
            state.putDouble("LON", longitude!!)
        }
    }
}
