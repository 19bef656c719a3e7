/*
 * Dialog fragment that edits a catch length, either as whole meters plus centimeters in two fields
 * or as one decimal inches field. The unit comes from CatchConverter in onCreate, and the starting
 * length comes from the arguments that newInstance writes. When the view is built, the starting
 * length is split into the visible fields and each field gets its length and range filters. The
 * toolbar add item or the keyboard Done action runs submitValue. It parses the visible fields,
 * turns them into one integer through CatchConverter's static helpers, passes that to the listener
 * set with setListener, hides the keyboard and dismisses. catchConverter is read in onCreate, so
 * injection must be done by then.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.melvenix.fishingpoints.R
import javax.inject.Inject

class CatchLengthDialog : HiltDialogFragmentBase(), View.OnFocusChangeListener {

    /**
     * Puts the starting length in the arguments bundle, which the system keeps when it recreates
     * the fragment, so onCreate can read it back.
     */
    companion object Factory {

        /**
         * Key under which newInstance stores the length and onCreate reads it.
         */
        private const val BUN_KEY_LEN = "L"

        fun newInstance(catchLength: Int): CatchLengthDialog {

            val f = CatchLengthDialog()
            val bundle = Bundle()
            bundle.putInt(BUN_KEY_LEN, catchLength)
            f.arguments = bundle

            return f
        }
    }

    /**
     * Gets the integer built in submitValue, before the dialog hides the keyboard and dismisses.
     */
    interface ValueListener {
        fun onValueSelected(valueInTenthsGrams: Int)
    }

    /**
     * Set only through setListener and not kept in the arguments; while it is null, submitValue
     * still dismisses but the value reaches no one.
     */
    private var listener: ValueListener? = null
    /**
     * Starting length from the arguments; 0 or less leaves every input field empty.
     */
    private var catchLength: Int = 0
    /**
     * Fixed in onCreate; it picks the visible container, the field that gets focus and the branch
     * of submitValue that parses input.
     */
    private var unitType: CatchConverter.LengthUnit = CatchConverter.LengthUnit.LENGTH_METERS

    @Inject
    lateinit var catchConverter: CatchConverter
    private var binding: DialogCatchLengthBinding? = null

    fun setListener(l: ValueListener) {
        listener = l
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt gives 0 for an absent key, which the bind methods treat as no length.
        catchLength = requireArguments().getInt(BUN_KEY_LEN)
        unitType = catchConverter.getLengthUnit()
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set, which is why this runs here
        // rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Asks for the keyboard to show when the window gains focus, and resizes the window rather
        // than covering the fields.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // isCancelable stays true from onCreate, so back still cancels and only taps outside are
        // ignored.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dlgBinding = DialogCatchLengthBinding.inflate(inflater, container, false)
        binding = dlgBinding
        dlgBinding.toolbar.navigationIcon = ResourcesCompat.getDrawable(this.resources, R.drawable.ic_close_white, null)
        dlgBinding.toolbar.inflateMenu(R.menu.menu_add)
        // The add item submits, and home closes like the navigation click below.
        dlgBinding.toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.menu_add -> {
                    submitValue()
                    true
                }

                android.R.id.home -> {
                    closeDialog()
                    true
                }

                else -> false
            }
        }
        dlgBinding.toolbar.setNavigationOnClickListener {
            closeDialog()
        }
        // Tapping a unit label focuses that label's field with the cursor at the end.
        dlgBinding.tvFirstUnit.setOnClickListener { focusMetersEditor() }
        dlgBinding.tvSecondUnit.setOnClickListener { focusCentimetersEditor() }
        dlgBinding.tvDecimalUnit.setOnClickListener { focusInchesEditor() }

        // One shared listener; onFocusChange moves the cursor to the end of whichever field gains
        // focus.
        dlgBinding.etFirstUnit.onFocusChangeListener = this
        dlgBinding.etSecondUnit.onFocusChangeListener = this
        dlgBinding.etDecimalUnit.onFocusChangeListener = this

        // The meters field moves to centimeters on Next or Done instead of submitting, so metric
        // input is confirmed only from the second field or the toolbar.
        dlgBinding.etFirstUnit.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE -> {
                    binding!!.etSecondUnit.requestFocus()
                    return@setOnEditorActionListener true
                }

                else -> return@setOnEditorActionListener false
            }
        }
        // Done in the last field of either layout submits.
        dlgBinding.etSecondUnit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitValue()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        dlgBinding.etDecimalUnit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitValue()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Shows the container for the current unit and fills its fields, so the focus request
        // below targets a visible field.
        updateUnitVisibility()

        // Early focus on the centimeters or inches field; focusInputByUnit repeats this after a
        // delay and also shows the keyboard.
        when (unitType) {
            CatchConverter.LengthUnit.LENGTH_METERS -> {
                binding!!.etSecondUnit.requestFocus()
            }

            CatchConverter.LengthUnit.LENGTH_INCHES -> {
                binding!!.etDecimalUnit.requestFocus()
            }
        }
        return dlgBinding.root
    }

    private fun updateUnitVisibility() {
        when (unitType) {
            CatchConverter.LengthUnit.LENGTH_METERS -> {
                binding!!.clContainerTwoFields.visibility = View.VISIBLE
                binding!!.clContainerDecimalField.visibility = View.GONE
                bindMetricUnits()
            }

            CatchConverter.LengthUnit.LENGTH_INCHES -> {
                binding!!.clContainerTwoFields.visibility = View.GONE
                binding!!.clContainerDecimalField.visibility = View.VISIBLE
                bindInchesUnit()
            }
        }
    }

    private fun bindMetricUnits() {
        binding!!.tvFirstUnit.text = getString(R.string.catch_length_unit_m)
        binding!!.tvSecondUnit.text = getString(R.string.catch_length_unit_cm)
        // For a positive length both fields are filled from the converter, and a zero part is left
        // blank instead of showing 0.
        if (catchLength > 0) {
            val meters = catchConverter.wholeMeters(catchLength)
            val cm = catchConverter.tenthsToUnits(catchLength)
            binding!!.etFirstUnit.setText(if (meters > 0) meters.toString() else null)
            binding!!.etSecondUnit.setText(if (cm > 0) cm.toString() else null)
        } else {
            binding!!.etFirstUnit.setText(null)
            binding!!.etSecondUnit.setText(null)
        }
        // Filters are set after setText, so the prefilled text is not checked by them. The meters
        // field takes one character within 0..3 and the centimeters field two characters within
        // 0..99. "." alone passes the length filter but fails DecimalRangeFilter because it cannot
        // be parsed.
        val maxMeters = 3
        binding!!.etFirstUnit.filters = arrayOf(
            InputFilter.LengthFilter(1),
            DecimalRangeFilter(0, maxMeters)
        )
        binding!!.etSecondUnit.filters = arrayOf(
            InputFilter.LengthFilter(2),
            DecimalRangeFilter(0, 99)
        )
    }

    private fun bindInchesUnit() {
        binding!!.tvDecimalUnit.text = getString(R.string.catch_length_unit_in)
        if (catchLength > 0) {
            // The starting length is converted to inches and formatted by the converter before it
            // is shown.
            binding!!.etDecimalUnit.setText(catchConverter.formatDecimal(catchConverter.mmToInches(catchLength, false)))
        } else {
            binding!!.etDecimalUnit.setText(null)
        }
        // Six characters fit values such as "300.00", and the range filter caps the value at 300.
        val maxInches = 300
        binding!!.etDecimalUnit.filters = arrayOf(
            InputFilter.LengthFilter(6),
            DecimalRangeFilter(0, maxInches)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Each focus helper puts the cursor at the end so new digits append to the existing text.
     */
    private fun focusMetersEditor() {
        binding!!.etFirstUnit.requestFocus()
        binding!!.etFirstUnit.setSelection(binding!!.etFirstUnit.length())
    }

    private fun focusCentimetersEditor() {
        binding!!.etSecondUnit.requestFocus()
        binding!!.etSecondUnit.setSelection(binding!!.etSecondUnit.length())
    }

    private fun focusInchesEditor() {
        binding!!.etDecimalUnit.requestFocus()
        binding!!.etDecimalUnit.setSelection(binding!!.etDecimalUnit.length())
    }

    /**
     * Empty fields count as "0". For example, a blank meters field with "45" in centimeters parses
     * as 0 and 45.
     */
    private fun submitValue() {
        val firstRaw = (
            binding!!.etFirstUnit.text?.toString()?.ifEmpty { "0" }
                ?: "0"
            )
        val secondRaw = (
            binding!!.etSecondUnit.text?.toString()?.ifEmpty { "0" }
                ?: "0"
            )
        // Only the inches text gets comma-to-dot conversion, so a comma decimal separator that the
        // filter allows still parses as a Float.
        val decimalRaw = (
            binding!!.etDecimalUnit.text?.toString()?.ifEmpty { "0" }
                ?: "0"
            ).replace(",", ".")
        // Used as an expression, this when covers both length units, so every path yields a value.
        val valueTenthsMillimeters = when (unitType) {
            CatchConverter.LengthUnit.LENGTH_METERS -> {
                CatchConverter.toTenthGrams(firstRaw.toFloat(), secondRaw.toFloat())
            }

            CatchConverter.LengthUnit.LENGTH_INCHES -> {
                CatchConverter.inchesToMm(decimalRaw.toFloat())
            }
        }
        // The listener runs before hideKeyboard and dismiss, while the binding and focused field
        // are still in place.
        listener?.onValueSelected(valueTenthsMillimeters)
        hideKeyboard()
        dismiss()
    }

    /**
     * Finds whichever editor holds focus and uses its window token; if none is focused, the
     * keyboard is left alone.
     */
    private fun hideKeyboard() {
        val focusedView = when {
            binding!!.etFirstUnit.isFocused -> binding!!.etFirstUnit
            binding!!.etSecondUnit.isFocused -> binding!!.etSecondUnit
            binding!!.etDecimalUnit.isFocused -> binding!!.etDecimalUnit
            else -> null
        }
        focusedView?.let { view ->
            val imm = requireContext().applicationContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Any EditText gaining focus gets its cursor moved to the end.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) (v as? EditText)?.let { it.setSelection(it.length()) }
    }

    private fun closeDialog() {
        hideKeyboard()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // 400dp converted to pixels caps the dialog width on wide screens.
        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f, resources.displayMetrics).toInt()

        val displayWidth: Int
        val displayHeight: Int
        displayWidth = resources.displayMetrics.widthPixels
        displayHeight = resources.displayMetrics.heightPixels

        dialog?.let { dlg ->
            val window = dlg.window
            if (window != null) {
                val layoutParams = window.attributes
                // Example: a 1080px-wide display gives 972px; with a density of 2.75 the cap is
                // 1100px, so 972 is used. Width is only replaced when the result exceeds the
                // current value.
                val desiredWidth = displayWidth * 0.90
                if (desiredWidth > layoutParams.width) {
                    layoutParams.width = if (desiredWidth < maxWidth) desiredWidth.toInt() else maxWidth
                }
                window.setGravity(Gravity.CENTER)
                // A negative y offset with CENTER gravity lifts the dialog 40dp above the screen
                // center.
                layoutParams.y = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).toInt()
                // Reassigning the attributes is what applies the width and offset changes.
                window.attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handler() binds to the current thread's looper, which is the main thread here, so
        // focusInputByUnit runs on the UI thread 200ms later.
        val delayFocusHandler = Handler()
        delayFocusHandler.postDelayed({
            focusInputByUnit()
        }, 200)
    }

    private fun focusInputByUnit() {
        // The delay can outlive the fragment, so focus and the keyboard are applied only while it
        // is still added to an activity.
        if (isAdded && (activity != null)) {
            when (unitType) {
                CatchConverter.LengthUnit.LENGTH_METERS -> {
                    binding!!.etSecondUnit.requestFocus()
                    val keyboard = requireActivity().applicationContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // SHOW_IMPLICIT requests the keyboard for the field that just took focus.
                    keyboard.showSoftInput(binding!!.etSecondUnit, InputMethodManager.SHOW_IMPLICIT)
                    binding!!.etSecondUnit.setSelection(binding!!.etSecondUnit.text?.length ?: 0)
                }

                CatchConverter.LengthUnit.LENGTH_INCHES -> {
                    binding!!.etDecimalUnit.requestFocus()
                    val keyboard = requireActivity().applicationContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    keyboard.showSoftInput(binding!!.etDecimalUnit, InputMethodManager.SHOW_IMPLICIT)
                    binding!!.etDecimalUnit.setSelection(binding!!.etDecimalUnit.text?.length ?: 0)
                }
            }
        }
    }

    /**
     * The candidate text is dest with source replacing the edited range. It must be digits with an optional '.' or ','
     * and at most two decimals, and lie within min..max. Returning null keeps the edit, and ""
     * rejects it. For example, with max 3, typing "4" rejects "4", and with max 99, "9" then "9"
     * accepts "99".
     */
    class DecimalRangeFilter(
        private var min: Int,
        private var max: Int
    ) : InputFilter {

        /**
         * Both bounds are inclusive, so with min 0 and max 3 the values 0 and 3 both pass.
         */
        private fun isInRange(low: Int, high: Int, value: Float): Boolean = value >= low && value <= high

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // A null source counts as empty, which is how a deletion arrives.
            val replacement = source?.subSequence(start, end) ?: ""
            // Example: deleting the only "5" gives "", which becomes "0" and passes a 0..3 range,
            // so the field can be cleared.
            val input = (dest ?: "").replaceRange(dstart, dend, replacement).toString().ifEmpty { "0" }
            if (!input.matches("[0-9]*((\\.|,)[0-9]{0,2})?".toRegex())) {
                return ""
            }

            // "." or "," alone matches the pattern but throws on parsing, so the catch rejects it.
            return try {
                if (isInRange(min, max, input.replace(",", ".").toFloat())) {
                    null
                } else {
                    ""
                }
            } catch (e: NumberFormatException) {
                ""
            }
        }
    }
}
