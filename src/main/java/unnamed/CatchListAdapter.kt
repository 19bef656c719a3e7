/*
 * Shows a RecyclerView list of header rows and catch rows, each drawn with Compose inside a
 * ComposeView. ListAdapter feeds entries through CatchDiffCallback. getItemViewType gives headers
 * type 0 and items type 1 or 2 by the current layout mode, and onCreateViewHolder builds a header
 * holder for 0 and a catch holder otherwise. The layout mode and selection flag belong to the
 * whole adapter and are passed into each bind, so changing either one rebinds every row. Click
 * callbacks receive the clicked item's id.
 */
package unnamed

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class CatchListAdapter(
    private val onCatchClick: (String) -> Unit,
    private val onCatchLongClick: (String) -> Unit,
) :
    ListAdapter<ListEntry, RecyclerView.ViewHolder>(
        CatchDiffCallback
    ) {

    companion object

    private var viewMode: LayoutMode = LayoutMode.Default
    private var selectionMode = false

    /**
     * Gives the group position only when pos is in range and the entry is an item; a header or a
     * pos such as -1 or itemCount gives null.
     */
    fun getCatchAt(pos: Int) = if (pos in 0..<itemCount) (getItem(pos) as? ListEntry.Item)?.groupPosition else null

    fun isSummaryAt(pos: Int) = pos in 0..<itemCount && getItem(pos) is ListEntry.Header

    /**
     * The flag is read only in onBindViewHolder, so the full rebind is the only way visible rows
     * pick up a change; setting the same value again does nothing.
     */
    fun setSelectionMode(isSelection: Boolean) {
        val oldSelectionMode = selectionMode
        selectionMode = isSelection
        if (oldSelectionMode != isSelection) notifyDataSetChanged()
    }

    fun setViewMode(viewMode: LayoutMode) {
        val oldViewMode = this.viewMode
        this.viewMode = viewMode
        if (oldViewMode != viewMode) notifyDataSetChanged()
    }

    /**
     * Separate types 1 and 2 keep rows of the two layouts in separate recycled pools, so a
     * recycled row is never shown in the other layout.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ListEntry.Header -> 0
        is ListEntry.Item -> when (viewMode) {
            LayoutMode.Alternate -> 1
            LayoutMode.Default -> 2
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Allocate more views to keep while scrolling
        recyclerView.recycledViewPool.apply {
            // Both item types keep up to 20 spare views; header type 0 keeps the pool's default
            // limit.
            setMaxRecycledViews(1, 20)
            setMaxRecycledViews(2, 20)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val entry = getItem(position)) {
            is ListEntry.Header -> (holder as HeaderViewHolder).bind(entry.title, entry.count, null)
            is ListEntry.Item -> (holder as CatchComposeViewHolder).bind(
                entry.item,
                entry.groupPosition,
                viewMode,
                selectionMode
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val composeView = ComposeView(parent.context).apply {
            // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
        return when (viewType) {
            // Types 1 and 2 share one holder class, and bind picks the cell from the layout mode
            // it is given.
            0 -> HeaderViewHolder(composeView)
            else -> CatchComposeViewHolder(composeView, onCatchClick, onCatchLongClick)
        }
    }

    /**
     * Only header holders get onRecycled; catch holders keep their content until their next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? HeaderViewHolder)?.onRecycled()
    }

    class CatchComposeViewHolder (
        private val composeView: ComposeView,
        private val onClick: (String) -> Unit,
        private val onLongClick: (String) -> Unit
    ) : RecyclerView.ViewHolder(composeView) {

        fun bind(item: CatchListItem, groupPosition: GroupIndex, layoutMode: LayoutMode, isSelectionMode: Boolean) {
            // Each bind replaces the whole composition of this view with the new item.
            composeView.setContent {
                FPComposedOutline {
                    CatchListAdapter.CatchComposeViewHolder.renderContent(
                        this@CatchComposeViewHolder,
                        item,
                        layoutMode,
                        isSelectionMode,
                        groupPosition
                    )
                }
            }
        }

        companion object {
            private fun invokeClick(holder: CatchListAdapter.CatchComposeViewHolder, item: CatchListItem) {
                holder.onClick(item.id)
            }
            private fun invokeLongClick (holder: CatchListAdapter.CatchComposeViewHolder, item: CatchListItem) {
                holder.onLongClick(item.id)
            }
            @Composable
            private fun renderContent(
                holder: CatchListAdapter.CatchComposeViewHolder,
                item: CatchListItem,
                layoutMode: LayoutMode,
                isSelectionMode: Boolean,
                groupPosition: GroupIndex
            ) {
                // Keyed on holder and item, the same lambda instances are kept across
                // recompositions while both stay equal, so the cells get stable callbacks.
                val onClick  = remember(holder, item) { {invokeClick(holder, item)} }
                val onLongClick = remember(holder, item) { {invokeLongClick(holder, item)} }
                when (layoutMode) {
                    LayoutMode.Alternate -> AlternateCatchCell(item, isSelectionMode, onClick, onLongClick, groupPosition = groupPosition)
                    // The default cell takes no group position.
                    LayoutMode.Default -> DefaultCatchCell(item, isSelectionMode, onClick, onLongClick)
                }
            }
        }
    }
}
