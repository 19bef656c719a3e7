/*
 * Drives a RecyclerView of catch images in which position 0 is always an add button and every
 * later position shows one image builder, offset by one. getItemViewType picks the view type from
 * the builder's state, and onCreateViewHolder inflates the layout for that type. setImages keeps
 * the caller's list reference and redraws everything. notifyItemRemovedAt only sends the
 * notification, so the caller must remove the item from that shared list first.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import java.util.Objects

class CatchImageAdapter(
	private val onAddClick: () -> Unit,
	private val onRemoveImage: (Int, Int) -> Unit,
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	companion object

	private var images: MutableList<FP_NewCatchImageBuilder> = mutableListOf()

	fun notifyItemRemovedAt(pos: Int) {
		this.notifyItemRemoved(pos)
	}

	@JvmName("setImageList") // the JVM name of the images property's setter is taken
	fun setImages(list: MutableList<FP_NewCatchImageBuilder>?) {
		// A null list becomes an empty one, so the item count is 1 and only the add button shows.
		this.images = list ?: mutableListOf<FP_NewCatchImageBuilder>()
		this.notifyDataSetChanged()
	}

	override fun getItemCount(): Int = images.size + 1 // +1 для кнопки Add в позиции 0

	override fun getItemViewType(position: Int): Int {
		if (position == 0) {
			return 0
		}
		// Positions map to the list minus one, so position 3 reads images[2]. Failed is checked
		// before pending, so a builder that reports both shows the failed layout.
		val imgModel = images[position - 1]
		return when {
			imgModel.isFailed() -> 3
			imgModel.isPending() -> 2
			else -> 1
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is ImageViewHolder) {
			// Only ready images get bound. getOrNull returns null for an index outside the list,
			// and bind then receives null.
			val builder = images.getOrNull(position - 1)
			holder.bind(builder?.getImage())
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		return when (viewType) {
			0 -> {
				val v = inflater.inflate(R.layout.layout_add_catch_images_add_button, parent, false)
				AddButtonViewHolder(
					Objects.requireNonNull<View>(v),
					onAddClick,
				)
			}

			3 -> {
				val v = inflater.inflate(R.layout.layout_add_catch_images_failed, parent, false)
				FailedImageViewHolder(Objects.requireNonNull<View>(v))
			}

			2 -> {
				val v = inflater.inflate(R.layout.layout_add_catch_images_pending, parent, false)
				PendingImageViewHolder(Objects.requireNonNull<View>(v))
			}

			else -> {
				// Type 1 and any unknown type both fall back to the normal image layout.
				val v = inflater.inflate(R.layout.layout_add_catch_images, parent, false)
				ImageViewHolder(
					Objects.requireNonNull<View>(v),
					onRemoveImage,
				)
			}
		}
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		super.onViewRecycled(holder)
		if (holder is ImageViewHolder) {
			// Clears the recycled holder's image so that it does not show the previous image when
			// it is reused.
			ImageRecycler.clear(holder.imageView())
			holder.imageView().setImageDrawable(null)
		}
	}
}
