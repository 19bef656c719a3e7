/*
 * Shows a tip dialog that explains one fish length type with a title, an explanation text and an
 * image. The type arrives as an enum name under the "LMT" key in the arguments from newInstance,
 * and onSaveInstanceState writes it back under that key. onCreate reads it from the arguments on
 * first creation and from the saved state on re-creation. onCreateView inflates the binding, logs
 * a view event to the analytics manager and fills the content. onResume then sizes the window.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R

class FishLengthTypeTipDialog : BaseDialogFragment() {
    private var _binding: TipLayoutBinding? = null
    /**
     * Throws whenever it is read before onCreateView or after onDestroyView, because _binding is
     * null outside that window.
     */
    private val binding get() = _binding!!
    
    /**
     * Stays UNDEFINED when the arguments lack the key, and bindTipContent then leaves the layout
     * as inflated.
     */
    private var lengthType: LengthType = LengthType.UNDEFINED
    private var density = 1f
    
    companion object {
        fun newInstance(lengthType: LengthType): FishLengthTypeTipDialog {
            val fragment = FishLengthTypeTipDialog()
            val args = Bundle().apply {
                putString("LMT", lengthType.name)
            }
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun getTheme(): Int = R.style.RoundedDialog
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // In both branches the stored string has to be the exact name of a LengthType constant,
        // because valueOf resolves it by name.
        if (savedInstanceState == null) {
            val args = requireArguments()
            if (args.containsKey("LMT")) {
                val lenTyStr = args.getString("LMT")
                lengthType = LengthType.valueOf(lenTyStr ?: "")
            }
        } else {
            val lenTyStr = savedInstanceState.getString("LMT")
            lengthType = LengthType.valueOf(lenTyStr ?: "")
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TipLayoutBinding.inflate(inflater, container, false)
        
        // The same event name and type value go to the analytics manager twice, once as an event
        // object and once as a Bundle.
        val ev = EventLogger.createSingleObject("type", lengthType.toAnalyticsValue(requireContext()))
        val evf = FirebaseEventLogger.createStringBundle("type", lengthType.toAnalyticsValue(requireContext()))
        val analytics = (requireActivity().application as AppClass).analyticsManager
        analytics.logEvent("Fish Length Type Tip view", ev)
        analytics.logBundle("Fish Length Type Tip view", evf)
        
        density = resources.displayMetrics.density
        
        bindTipContent()
        
        return binding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    
    private fun bindTipContent() {
        // getString needs an attached fragment, so the content is bound only while the fragment is
        // added to an activity.
        if (!isAdded || activity == null)
            return
        
        // Each known type sets all three views, and any other type falls through to the empty
        // branch.
        when (lengthType) {
            LengthType.TOTAL_LENGTH -> {
                binding.title.text = getString(R.string.string_species_length_type_tip_title_total)
                binding.explanation.text = getString(R.string.string_species_length_type_tip_explanation_total)
                binding.image.setImageResource(R.drawable.tip_sp_len_tot)
            }
            LengthType.FORK_LENGTH -> {
                binding.title.text = getString(R.string.string_species_length_type_tip_title_fork)
                binding.explanation.text = getString(R.string.string_species_length_type_tip_explanation_fork)
                binding.image.setImageResource(R.drawable.tip_sp_len_fork)
            }
            LengthType.LOWER_JAW_FORK_LENGTH -> {
                binding.title.text = getString(R.string.string_species_length_type_tip_title_lj_fork)
                binding.explanation.text = getString(R.string.string_species_length_type_tip_explanation_lj_fork)
                binding.image.setImageResource(R.drawable.tip_sp_len_ljfork)
            }
            else -> {}
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        // The 400 dp cap is converted to pixels, so at a density of 2.0 it becomes 800 px.
        val MAX_SIZE_IN_DP_WIDTH = 400f
        val dW = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            MAX_SIZE_IN_DP_WIDTH,
            resources.displayMetrics
        ).toInt()
        
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        
        if (dialog != null && dialog?.window != null) {
            val window = dialog!!.window!!
            val layoutParams = window.attributes
            
            val dialogWidth = width * 0.9
            // widen to 90% of the screen, capped at the maximum width
            if (dialogWidth > layoutParams.width) {
                // A 1080 px wide screen at density 2.625 gives 972 against a cap of 1050, so the
                // width is 972. A 2000 px screen at density 2.0 gives 1800 against 800, so the
                // width is 800.
                layoutParams.width = if (dialogWidth < dW) dialogWidth.toInt() else dW
            }
            
            // Assigning the attributes back is what applies the new width to the window.
            window.attributes = layoutParams
        }
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("LMT", lengthType.name)
    }
}
