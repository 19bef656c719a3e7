package unnamed

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the list's rows (vertical lists, or horizontal ones); only rows the check accepts
 * get it, and with spaceAtEdges the first row gets it before itself too.
 */
class SpacingDecoration(
    context: Context?,
    private val horizontal: Boolean,
    private val spaceAtEdges: Boolean,
    private val hasSpacing: (Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    private val space = if (context == null) 0 else
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || !hasSpacing(position)) return
        val before = if (spaceAtEdges && position == 0) space else 0
        if (horizontal) outRect.set(before, 0, space, 0) else outRect.set(0, before, 0, space)
    }
}
