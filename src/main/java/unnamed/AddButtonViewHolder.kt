package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The Add button at the head of CatchImageAdapter's strip. */
class AddButtonViewHolder(view: View, onAddClick: () -> Unit) : RecyclerView.ViewHolder(view) {
	init {
		view.setOnClickListener { onAddClick() }
	}
}
