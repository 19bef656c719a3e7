package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A photo of the strip that could not be read (layout_add_catch_images_failed). */
class FailedImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
