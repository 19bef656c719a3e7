/*
 * Shows a dialog that lets the user take one catch photo with the camera or pick images, and hands
 * the results to the registered Listener as FP_NewCatchImageBuilder objects. The Compose buttons
 * call requestCameraPermission or launchGallery, and each launch sets launchingPicker so further
 * taps are ignored until a result callback clears it. launchCamera prepares the target Uri before
 * the camera runs, while picked images go through buildCatchImage on an IO coroutine and reach the
 * listener on the main thread. imgUri, newCatch and launchingPicker are saved across recreation,
 * and every result callback dismisses the dialog.
 */
package unnamed

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AndroidVersion

class CatchPhotoDialogFragment : HiltFragmentBase2() {

	interface Listener {
		fun onImagesReady(builders: List<FP_NewCatchImageBuilder>)
	}

	/**
	 * Set only through registerListener and not written to the saved state, so after recreation it
	 * stays null until a caller registers again.
	 */
	var listener: Listener? = null
		private set

	@Inject
	@ApplicationScope
	lateinit var applicationScope: CoroutineScope
	
	private var imgUri: android.net.Uri? = null
	private var newCatch: FP_NewCatchImageBuilder? = null
	/**
	 * True from a launch until its result callback runs. It is saved in onSaveInstanceState, so a
	 * recreated fragment still ignores taps while the picker is open.
	 */
	private var launchingPicker = false

