package unnamed

import android.widget.ImageView
import coil.dispose

/** Stops the image load of a recycled view. */
object ImageRecycler {
	fun clear(view: ImageView) {
		view.dispose()
	}
}
