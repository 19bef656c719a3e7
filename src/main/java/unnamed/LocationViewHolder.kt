/*
 * Shows one place's row: the listeners set once in init report the row's current adapter position,
 * and bind refills the views each time the row is reused.
 */
package unnamed

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView

/** A place's row in the list pages (list_cell): icon, name, subtitle and distance. */
class LocationViewHolder(
    private val binding: ListCellBinding,
    onClick: RecyclerClickListener,
    onLongClick: RecyclerLongClickListener,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // While the row is being removed or laid out, the position is NO_POSITION, and the tap
            // is dropped.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) onClick.onItemClick(bindingAdapterPosition)
        }
        binding.root.setOnLongClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) onLongClick.onItemLongClick(bindingAdapterPosition)
            // Returning true consumes the long press even when it was dropped, so no click follows
            // it.
            true
        }
    }

    fun bind(
        icon: Bitmap?,
        title: CharSequence?,
        description: CharSequence?,
        distance: String?,
        textColor: Int,
        selected: Boolean,
        selectionMode: Boolean,
    ) {
        // A null icon clears the image, so a reused row keeps no earlier icon.
        binding.ivIcon.setImageBitmap(icon)
        binding.tvName.text = title
        binding.tvName.setTextColor(textColor)
        binding.tvDetails.text = description
        binding.tvDistance.text = distance
        // In selection mode the selected rows show activated.
        binding.root.isActivated = selectionMode && selected
    }
}
