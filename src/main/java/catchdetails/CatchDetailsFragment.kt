package catchdetails

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import kotlinx.coroutines.launch
import unnamed.AppSettingsStore
import unnamed.CatchConverter
import java.text.DateFormat
import java.util.Date

/**
 * One catch's details: species, date, weight, length, spot and notes, its photos and deleting it.
 * The catches screen keeps it in its end drawer (attachToDrawer); the catch screen hosts it whole.
 */
class CatchDetailsFragment : Fragment() {

    private var fpCatch: FP_Catch? = null
    private var source: String = "unknown"
    private var editMode = false
    private var drawerLayout: DrawerLayout? = null

    companion object {
        @JvmStatic
        fun newInstance(fpCatch: FP_Catch?, source: String, fromView: Boolean): CatchDetailsFragment {
            val fragment = CatchDetailsFragment()
            fragment.fpCatch = fpCatch
            fragment.arguments = Bundle().apply {
                putString("CATCHID", fpCatch?.getCatchId())
                putString("SOURCE", source)
                putBoolean("FROMVIEW", fromView)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            source = args.getString("SOURCE") ?: source
            editMode = args.getBoolean("FROMVIEW", false)
        }
        // The catch is looked up again by id after recreation.
        val catchId = savedInstanceState?.getString("CATCHID") ?: args?.getString("CATCHID")
        if (fpCatch == null && catchId != null) fpCatch = FishingDataManager.getInstance(requireContext()).getCatch(catchId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fpCatch?.let { outState.putString("CATCHID", it.getCatchId()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_catch_details_drawer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.menu_details_delete).setOnClickListener { confirmDelete() }
        view.findViewById<View>(R.id.bViewCatches).setOnClickListener { openPhotos() }
        refreshView()
    }

    /** Where the details were opened from, and whether they open for editing. */
    fun setSource(source: String, editMode: Boolean) {
        this.source = source
        this.editMode = editMode
    }

    fun showCatch(fpCatch: FP_Catch?) {
        this.fpCatch = fpCatch
    }

    fun refreshView() {
        val root = view ?: return
        val item = fpCatch
        val converter = CatchConverter(requireContext(), AppSettingsStore(requireContext()))
        root.findViewById<TextView>(R.id.tvCatchName).text =
            item?.getName()?.takeIf { it.isNotEmpty() } ?: getString(R.string.catch_list_no_species)
        root.findViewById<TextView>(R.id.tvCatchDate).text =
            item?.getCatchDate()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) } ?: ""
        root.findViewById<TextView>(R.id.tvCatchWeight).text =
            if (item != null && item.getWeight() > 0) converter.formatWeightFromGrams(item.getWeight()) else ""
        root.findViewById<TextView>(R.id.tvCatchLength).text =
            if (item != null && item.getLength() > 0) converter.formatLengthFromTenths(item.getLength()) else ""
        root.findViewById<TextView>(R.id.tvCatchLocation).text =
            item?.let { FishingDataManager.getInstance(requireContext()).findAnyLocation(it.getLocationId())?.name } ?: ""
        root.findViewById<TextView>(R.id.tvCatchNotes).text = item?.getNotes() ?: ""
    }

    // ---- the drawer of the catches screen ----

    fun attachToDrawer(drawerLayout: DrawerLayout) {
        this.drawerLayout = drawerLayout
    }

    val isDrawerOpen: Boolean
        get() = drawerLayout?.isDrawerOpen(Gravity.END) == true

    fun showDrawer() {
        drawerLayout?.let {
            it.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
            it.openDrawer(Gravity.END)
        }
    }

    fun closeDrawer() {
        drawerLayout?.let {
            it.closeDrawer(Gravity.END)
            it.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
        }
    }

    /** Back from the photo screen: the catch is read again (photos may have been removed). */
    fun handleReenter(resultCode: Int, data: Intent?) {
        fpCatch?.let { fpCatch = FishingDataManager.getInstance(requireContext()).getCatch(it.getCatchId()) ?: it }
        refreshView()
    }

    fun onActivityReenter(resultCode: Int, data: Intent?) = handleReenter(resultCode, data)

    /** On the catch screen back closes the screen; in the drawer it closes the drawer. */
    fun onBackPressed() {
        if (drawerLayout != null) closeDrawer() else activity?.finish()
    }

    private fun openPhotos() {
        val item = fpCatch ?: return
        val intent = Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.ViewCatchPhotosActivity")
        intent.putExtra("CATCHID", item.getCatchId())
        startActivity(intent)
    }

    private fun confirmDelete() {
        val item = fpCatch ?: return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.catch_details_delete_confirm)
            .setPositiveButton(R.string.catch_details_delete) { _, _ -> delete(item) }
            .setNegativeButton(R.string.catch_details_cancel, null)
            .show()
    }

    private fun delete(item: FP_Catch) {
        val manager = FishingDataManager.getInstance(requireContext())
        lifecycleScope.launch {
            manager.deleteCatches(listOf(item.getCatchId()))
            fpCatch = null
            if (drawerLayout != null) closeDrawer() else activity?.finish()
        }
    }
}
