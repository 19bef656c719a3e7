/*
 * Shows one catch photo in a zoomable image view, loaded by Coil from a uri string, and takes part
 * in a postponed shared-element enter transition. The image id and uri come from the newInstance
 * arguments, from saved state or from bindCatchImage. loadPhoto then uses them to set the view's
 * transition name and tag and to enqueue the request. When the id equals the activity intent's
 * "CUR_POS" extra, the crossfade is skipped, and the activity's postponed enter transition is
 * started once the load starts, succeeds or fails. A confirmed single tap posts a
 * ToolbarVisibilityEvent to the default EventBus, and the parent may intercept touches unless the
 * photo is zoomed in.
 */
package unnamed

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.core.view.OneShotPreDrawListener
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import events.ToolbarVisibilityEvent
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import org.greenrobot.eventbus.EventBus

class PhotoViewFragment : Fragment(), Toolbar.OnMenuItemClickListener {

    /**
     * Set in onCreateView; until then loadPhoto does nothing.
     */
    private var photoView: ImageViewTouch? = null
    /**
     * Used, as a string, for the view's transition name and tag, and compared with the "CUR_POS"
     * extra.
     */
    private var catchImageId: String? = null
    /**
     * When null, loadPhoto turns off scaling, and the touch listener always lets the parent
     * intercept.
     */
    private var imageUri: String? = null

    companion object {
        fun newInstance(fpCatchImage: FP_CatchImage?, position: Int): PhotoViewFragment {
            val fragment = PhotoViewFragment()
            val args = Bundle()
            // The image model isn't parcelable: its id and uri go in the arguments.
            args.putString("ID", fpCatchImage?.imageId)
            args.putString("URI", fpCatchImage?.imageUri)
            args.putInt("arg_selected_image_position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Looks the view up again, returning null before the view exists or without an id. It
     * reapplies the id as transition name and tag on the view it returns.
     */
    fun getPhotoView(): View? {
        val v = view
        return (if (v == null || catchImageId == null) null else v.findViewById<View>(R.id.ivCatchPhoto)).also {
            it?.transitionName = "" + catchImageId
            it?.tag = "" + catchImageId
        }
    }

    fun bindCatchImage(fpCatchImage: FP_CatchImage?) {
        // Reloads only for a non-null model whose id differs from the current one. Values stored
        // before onCreateView are overwritten there from arguments or saved state.
        if (fpCatchImage != null && (catchImageId == null || catchImageId != fpCatchImage.imageId)) {
            catchImageId = fpCatchImage.imageId
            imageUri = fpCatchImage.imageUri
            loadPhoto()
        }
    }

    private inner class SingleTapListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

            EventBus.getDefault().post(ToolbarVisibilityEvent())
            return true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photo_view, container, false)
        val container = view as ViewGroup
        photoView = view.findViewById(R.id.ivCatchPhoto)
        photoView?.run {
            // The served imagezoom 2.3.0 fits the photo at scale 1 and has no public step-zoom or
            // max-zoom setters.
            setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        }

        // Receives every touch event from the listener below; only confirmed single taps reach
        // SingleTapListener.
        val singleScaleGestureDetector = GestureDetector(requireActivity(), SingleTapListener())

        // Let the parent intercept touches unless the photo is zoomed in
        photoView?.setOnTouchListener { v, event ->
            try {
                singleScaleGestureDetector.onTouchEvent(event)
                // Example: at the fitted scale of 1.0 the parent may intercept, so a horizontal
                // drag goes to it; at 2.0 interception is blocked, so the drag stays with the
                // photo.
                if (photoView!!.scale <= 1f || imageUri == null) photoView!!.parent.requestDisallowInterceptTouchEvent(
                    false
                ) else photoView!!.parent.requestDisallowInterceptTouchEvent(
                    true
                )
            } catch (iae: IllegalArgumentException) {
            }
            // Returning false leaves the event unconsumed, so ImageViewTouch still handles it for
            // its own zoom gestures.
            false
        }

        // Saved state takes precedence over arguments, so an id bound later through bindCatchImage
        // survives recreation.
        if (savedInstanceState == null) {
            val args = arguments
            catchImageId = args?.getString("ID")
            imageUri = args?.getString("URI")
            loadPhoto()
        } else {
            catchImageId = savedInstanceState.getString("ID")
            imageUri = savedInstanceState.getString("URI")
            loadPhoto()
        }
        return container
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Uses the same keys as the arguments, so onCreateView reads both sources the same way.
        outState.putString("ID", catchImageId)
        outState.putString("URI", imageUri)

    }

    override fun onMenuItemClick(item: MenuItem?): Boolean = false
    private fun loadPhoto() {
        if (catchImageId != null && photoView != null) {
            // The request is still enqueued with null data; only zoom is turned off.
            if (imageUri == null) {
                photoView?.setScaleEnabled(false)
                photoView?.setDisplayType(ImageViewTouchBase.DisplayType.NONE)

            }
            // Reapplied on every load because bindCatchImage can change the id after the view was
            // set up.
            photoView?.transitionName = "" + catchImageId
            photoView?.tag = "" + catchImageId

            val skipTransition = isCurrentPosition()
            val imageLoader = Coil.imageLoader(photoView!!.context)
            val request = ImageRequest.Builder(photoView!!.context).data(imageUri)
                .target(photoView!!)
                .apply {
                    // The transition image appears with no fade; the others fade in over 350 ms.
                    crossfade(if (skipTransition) 0 else 350)
                    // Decodes to fit within 2048 by 2048 pixels.
                    size(2048, 2048)
                    scale(Scale.FIT)
                    error(R.drawable.no_photo_icon_error)
                    allowHardware(false)
                    if (skipTransition) {
                        // Only the fragment at the current position registers this listener, so
                        // only it starts the postponed transition; a cancelled load does not start
                        // it.
                        listener(object : ImageRequest.Listener {

                            override fun onSuccess(
                                request: ImageRequest,
                                result: SuccessResult
                            ) {
                                startPostponedTransition()
                            }

                            override fun onError(
                                request: ImageRequest,
                                result: ErrorResult
                            ) {
                                startPostponedTransition()
                            }

                            override fun onCancel(request: ImageRequest) {

                            }

                            override fun onStart(request: ImageRequest) {
                                startPostponedTransition()
                            }
                        })
                    }
                }
            imageLoader.enqueue(request.build())
        }
    }

    private fun startPostponedTransition() {
        // With a view, the transition waits for that view's next pre-draw, and the listener
        // removes itself after running once. Without a view it starts at once.
        if (photoView == null) activity?.startPostponedEnterTransition() else OneShotPreDrawListener.add(
            photoView!!,
            Runnable { activity?.startPostponedEnterTransition() })
    }

    private fun isCurrentPosition(): Boolean {
        // Returns false for a null id and when the activity or extra is missing.
        return if (catchImageId == null) false else catchImageId == activity?.intent?.getStringExtra(
            "CUR_POS"
        )
    }
}
