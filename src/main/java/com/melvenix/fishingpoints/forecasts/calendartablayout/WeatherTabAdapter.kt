/*
 * Drives a row of day tabs that mirrors the pages of a ViewPager. The item count comes from the
 * pager's adapter, and the labels come from it when it is a ForecastPagerAdapter. Tapping a tab
 * moves the pager to that page. A cloned forecast, set through setWeatherData, supplies one icon
 * per day, and each new value triggers a full rebind. In compact mode tabs show only text, with
 * today highlighted. Otherwise the selected tab shows its day number, and the other tabs show a
 * weather icon when one exists.
 */
package com.melvenix.fishingpoints.forecasts.calendartablayout

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.models.FP_CurrentWeather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import unnamed.NumericUtils
import unnamed.ForecastPagerAdapter
import unnamed.WeatherForecast

class WeatherTabAdapter(
    resources: Resources,
    pager: ViewPager,
    private val columns: Int,
    private val compact: Boolean
) : CalendarTabLayout.Adapter(pager) {

    private val selectedColor = resources.getColor(R.color.white_FA)
    private val unselectedColor = resources.getColor(R.color.tab_unselected_color)
    private var weatherData: WeatherForecast? = null

    fun setWeatherData(ts: WeatherForecast?) {
        if (ts == null) {
            weatherData = null
            notifyDataSetChanged()
            return
        }

        // If cloning throws, the stack trace is printed, the previously stored forecast stays in
        // place, and the tabs are still rebound.
        try {
            weatherData = ts.clone() as WeatherForecast
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        notifyDataSetChanged()
    }

    /**
     * The pager must already have an adapter; the `!!` throws otherwise.
     */
    override fun getItemCount(): Int = viewPager.adapter!!.count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.weather_tab_item, parent, false)
        // Splits the parent's inner width evenly. For example, a 1080 px parent with 20 px padding
        // on each side and 7 columns gives 1040 / 7 = 148 px per tab. A non-positive columns value
        // keeps the layout's own width.
        if (columns > 0) {
            val params = view.layoutParams
            params.width = (parent.width - parent.paddingLeft - parent.paddingRight) / columns
            view.layoutParams = params
        }
        return DayViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindView(holder as DayViewHolder, position)
    }

    fun bindView(holder: DayViewHolder, position: Int) {
        val adapter = viewPager.adapter
        var dayTitle: CharSequence? = ""
        var dateLabel: CharSequence = ""
        var isToday = false
        if (adapter is ForecastPagerAdapter) {
            dayTitle = adapter.getPageTitle(position)
            dateLabel = adapter.getDateLabel(position)
            isToday = adapter.isTodayPosition(position)
        }

        // Compact tabs ignore the selection and never show icons. Today gets the selected colour
        // for both texts, and every other day gets the unselected colour.
        if (compact) {
            if (isToday) {
                holder.bind(
                    dayTitle.toString(),
                    dateLabel.toString(),
                    selectedColor,
                    selectedColor
                )
            } else {
                holder.bindColor(dayTitle.toString(), dateLabel.toString(), unselectedColor)
            }
            return
        }

        // The selected tab passes icon 0, so bind shows its day number. Other tabs show the icon
        // from getDayColor, or the number when it returns 0.
        val iconRes = if (selectedPosition != position) getDayColor(position) else 0
        holder.bindWithIcon(
            dayTitle.toString(),
            dateLabel.toString(),
            if (selectedPosition == position) selectedColor else unselectedColor,
            iconRes
        )
    }

    /**
     * Returns the weather icon resource for day i, or 0 when there is no data, i is past the last
     * day, or no icon exists. Day 0 prefers the current weather's icon and falls back to the daily
     * one.
     */
    fun getDayColor(i: Int): Int {
        val data = weatherData ?: return 0
        // With 5 days, i = 5 gives 4 < 5, so the method returns 0 before days is indexed.
        if (data.dayCount - 1 < i) return 0
        if (data.dayCount == 0) return 0

        val day = data.days[i] as FP_WeatherDay
        if (i == 0) {
            val currentWeather: FP_CurrentWeather? = day.currentWeather
            if (currentWeather != null && currentWeather.hasIcon()) {
                return NumericUtils.getWeatherIcon(
                    currentWeather.icon,
                    currentWeather.iconVariant,
                    false,
                    currentWeather.time,
                    true
                )
            }
        }

        if (!day.hasDailyWeather()) return 0

        val daily = day.dailyWeather
        if (!daily.hasIcon()) return 0

        // Daily tabs always show the day variant of night icons
        if (daily.icon == "clear-night") daily.icon = "clear-day"
        if (daily.icon == "partly-cloudy-night") daily.icon = "partly-cloudy-day"
        return NumericUtils.getWeatherIcon(daily.icon, daily.iconVariant, true, daily.time, true)
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dayNumber: TextView = itemView.findViewById(R.id.tvDayNumber)
        private val dayName: TextView = itemView.findViewById(R.id.tvDayName)
        private val icon: ImageView = itemView.findViewById(R.id.ivWeather)

        init {
            itemView.setOnClickListener { view -> selectDay(this@WeatherTabAdapter, this, view) }
        }

        fun bind(dayNumberText: String, dayNameText: String, dayNumberColor: Int, dayNameColor: Int, backgroundRes: Int = 0, iconRes: Int = 0) {
            dayNumber.text = dayNumberText
            dayName.text = dayNameText
            dayNumber.setTextColor(dayNumberColor)
            dayName.setTextColor(dayNameColor)
            dayNumber.setBackgroundResource(backgroundRes)

            // The icon and the day number are never visible together. Clearing the image keeps a
            // recycled view from showing an old icon.
            if (iconRes == 0) {
                icon.visibility = View.GONE
                icon.setImageResource(0)
                dayNumber.visibility = View.VISIBLE
            } else {
                icon.visibility = View.VISIBLE
                icon.setImageResource(iconRes)
                dayNumber.visibility = View.GONE
            }
        }

        fun bindColor(dayNumberText: String, dayNameText: String, color: Int) {
            bind(dayNumberText, dayNameText, color, color)
        }

        fun bindWithIcon(dayNumberText: String, dayNameText: String, dayNumberColor: Int, iconRes: Int) {
            bind(dayNumberText, dayNameText, dayNumberColor, dayNumberColor, 0, iconRes)
        }

        private fun selectDay(adapter: WeatherTabAdapter, holder: DayViewHolder, view: View) {
            // Tab indexes map one to one onto pager pages, so the tapped holder's adapter position
            // is the page to scroll to smoothly.
            adapter.viewPager.setCurrentItem(holder.adapterPosition, true)
        }
    }
}
