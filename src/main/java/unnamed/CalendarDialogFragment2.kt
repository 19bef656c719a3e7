/*
 * Shows a calendar dialog inflated from CalendarDialogBinding and hands its calendar and title
 * views to the base class. The setup overrides wire the three buttons: cancel only dismisses, OK
 * reports selectedTime to the listener before dismissing, and today moves the selection to the
 * current time. newInstance packs the start time and time zone into the arguments.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.joda.time.DateTimeZone

class CalendarDialogFragment2 : BaseCalendarDialogFragment<CalendarDialogBinding>() {

    companion object {
        /**
         * The time zone travels as its id string under "DTZ", next to the epoch millis under
         * "TIME".
         */
        fun newInstance(timestamp: Long, timezone: DateTimeZone): CalendarDialogFragment2 {
            val fragment = CalendarDialogFragment2()

            val args = Bundle()
            args.putLong("TIME", timestamp)
            args.putString("DTZ", timezone.id)
            fragment.arguments = args

            return fragment
        }
    }

    override val calendarView: MaterialCalendarView
        get() = binding.calendarView

    override val titleView: TextView
        get() = binding.titleText

    override fun setupAppearance() {
        binding.cancelButton.setOnClickListener { dismiss() }
    }

    override fun setupDayViews() {
        binding.okButton.setOnClickListener {
            listener?.onDateSet(selectedTime)
            dismiss()
        }
    }

    override fun setupTitle() {
        binding.todayButton.setOnClickListener { setDay(System.currentTimeMillis()) }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CalendarDialogBinding {
        return CalendarDialogBinding.inflate(inflater, container, false)
    }

}
