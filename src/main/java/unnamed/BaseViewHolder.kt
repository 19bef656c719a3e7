package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common type of the species list rows, so that one adapter can hold all of them.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