	/**
	 * On success the list holds at most one builder. If building it throws, the listener still
	 * receives an empty list. On cancel, the listener is not called, and the prepared file or
	 * MediaStore row is deleted on applicationScope, which keeps running after dismiss.
	 */
	private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
		launchingPicker = false
		val context = requireContext().applicationContext
		if (success) {
			val list = ArrayList<FP_NewCatchImageBuilder>()
			imgUri?.let {
				try {
					val catchImage = FP_NewCatchImageBuilder()
					newCatch = catchImage
					catchImage.uri = it
					catchImage.dbName(context)
					catchImage.thumbnail = true
					list.add(catchImage)
				} catch (_: Exception) { }
				listener?.onImagesReady(list)
			}
		} else {
			// Удаляем временный файл, если фото не было сделано
			imgUri?.let { applicationScope.launch { PhotoStorage.deletePhoto(context, it) } }
		}
		dismiss()
	}

	/**
	 * dismiss runs at once, before the coroutine finishes, so the work uses the application
	 * context captured above rather than the fragment. An empty selection still reaches the
	 * listener as an empty list.
	 */
	private val galleryLauncher = registerForActivityResult(MultipleImagesContract(true)) { uris ->
		launchingPicker = false
		val context = requireContext().applicationContext
		CoroutineScope(Dispatchers.IO).launch {
			val list = mutableListOf<FP_NewCatchImageBuilder>()
			uris.forEach { uri ->
				list.add(buildCatchImage(context, uri))
			}
			withContext(Dispatchers.Main) {
				listener?.onImagesReady(list)
			}
		}
		dismiss()
	}

	/**
	 * Unlike galleryLauncher, the listener is not called when nothing was picked.
	 */
	private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
		launchingPicker = false
		if (uris.isNotEmpty()) {
			val context = requireContext().applicationContext
			CoroutineScope(Dispatchers.IO).launch {
				val list = mutableListOf<FP_NewCatchImageBuilder>()
				uris.forEach { uri ->
					list.add(buildCatchImage(context, uri))
				}
				withContext(Dispatchers.Main) {
					listener?.onImagesReady(list)
				}
			}
		}
		dismiss()
	}

	fun registerListener(listener: Listener) {
		this.listener = listener
	}

	/**
	 * There are three cases: if the permission is already held, the camera opens. If a rationale
	 * is due, the explanatory dialog is shown. Otherwise the system is asked, and the answer
	 * arrives in onRequestPermissionsResult.
	 */
	private fun requestCameraPermission() {
		val context = requireContext()
		if (PermissionUtils.hasCameraPermission(context)) {
			launchCamera()
		} else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			PermissionUtils.showCameraPermissionDialog(requireActivity())
		} else {
			@Suppress("DEPRECATION")
			requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
		}
	}

	/** The camera permission was granted while the dialog was open: the camera opens. */
	fun onPermissionGranted() = launchCamera()

	/**
	 * The camera writes the photo into a location chosen here, named FP_ plus a yyyyMMdd_HHmmss
	 * timestamp and .jpg. Before Q, that location is a file in the app-specific Pictures directory
	 * exposed through FileProvider. If that directory is unavailable, imgUri keeps its previous
	 * value.
	 */
	private fun launchCamera() {
		if (launchingPicker) return
		launchingPicker = true
		val context = requireContext()
		
		if (AndroidVersion.isBeforeQ()) {
			val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
			val imageFileName = "FP_$timeStamp" + ".jpg"
			val storageDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
			storageDir?.let { dir ->
				dir.mkdirs()
				val image = File(dir, imageFileName)
				imgUri = FileProvider.getUriForFile(requireContext(), "com.melvenix.fishingpoints.provider", image)
			}
		} else {
			val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(java.util.Date())
			val displayName = "FP_$timeStamp" + ".jpg"
			val contentValues = android.content.ContentValues().apply {
				put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, displayName)
				put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
				put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, "${android.os.Environment.DIRECTORY_PICTURES}/${CatchRecord.CatchExtra.photoFolderName()}")
			}
			imgUri = context.contentResolver.insert(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				contentValues
			)
		}
		
		cameraLauncher.launch(imgUri)
	}

	private fun launchGallery() {
		if (launchingPicker) return
		launchingPicker = true
		galleryLauncher.launch(arrayOf("image/*"))
	}

	/**
	 * The code first tries to keep long-term read access to the picked Uri. If
	 * takePersistableUriPermission throws, the image is copied under the fileName that dbName set.
	 * thumbnail becomes true only when the copy returns a Uri; otherwise builder.uri ends up null.
	 */
	private suspend fun buildCatchImage(context: Context, photoUri: Uri): FP_NewCatchImageBuilder {
		val builder = FP_NewCatchImageBuilder()
		builder.uri = photoUri
		builder.dbName(context)
		try {
			context.contentResolver.takePersistableUriPermission(photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
			return builder
		} catch (e: Exception) {
			// No persistable read grant: work with a copy of the image instead
			val copiedUri = PhotoStorage.copyPhoto(context, photoUri, builder.fileName!!)
			builder.uri = copiedUri
			if (copiedUri != null) {
				builder.thumbnail = true
			}
		}
		return builder
	}

	@Composable
	private fun setupComposeContent() {
		ComposeButtons.Container {
			composeDialogContent()
		}
	}

	@Composable
	private fun composeDialogContent() {
		// Keyed on the fragment instance, the same lambda survives recompositions.
		val onCamera = remember(this) {
			{
				requestCameraPermission()
			}
		}
		val onGallery = remember(this) {
			{
				launchGallery()
			}
		}
		drawCatchPhotoDialog(onCamera, onGallery)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The argument value comes first, and saved state below replaces it after recreation.
		newCatch = requireArguments().getParcelable("FP_CATCH")

		if (savedInstanceState != null) {
			imgUri = savedInstanceState.getParcelable(KEY_IMG_URI)
			newCatch = savedInstanceState.getParcelable("FP_CATCH")
			launchingPicker = savedInstanceState.getBoolean(KEY_LAUNCHING_PICKER)
		}

		isCancelable = true
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The transparent window background leaves only the Compose content visible.
		dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		return ComposeView(requireContext()).apply {
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				setupComposeContent()
			}
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		
		// Any result other than true, including null, counts as denial and shows the explanatory
		// dialog.
		if (requestCode == CAMERA_PERMISSION_REQUEST) {
			val isGranted = PermissionUtils.getPermissionResult(Manifest.permission.CAMERA, permissions, grantResults)
			if (isGranted == true) {
				launchCamera()
				return
			}
			PermissionUtils.showCameraPermissionDialog(requireActivity())
		}
	}
	
	override fun onResume() {
		super.onResume()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable(KEY_IMG_URI, imgUri)
		outState.putParcelable("FP_CATCH", newCatch)
		outState.putBoolean(KEY_LAUNCHING_PICKER, launchingPicker)
	}

	companion object {
		private const val KEY_IMG_URI = "IMG_URI"
		private const val KEY_LAUNCHING_PICKER = "PORT"
		private const val CAMERA_PERMISSION_REQUEST = 210

		/**
		 * Stores the builder under "FP_CATCH", which onCreate reads through requireArguments. A
		 * fragment created without such arguments fails in onCreate.
		 */
		fun newInstance(catchBuilder: FP_NewCatchImageBuilder?): CatchPhotoDialogFragment {
			return CatchPhotoDialogFragment().apply {
				arguments = Bundle().apply {
					putParcelable("FP_CATCH", catchBuilder)
				}
			}
		}
	}
}
