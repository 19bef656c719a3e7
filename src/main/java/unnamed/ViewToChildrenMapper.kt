/*
 * Maps a view to an iterator over its direct children, or to null when the view is not a
 * ViewGroup.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

internal object ViewToChildrenMapper : Function1<View, Iterator<View>?> {
    override fun invoke(view: View): Iterator<View>? =
        (view as? ViewGroup)?.childrenSequence()?.iterator()
}
