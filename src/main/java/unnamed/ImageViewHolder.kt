package unnamed

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.melvenix.fishingpoints.R

/**
 * A photo of the catch being added, in CatchImageAdapter's strip. Its remove button hands over the
 * adapter position and the photo's index in the list (the Add button sits before the photos).
 */
class ImageViewHolder(view: View, private val onRemove: (Int, Int) -> Unit) : RecyclerView.ViewHolder(view) {

	private val image: ImageView = view.findViewById(R.id.ivImage)

	init {
		view.findViewById<View>(R.id.ivRemove).setOnClickListener {
			val pos = bindingAdapterPosition
			if (pos != RecyclerView.NO_POSITION) onRemove(pos, pos - 1)
		}
	}

	fun imageView(): ImageView = image

	fun bind(uri: Uri?) {
		image.load(uri) { error(R.drawable.no_photo_icon_error) }
	}
}
