package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.DateTimeZone

class CalendarDialogFragment2 : BindingCalendarDialogFragment<CalendarDialogBinding>() {

    companion object {
        fun newInstance(timestamp: Long, timezone: DateTimeZone): CalendarDialogFragment2 {
            val fragment = CalendarDialogFragment2()

            val args = Bundle()
            // The zone is stored by its ID, so the Bundle holds only a String.
            args.putLong("TIME", timestamp)
            args.putString("DTZ", timezone.id)
            fragment.arguments = args

            return fragment
        }
    }

    override fun getCalendarView(): MaterialCalendarView = getBinding().calendarView

    override fun getTitleView(): TextView = getBinding().titleText

    override fun setupAppearance() {
        getBinding().cancelButton.setOnClickListener { dismiss() }
    }

    override fun setupDayViews() {
        getBinding().okButton.setOnClickListener {
            // Only OK reports a date; cancel dismisses without a callback.
            getListener()?.onDateSelected(getSelectedTime())
            dismiss()
        }
    }

    override fun setupTitle() {
        // Today only moves the selection; nothing is reported until OK.
        getBinding().todayButton.setOnClickListener { selectTime(System.currentTimeMillis()) }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CalendarDialogBinding {
        // Not attached here, because the fragment attaches the returned view itself.
        return CalendarDialogBinding.inflate(inflater, container, false)
    }

}
