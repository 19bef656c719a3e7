/*
 * Shows tide stations from a list that the caller assigns, along with the reference location;
 * neither setter calls notify, so the caller must refresh the adapter after changing them. Setting
 * selectedId rebinds every row, but setting markerId does not. A selected station takes
 * precedence, and the marker's station is highlighted only when nothing is selected.
 */
package adapters

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.utils.DistanceFormatter

/**
 * Cards of the nearby tide stations: name and distance from [location]. The selected station
 * (selectedId) and the one whose map marker was tapped (markerId) are highlighted; ids are
 * compared ignoring case. A tap on a card reports its position and station id.
 */
class TideStationAdapter(
    context: Context,
    private val listener: TideStationClickListener?
) : RecyclerView.Adapter<TideStationAdapter.ViewHolder>() {

    interface TideStationClickListener {
        fun onTideStationClicked(position: Int, id: String)
    }

    private val inflater = LayoutInflater.from(context)
    private val distanceFormatter = DistanceFormatter(context)

    var stations: List<JSON_TideStation> = emptyList()
    var location: Location? = null
    var selectedId: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var markerId: String? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions throw when the view holder is created if the layout lacks one of
         * these views.
         */
        val card: CardView = view.findViewById<CardView>(R.id.cvTideStation)!!
        val name: TextView = view.findViewById<TextView>(R.id.tvTideStationName)!!
        val distance: TextView = view.findViewById<TextView>(R.id.tvTideStationDistance)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_tide_station, parent, false))

    override fun getItemCount(): Int = stations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val station = stations[position]
        holder.name.text = station.tideStationName
        // The distance is known only once calculateDistance has run against a location.
        val meters = if (location != null) station.distance else null
        holder.distance.text = if (meters != null) distanceFormatter.formatDistance(meters) else "--"

        // Example: with selectedId "abc" and markerId "xyz", only station abc is highlighted; with
        // selectedId null, a station with id "XYZ" is highlighted because of the marker.
        val highlighted = matches(station, selectedId) || (selectedId == null && matches(station, markerId))
        holder.card.setCardBackgroundColor(if (highlighted) HIGHLIGHT_COLOR else Color.WHITE)

        holder.itemView.setOnClickListener {
            // A station without an id does nothing when its card is tapped.
            val id = station.id ?: return@setOnClickListener
            val adapterPosition = holder.bindingAdapterPosition
            // The position is read at tap time, and taps during removal or before layout are
            // dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) listener?.onTideStationClicked(adapterPosition, id)
        }
    }

    /**
     * A null id on either side never matches, so a station without an id is never highlighted.
     */
    private fun matches(station: JSON_TideStation, id: String?): Boolean =
        id != null && station.id?.equals(id, ignoreCase = true) == true

    companion object {
        private val HIGHLIGHT_COLOR = Color.parseColor("#D6E9F8")
    }
}
