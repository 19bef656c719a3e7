/*
 * Shows a bottom sheet listing installed apps that can open a geo URI. newInstance packs package
 * names, a label and the URI into a Parcelable argument. onCreateView resolves each package to a
 * label and icon, drops packages that are not installed, sorts the result and renders it with
 * Compose. Tapping an app starts an ACTION_VIEW intent limited to that package and then dismisses
 * the sheet. The dialog has no peek height, expands when shown and is pinned at zero translation
 * until it settles.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.poi.data.DirectionsBottomSheetParameters

class DirectionsBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Any launch failure, such as the package having no activity for the URI, is swallowed; the
     * sheet is dismissed either way.
     */
    private fun openDirections(app: DirectionApp, geoUri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, geoUri).setPackage(app.packageName))
        } catch (_: Exception) {
        }
        dismiss()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Window animations apply only on first creation; when the dialog is recreated from saved
        // state, 0 disables them so the restored sheet does not animate in again.
        dialog.window?.setWindowAnimations(
            if (savedInstanceState == null) {
                R.style.BottomSheetDialogTheme
            } else {
                0
            }
        )

        // With zero peek height, the collapsed state is switched straight to hidden, so the sheet
        // has no visible collapsed stage.
        dialog.behavior.setPeekHeight(0)
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View,
                newState: Int,
            ) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float,
            ) = Unit
        })
        dialog.setOnShowListener { expandBottomSheet(dialog, it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The key must match the one used in newInstance. Missing arguments give an empty app list
        // and a null label.
        val parameters =
            arguments?.getParcelable<DirectionsBottomSheetParameters>("directions_bottom_sheet_arguments")
        val directionApps = parameters?.packageNames?.let { packageNames ->
            val packageManager = requireContext().packageManager
            // Packages that are not installed throw NameNotFoundException and are dropped. Sorting
            // by lowercase label keeps case from splitting the order: "beta", "Alpha", "Gamma"
            // becomes Alpha, beta, Gamma rather than Alpha, Gamma, beta.
            packageNames.mapNotNull { pkg ->
                try {
                    val info = packageManager.getApplicationInfo(pkg, 0)
                    val label = info.loadLabel(packageManager).toString()
                    val icon = info.loadIcon(packageManager)
                    DirectionApp(label, icon.toImageBitmap(), pkg)
                } catch (_: PackageManager.NameNotFoundException) {
                    null
                }
            }.sortedBy { it.label.lowercase() }
        } ?: emptyList()

        return ComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            setBackgroundResource(R.drawable.bg_bottom_sheet_dialog_fragment)
            // Ties disposal of the composition to destruction of the view tree's lifecycle owner
            // rather than to detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                showDirectionsContent(
                    parameters = parameters,
                    directionApps = directionApps,
                    fragment = this@DirectionsBottomSheetDialogFragment,
                )
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val currentOrientation = resources.configuration.orientation
        // System bars are hidden only in landscape; portrait leaves them unchanged.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.let { window ->
                val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                windowInsetsController.setSystemBarsBehavior(2)
            }
        }
    }

    /**
     * A BitmapDrawable's own bitmap is reused. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, and each side that is not positive falls back to
     * fallbackSizePx: intrinsic size -1 by 48 gives 96 by 48.
     */
    private fun Drawable.toImageBitmap(fallbackSizePx: Int = 96): ImageBitmap {
        val bitmap = (this as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(
            if (intrinsicWidth > 0) intrinsicWidth else fallbackSizePx,
            if (intrinsicHeight > 0) intrinsicHeight else fallbackSizePx,
            Bitmap.Config.ARGB_8888,
        ).also { bitmap ->
            val canvas = Canvas(bitmap)
            // Without bounds the drawable would not know what area to fill; note that this changes
            // the drawable's own bounds.
            setBounds(0, 0, canvas.width, canvas.height)
            draw(canvas)
        }
        return bitmap.asImageBitmap()
    }

    companion object {
        private fun expandBottomSheet(dialog: BottomSheetDialog, dialogInterface: DialogInterface) {
            // If the sheet container is not found, nothing is expanded or pinned.
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    private var count = 0

                    // Keeps the sheet at translation 0 until it has stayed there for five frames in a row.
                    override fun onPreDraw(): Boolean {
                        // Any nonzero translation resets the streak. Frames at 0, 0, 20, 0, 0, 0,
                        // 0, 0 count 1, 2, then reset, then 1 to 5, so the listener is removed on
                        // the eighth frame.
                        if (bottomSheet.translationY == 0f) {
                            if (++count >= 5) {
                                bottomSheet.viewTreeObserver.removeOnPreDrawListener(this)
                            }
                        } else {
                            bottomSheet.translationY = 0f
                            count = 0
                        }
                        // Returning true never cancels the frame; the listener only adjusts
                        // translation.
                        return true
                    }
                },
            )
        }

        @Composable
        private fun showDirectionsContent(
            parameters: DirectionsBottomSheetParameters?,
            directionApps: List<DirectionApp>,
            fragment: DirectionsBottomSheetDialogFragment,
        ) {
            ComposeButtons.Container {
                showDirectionsList(parameters, directionApps, fragment)
            }
        }

        @Composable
        private fun showDirectionsList(
            parameters: DirectionsBottomSheetParameters?,
            directionApps: List<DirectionApp>,
            fragment: DirectionsBottomSheetDialogFragment,
        ) {
            // A tap does nothing when the arguments carry no geo URI; the second callback just
            // dismisses.
            DirectionsSheetContent.DirectionsAppList(
                parameters?.label,
                directionApps,
                { app ->
                    parameters?.geoUri?.let { uri ->
                        fragment.openDirections(app, uri)
                    }
                },
                { fragment.dismiss() },
            )
        }

        /**
         * The values are stored in the fragment's arguments rather than in fields, so they are
         * still available when the fragment is recreated.
         */
        fun newInstance(
            packageNames: List<String>,
            label: String,
            geoUri: Uri,
        ) = DirectionsBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    "directions_bottom_sheet_arguments",
                    DirectionsBottomSheetParameters(packageNames, label, geoUri),
                )
            }
        }
    }
}
