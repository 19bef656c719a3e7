/*
 * Shows a dialog that lets the user pick one of three coordinate formats, coded 0, 1 and 2 for the
 * decimal, degrees and minutes items. The preselected code arrives in the "CF" argument, is read
 * in onCreate and applied once the items are inflated. Picking an item checks it, passes its code
 * to the listener and dismisses the dialog. onResume sizes the window to 90% of the screen width,
 * capped at 400dp.
 */
package com.melvenix.fishingpoints.locations.add

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.ui_fragments.add.views.CoordinateFormatItemView
import unnamed.BaseDialogFragment

class CoordinateFormatDialog : BaseDialogFragment(), CoordinateFormatItemView.CoordinateFormatListener {

    interface CoordinateFormatListener {
        fun onFormatChanged(coordinateFormat: Int)
    }

    companion object Factory{
        private const val TAG = "CFD"

        fun getTag(): String{
            return TAG
        }

        /**
         * A null format leaves arguments unset, so the dialog opens with no item checked.
         */
        fun newInstance(selectedFormat: Int?): CoordinateFormatDialog{
            val fragment = CoordinateFormatDialog()

            if(selectedFormat != null){
                val args = Bundle()
                args.putInt("CF", selectedFormat)
                fragment.arguments = args
            }

            return fragment
        }
    }

    private var titleView: TextView? = null
    private var decimalItem: CoordinateFormatItemView? = null
    private var degreesItem: CoordinateFormatItemView? = null
    private var minutesItem: CoordinateFormatItemView? = null

    private var selectedFormat: Int? = null
    private var listener: CoordinateFormatListener? = null

    /**
     * Codes 0 to 2 check exactly one item; null clears all three; any other code leaves the checks
     * unchanged.
     */
    private fun setSelectedFormat(format: Int?){

        if(format != null){
            when(format){

                0 -> {
                    decimalItem?.setChecked(true)
                    degreesItem?.setChecked(false)
                    minutesItem?.setChecked(false)
                }

                1 -> {
                    decimalItem?.setChecked(false)
                    degreesItem?.setChecked(true)
                    minutesItem?.setChecked(false)
                }

                2 -> {
                    decimalItem?.setChecked(false)
                    degreesItem?.setChecked(false)
                    minutesItem?.setChecked(true)
                }
            }
        }
        else{
            decimalItem?.setChecked(false)
            degreesItem?.setChecked(false)
            minutesItem?.setChecked(false)
        }
    }

    /**
     * The listener lives only in this field, so a recreated dialog has none until setListener is
     * called again.
     */
    fun setListener(listener: CoordinateFormatListener){
        this.listener = listener
    }

    // ***** Coordinate Format Listener *****

    override fun onFormatSelected(format: Int) {

        // Without a listener the choice is still shown as checked and the dialog still dismisses.
        setSelectedFormat(format)

        if (listener != null)
            listener?.onFormatChanged(format)

        dismiss()
    }

    override fun getTheme(): Int {
        return R.style.RoundedDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments

        if(args != null){

            if(args.containsKey("CF"))
                // getInt runs only when the key exists, so a missing key keeps selectedFormat null
                // instead of reading 0 as decimal.
                selectedFormat = args.getInt("CF")
        }

        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The inflater parameter is shadowed here by the activity's inflater.
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_fragment_coord_format, container, false)

        this.titleView = view.findViewById(R.id.tvTitle)
        this.decimalItem = view.findViewById(R.id.clDecimal)
        this.degreesItem = view.findViewById(R.id.clDegrees)
        this.minutesItem = view.findViewById(R.id.clMinutes)

        // These codes match the cases in setSelectedFormat and are what onFormatSelected receives
        // back.
        decimalItem?.setData(0)
        degreesItem?.setData(1)
        minutesItem?.setData(2)

        decimalItem?.setListener(this)
        degreesItem?.setListener(this)
        minutesItem?.setListener(this)

        setSelectedFormat(selectedFormat)

        return view
    }

    override fun onResume() {
        super.onResume();

        // Example: 1080 px wide at density 2.625 gives a 1050 px cap and 972 px at 90%, so the
        // width becomes 972. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so they are
        // always replaced.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400F, resources.displayMetrics).toInt()
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val dialog: Dialog = requireDialog()
        val window: Window? = dialog.window

        // Without a window the default dialog size is kept.
        if (window == null)
            return

        val lp = window.attributes
        val dialogWidth = screenWidth * 0.9

        if (dialogWidth > lp.width)
            lp.width = if (dialogWidth < width) dialogWidth.toInt() else width

        window.attributes = lp
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
    }
}
