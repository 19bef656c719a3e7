package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvenix.fishingpoints.R
import org.joda.time.DateTime
import org.zakariya.stickyheaders.SectioningAdapter

/**
 * The tides overview table: a section per month (its title as the header), a row per day with
 * its lowest and highest water in the user's height unit. Tapping a day tells the listener the
 * start of that day.
 */
class TideOverviewAdapter(
    private val activity: Activity,
    private val listener: Listener,
    private val heightFormatter: UnitFormatter
) : SectioningAdapter() {

    interface Listener {
        fun onTimeSelected(time: Long)
    }

    private var tideData: TideState.TideData2? = null
    private var width = 0
    /** The datum the heights are given on ("lat", "msl"), named in each month's header. */
    private var datum: String? = null

    /** The table is set and has a width: its headers can be drawn. */
    var isHeaderReady = false
        private set

    fun setTideData(tideData: TideState.TideData2?) {
        this.tideData = tideData
        isHeaderReady = tideData != null && width > 0
    }

    fun setWidth(width: Int) {
        this.width = width
        isHeaderReady = tideData != null && width > 0
    }

    fun setTideState(datum: String?) {
        this.datum = datum
    }

    /** The height unit setting changed: heights are written again. */
    fun refreshUnits() {
        heightFormatter.loadUnits()
        notifyAllSectionsDataSetChanged()
    }

    /** The list position of the day that holds [time], or null when the table has no such day. */
    fun positionForTime(time: Long): Int? {
        val data = tideData ?: return null
        val day = DateTime(time, data.timeZone).withTimeAtStartOfDay().millis
        data.monthsList.forEachIndexed { section, month ->
            val item = month.fpDailyTideOverviews.indexOfFirst { DateTime(it.dayTimestamp, data.timeZone).withTimeAtStartOfDay().millis == day }
            if (item >= 0) return getAdapterPositionForSectionItem(section, item)
        }
        return null
    }

    override fun getNumberOfSections(): Int = tideData?.monthsList?.size ?: 0

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int =
        tideData?.monthsList?.get(sectionIndex)?.fpDailyTideOverviews?.size ?: 0

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean = true

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tide_overview_header, parent, false))

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_tide_overview_day, parent, false))

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        val month = tideData!!.monthsList[sectionIndex]
        val title = viewHolder.itemView.findViewById<TextView>(R.id.tvMonthTitle)
        title.text = if (datum.isNullOrEmpty()) month.title else month.title + " (" + datum!!.uppercase() + ")"
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        val day = tideData!!.monthsList[sectionIndex].fpDailyTideOverviews[itemIndex]
        val view: View = viewHolder.itemView
        view.findViewById<TextView>(R.id.tvDayLabel).text = day.dayLbl
        view.findViewById<TextView>(R.id.tvDayLowest).text = day.lowestTide?.let { heightFormatter.formatHeight(it, 2) } ?: "--"
        view.findViewById<TextView>(R.id.tvDayHighest).text = day.highestTide?.let { heightFormatter.formatHeight(it, 2) } ?: "--"
        view.isSelected = day.isToday
        view.setOnClickListener { listener.onTimeSelected(day.dayTimestamp) }
    }
}
