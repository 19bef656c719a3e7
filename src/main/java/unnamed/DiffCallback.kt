package unnamed

import androidx.recyclerview.widget.DiffUtil

/** Rows are the same row when their keys match, and unchanged when they are equal. */
object DiffCallback : DiffUtil.ItemCallback<RowItem>() {
    override fun areItemsTheSame(oldItem: RowItem, newItem: RowItem): Boolean = oldItem.key == newItem.key

    override fun areContentsTheSame(oldItem: RowItem, newItem: RowItem): Boolean = oldItem == newItem
}
