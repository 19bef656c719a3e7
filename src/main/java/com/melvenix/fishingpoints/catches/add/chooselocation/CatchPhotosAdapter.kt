package com.melvenix.fishingpoints.catches.add.chooselocation

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import unnamed.PhotoExif

/**
 * The catch's photos in the spot chooser. Tapping a photo that carries a coordinate selects it
 * (tapping the selected one again clears the selection); a photo without one is reported as such.
 */
class CatchPhotosAdapter(
    private val activity: Activity,
    private val listener: PhotoSelectionListener,
) : RecyclerView.Adapter<CatchPhotosAdapter.PhotoHolder>() {

    interface PhotoSelectionListener {
        fun onPhotoSelected(index: Int?)
        fun onNoGpsPhoto(index: Int?)
    }

    class PhotoHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var photos: List<FP_NewCatchImageBuilder> = emptyList()
    private var selectedIndex: Int? = null

    fun setPhotos(photos: List<FP_NewCatchImageBuilder>?, selectedIndex: Int?) {
        this.photos = photos ?: emptyList()
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, activity.resources.displayMetrics).toInt()
        val image = ImageView(activity)
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val holder = PhotoHolder(image)
        image.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            if (PhotoExif.reader.hasLatLng(activity, photos[index].getUri())) {
                listener.onPhotoSelected(if (index == selectedIndex) null else index)
            } else {
                listener.onNoGpsPhoto(index)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        // A reduced copy of the photo is enough for the strip; a photo that can't be read shows empty.
        val options = BitmapFactory.Options().apply { inSampleSize = 4 }
        holder.image.setImageBitmap(runCatching {
            activity.contentResolver.openInputStream(photos[position].getUri()!!)?.use { BitmapFactory.decodeStream(it, null, options) }
        }.getOrNull())
        // The selected photo shows in full, the others dimmed.
        holder.image.alpha = if (selectedIndex == null || position == selectedIndex) 1f else 0.5f
        holder.image.isActivated = position == selectedIndex
    }
}
