/*
 * Shows a RecyclerView list that mixes header rows and location rows, with list diffing handled by
 * DiffCallback. Headers are drawn through a ComposeView-backed HeaderViewHolder, and location rows
 * inflate ListCellBinding. Each location row gets an icon bitmap from imageLoader, sized to a
 * square cell, plus bold match ranges and a text color. The colors and the cell size are read once
 * from resources when the adapter is built. selectionMode is shared by the whole adapter and is
 * passed to every location row on bind.
 */
package unnamed

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import unnamed.CatchRequestFactory.LocationType

class LocationAdapter(
    private val context: Context,
    private val imageLoader: ImageLoader2,
    private val locationSource: LocationType,
    private val onCellClick: RecyclerClickListener,
    private val onCellLongClick: RecyclerLongClickListener,
) : ListAdapter<RowItem, RecyclerView.ViewHolder>(DiffCallback) {

    companion object {
        private val HEADER_VIEW_TYPE = 0
        private val ITEM_VIEW_TYPE = 1
    }

    var selectionMode: Boolean = false
        set(value) {
            // Only a real change triggers a full rebind, which every visible row needs to redraw
            // its selection state; setting the same value again does nothing.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    private val primaryColor: Int
    private val primaryDarkColor: Int
    private val cellSize: Size

    init {
        val res = context.resources
        primaryColor = res.getColor(R.color.primaryColor)
        primaryDarkColor = res.getColor(R.color.primary_dark_material_light)
        // Converting to Int drops any fractional pixels, so a dimension of 72.6px gives Size(72,
        // 72).
        val size = context.resources.getDimension(R.dimen.loc_list_cell_size).toInt()
        cellSize = Size(size, size)
    }

    /** Only place rows can be selected (and get the rows' spacing); headers can't. */
    fun canSelect(position: Int): Boolean = position in 0 until itemCount && !isHeaderAt(position)

    /**
     * The range check means out-of-range positions such as -1 return false instead of reaching
     * getItem.
     */
    fun isHeaderAt(position: Int): Boolean {
        return position in 0 until itemCount && getItem(position) is RowItem.Header
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so it covers every RowItem subtype; a new subtype would
        // need its own view type here and in onCreateViewHolder.
        return when (getItem(position)) {
            is RowItem.Header -> HEADER_VIEW_TYPE
            is RowItem.ItemRow -> ITEM_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // The holder casts rely on getItemViewType pairing each RowItem kind with the holder class
        // that onCreateViewHolder builds.
        when (item) {
            is RowItem.Header -> {
                (holder as HeaderViewHolder).bind(
                    title = item.title,
                    count = item.count,
                    swatchColor = item.swatchColorHex,
                    swatchWithLightBorder = item.swatchWithLightBorder,
                    darkText = true,
                )
            }

            is RowItem.ItemRow -> {
                val li = item.item
                // The icon is requested on every bind, keyed by the location id, at the fixed
                // cellSize.
                val icon = imageLoader.loadBitmap(
                    id = li.id,
                    url = LocationRef.resolveIcon(li.iconType, li.iconId, context),
                    cellSize = cellSize,
                    screenShot = false,
                )
                // Rows with at least one catch get primaryColor; none get the darker color.
                val textColor = if (li.catchCount > 0) primaryColor else primaryDarkColor

                (holder as LocationViewHolder).bind(
                    icon = icon,
                    title = boldRange(li.title.orEmpty(), li.titleMatchRange),
                    description = boldRange(li.description, li.descMatchRange),
                    distance = li.distance,
                    textColor = textColor,
                    selected = li.selected,
                    selectionMode = selectionMode,
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the header falls through to a location row.
        if (viewType == HEADER_VIEW_TYPE) {
            val composeView = ComposeView(parent.context)
            // The header spans the full list width and takes only the height its content needs.
            composeView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT,
            )
            return HeaderViewHolder(composeView)
        }

        val binding = ListCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LocationViewHolder(binding, onCellClick, onCellLongClick)
    }
}
