package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R

/**
 * The rows of the weather alerts list: a bar in the alert's severity colour, its title and the
 * time range it is in force. A tap on a row hands its alert to the listener.
 */
class WeatherAlertsAdapter(
    private val alerts: List<WeatherAlertItem>,
    private val listener: OnAlertClickListener,
) : RecyclerView.Adapter<WeatherAlertsAdapter.AlertViewHolder>() {

    interface OnAlertClickListener {
        fun onAlertClick(alert: WeatherAlertItem)
    }

    class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorBar: View = view.findViewById(R.id.colorBar)
        val title: TextView = view.findViewById(R.id.tvAlertTitle)
        val dateRange: TextView = view.findViewById(R.id.tvAlertDateRange)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder =
        AlertViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weather_alert, parent, false))

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val alert = alerts[position]
        holder.colorBar.setBackgroundColor(Color.parseColor(alert.severityColor))
        holder.title.text = alert.title
        holder.dateRange.text = alert.dateRange ?: ""
        holder.dateRange.visibility = if (alert.dateRange == null) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { listener.onAlertClick(alert) }
    }

    override fun getItemCount(): Int = alerts.size
}
