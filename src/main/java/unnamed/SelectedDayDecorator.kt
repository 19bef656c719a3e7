/*
 * Bolds the label of a single date in a MaterialCalendarView. shouldDecorate matches only the
 * stored date, and decorate then adds a bold StyleSpan to that day's view.
 */
package unnamed

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class SelectedDayDecorator(private val datex: CalendarDay, private var color: Int) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return datex == day
    }

    override fun decorate(view: DayViewFacade) {
        val bold = StyleSpan(Typeface.BOLD) // Span to make text bold
        view.addSpan(bold)
    }
}
