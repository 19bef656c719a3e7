package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A photo of the strip that is still being prepared (layout_add_catch_images_pending). */
class PendingImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
