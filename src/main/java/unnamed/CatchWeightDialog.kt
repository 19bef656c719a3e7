/*
 * A dialog fragment for entering a catch weight as two whole-number fields, kilograms and grams or
 * pounds and ounces depending on the converter's unit, which reports the combined weight as an Int
 * to a listener. newInstance stores the starting weight in the arguments under "W", and onCreate
 * reads it together with the unit, so catchConverter must be assigned before onCreate runs.
 * onCreateView wires the toolbar and field handlers, then setupInputsForUnit sets the labels,
 * range filters and starting text. Saving runs from the toolbar's add item or the Done action on
 * the second field: it converts both fields, calls the listener, hides the keyboard and dismisses.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.melvenix.fishingpoints.R

internal class CatchWeightDialog : BaseDialogFragment9(), View.OnFocusChangeListener {
  /**
   * Receives the result in saveAndClose; when null, the entered weight is dropped but the dialog
   * still closes.
   */
  private var listener: OnWeightSelectedListener? = null

  /**
   * Set in onCreateView and cleared in onDestroy; every binding!! access assumes the view exists
   * in between.
   */
  private var binding: CatchWeightBinding? = null

  /**
   * Taken from the "W" argument; a value of 0 or less leaves both fields empty.
   */
  private var initialWeight: Int = 0

  /**
   * Read once in onCreate; it picks the labels, the filters and the conversion used in
   * saveAndClose.
   */
  private var unit: CatchConverter.WeightUnit = CatchConverter.WeightUnit.WEIGHT_KILOGRAMS

  /**
   * Must be assigned before onCreate reads weightUnit from it, or Kotlin throws
   * UninitializedPropertyAccessException.
   */
  public lateinit var catchConverter: CatchConverter

  public fun setListener(listener: OnWeightSelectedListener?) {
    this.listener = listener
  }

  public override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requireArguments throws IllegalStateException when no arguments were set, so instances
    // should come from newInstance.
    val args = requireArguments()
    initialWeight = args.getInt("W")
    unit = catchConverter.weightUnit
    setCancelable(true)
  }

  public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // The title feature is requested here, before the fragment gives the dialog its content view.
    dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
    // A transparent window background leaves only the layout's own background visible.
    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
    // Shows the keyboard when the dialog opens and resizes the window so the fields stay above it.
    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // Taps outside do not close the dialog, but back still cancels it because setCancelable(true)
    // was called in onCreate.
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    this.binding = CatchWeightBinding.inflate(inflater, container, false)
    val binding = this.binding!!
    binding.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_close_white,
        null))
    binding.toolbar.inflateMenu(R.menu.menu_add)
    binding.toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
    binding.toolbar.setNavigationOnClickListener { onCloseClicked(it) }
    binding.gramsLabel.setOnClickListener { onGramsClicked(it) }
    binding.kilogramsLabel.setOnClickListener { onKilogramsClicked(it) }
    // Both fields share onFocusChange, which moves the cursor to the end of the text.
    binding.kilogramsInput.setOnFocusChangeListener(this)
    binding.gramsInput.setOnFocusChangeListener(this)
    binding.kilogramsInput.setOnEditorActionListener { v, actionId, event ->
      onKilogramsEditorAction(v, actionId, event)
    }
    binding.gramsInput.setOnEditorActionListener { v, actionId, event ->
      onGramsEditorAction(v, actionId, event)
    }
    // Filters and starting text are set before focus is requested, so the cursor lands after the
    // filled-in digits.
    setupInputsForUnit()
    binding.kilogramsInput.requestFocus()
    return binding.root
  }

  public override fun onDestroy() {
    super.onDestroy()
    // After this, any method that reaches binding!! throws NullPointerException.
    binding = null
  }

  public override fun onFocusChange(v: View, hasFocus: Boolean) {
    if (hasFocus) {
      val viewAsInput = v as? EditText
      // Placing the cursor after the existing digits makes typing append instead of insert.
      viewAsInput?.setSelection(viewAsInput.length())
    }
  }

  public override fun onResume() {
    super.onResume()

    // Upper bound of 400dp converted to pixels.
    val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400f,
        resources.displayMetrics).toInt()
    val width = resources.displayMetrics.widthPixels
    val height = resources.displayMetrics.heightPixels
    val dialog = dialog
    dialog?.window?.let { window ->
      val attributes = window.attributes
      val minWidth = width * 0.9

      // The width only grows. Example: 1080px screen at density 3 gives minWidth 972 and maxWidth
      // 1200, so the width becomes 972; a 2000px screen at density 2 gives 1800 against 800, so it
      // is capped at 800.
      if (minWidth > attributes.width) {
        attributes.width = if (minWidth < maxWidth) minWidth.toInt() else maxWidth
      }
      window.setGravity(Gravity.CENTER)
      // A negative y with centre gravity moves the dialog 40dp above the centre.
      attributes.y = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f,
          resources.displayMetrics).toInt()
      window.attributes = attributes
    }
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Waits 200ms before showing the keyboard; showKeyboard checks isAdded in case the dialog
    // closed in the meantime.
    Handler().postDelayed({ showKeyboard() }, 200)
  }

  private fun onKilogramsClicked(view: View) {
    focusKilograms()
  }

  private fun onGramsClicked(view: View) {
    focusGrams()
  }

  private fun onCloseClicked(view: View) {
    closeDialog()
  }

  private fun onMenuItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        closeDialog()
        true
      }
      R.id.menu_add -> {
        saveAndClose()
        true
      }
      else -> false
    }
  }

  private fun onKilogramsEditorAction(
    view: TextView,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    // In the first field, both Done and Next move focus to the second field instead of saving.
    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
      binding!!.gramsInput.requestFocus()
      return true
    }
    return false
  }

  private fun onGramsEditorAction(
    view: TextView,
    actionId: Int,
    event: KeyEvent?
  ): Boolean {
    // Only Done saves; returning false for other actions leaves them to the default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      saveAndClose()
      return true
    }
    return false
  }

  /**
   * Declared as a fun interface so a lambda can be passed to setListener.
   */
  fun interface OnWeightSelectedListener {
    fun onWeightSelected(weight: Int)
  }

  private fun showKeyboard() {
    if (isAdded && activity != null) {
      binding!!.kilogramsInput.requestFocus()
      val imm =
          requireActivity().applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(binding!!.kilogramsInput, InputMethodManager.SHOW_IMPLICIT)
      // Cursor goes to the end; null text gives position 0.
      binding!!.kilogramsInput.setSelection(binding!!.kilogramsInput.text?.length
          ?: 0)
    }
  }

  private fun closeDialog() {
    hideKeyboard()
    dismiss()
  }

  private fun saveAndClose() {
    // An empty field counts as "0". The range filters admit only text that parses as an Int, so
    // toFloat and toInt here read plain digits.
    val kilograms = binding!!.kilogramsInput.text?.takeIf { it.isNotEmpty() }?.toString() ?: "0"
    val grams = binding!!.gramsInput.text?.takeIf { it.isNotEmpty() }?.toString() ?: "0"
    // In pound mode the kilograms field holds pounds and the grams field holds ounces.
    val totalGrams = when (unit) {
      CatchConverter.WeightUnit.WEIGHT_KILOGRAMS -> {
        CatchConverter.combineKgAndGrams(kilograms.toFloat(), grams.toInt())
      }
      CatchConverter.WeightUnit.WEIGHT_POUNDS -> CatchConverter.poundsOuncesToGrams(
          kilograms.toInt(), grams.toInt())
    }
    // The listener is notified before the keyboard is hidden and the dialog dismissed.
    listener?.onWeightSelected(totalGrams)

    hideKeyboard()
    dismiss()
  }

  private fun focusKilograms() {
    binding!!.kilogramsInput.requestFocus()
    binding!!.kilogramsInput.setSelection(binding!!.kilogramsInput.length())
  }

  private fun focusGrams() {
    binding!!.gramsInput.requestFocus()
    binding!!.gramsInput.setSelection(binding!!.gramsInput.length())
  }

  private fun hideKeyboard() {
    // The keyboard is hidden through the focused field's window token; if neither field has focus,
    // nothing is hidden.
    val view: View? = when {
      binding!!.kilogramsInput.isFocused -> binding!!.kilogramsInput
      binding!!.gramsInput.isFocused -> binding!!.gramsInput
      else -> null
    }
    view?.let {
      val imm =
          requireContext().applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
  }

  private fun setupInputsForUnit() {
    when (unit) {
      CatchConverter.WeightUnit.WEIGHT_KILOGRAMS -> setupKilogramInputs()
      CatchConverter.WeightUnit.WEIGHT_POUNDS -> setupPoundInputs()
    }
  }

  private fun setupKilogramInputs() {
    binding!!.kilogramsLabel.text = getString(R.string.catch_weight_unit_kg)
    binding!!.gramsLabel.text = getString(R.string.catch_weight_unit_g)

    // Kilograms accept up to three characters within 0..399, grams up to three within 0..999.
    binding!!.kilogramsInput.filters =
        arrayOf(InputFilter.LengthFilter(3), IntRangeFilter(0, 399))
    binding!!.gramsInput.filters =
        arrayOf(InputFilter.LengthFilter(3), IntRangeFilter(0, 999))
    // A zero part is left empty rather than shown as "0".
    if (initialWeight > 0) {
      val kilograms = catchConverter.wholeKilograms(initialWeight)
      val grams = catchConverter.remainderGrams(initialWeight)
      binding!!.kilogramsInput.setText(if (kilograms > 0) kilograms.toString() else null)
      binding!!.gramsInput.setText(if (grams > 0) grams.toString() else null)
    } else {
      binding!!.kilogramsInput.setText(null)
      binding!!.gramsInput.setText(null)
    }
  }

  private fun setupPoundInputs() {
    binding!!.kilogramsLabel.text = getString(R.string.catch_weight_unit_lb)
    binding!!.gramsLabel.text = getString(R.string.catch_weight_unit_oz)

    // Pounds accept up to three characters within 0..899; ounces up to two within 0..15.
    binding!!.kilogramsInput.filters =
        arrayOf(InputFilter.LengthFilter(3), IntRangeFilter(0, 899))
    binding!!.gramsInput.filters = arrayOf(InputFilter.LengthFilter(2), IntRangeFilter(0, 15))

    if (initialWeight > 0) {
      val pounds = catchConverter.wholePounds(initialWeight)
      val ounces = catchConverter.remainingOunces(initialWeight)

      binding!!.kilogramsInput.setText(if (pounds > 0) pounds.toString() else null)
      binding!!.gramsInput.setText(if (ounces > 0) ounces.toString() else null)
    } else {
      binding!!.kilogramsInput.setText(null)
      binding!!.gramsInput.setText(null)
    }
  }

  /**
   * Blocks any edit that would leave the field text outside min..max or not parseable as an Int.
   */
  class IntRangeFilter(
    private val min: Int,
    private val max: Int
  ) : InputFilter {
    /**
     * Returning null accepts the edit and "" rejects it. The check uses the text as it would read
     * after the edit. For example, "39" plus "9" gives 399, which is accepted with max 399, while
     * "40" plus "0" is rejected.
     */
    override fun filter(
      source: CharSequence,
      start: Int,
      end: Int,
      dest: Spanned,
      dstart: Int,
      dend: Int
    ): CharSequence? {
      // Clearing every digit is checked as "0", so with min 0 an empty field is allowed. Text such
      // as "-" gives null from toIntOrNull and is rejected.
      val input = ("${dest.subSequence(0, dstart)}${source.subSequence(start, end)}" +
          "${dest.subSequence(dend, dest.length)}").ifEmpty {
        "0"
      }.toIntOrNull() ?: return ""

      if (isInRange(min, max, input)) {
        return null
      }

      return ""
    }

    private fun isInRange(
      lower: Int,
      upper: Int,
      value: Int
    ): Boolean = value in lower..upper
  }

  companion object {
    /**
     * The weight goes under "W", the key onCreate reads.
     */
    fun newInstance(weight: Int): CatchWeightDialog {
      val fragment = CatchWeightDialog()
      val args = Bundle()
      args.putInt("W", weight)
      fragment.arguments = args
      return fragment
    }
  }
}
