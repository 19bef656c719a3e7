/*
 * A fragment that lists catches from the FishingDataManager singleton, either all of them or those
 * of one location id passed in its arguments. The list is sorted by the key and direction stored
 * in AppSettingsStore. onCreate reads the id and builds the helpers, and onCreateView attaches the
 * adapter. onViewCreated observes catchesLive, so each change reruns showCatches, which filters,
 * sorts, submits the rows and toggles the empty view. The sort menu and dialog write the choice to
 * the settings and redraw, while processIntent, onShortcutOpened and addSharedImages lead into
 * openAddCatch.
 */
package catchlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FP_CatchImage_Legacy
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.Locations_Legacy
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import events.CatchListEvent
import org.greenrobot.eventbus.EventBus
import unnamed.AppSettingsStore
import unnamed.CatchConverter
import unnamed.CatchSorter
import java.text.DateFormat
import java.util.Date

/**
 * The catch list of the catches screen: all catches, or those of one place, from the app's catch
 * list (FishingDataManager), in the stored order. A tap posts a [CatchListEvent] that the screen
 * shows in its details drawer; the menu sorts the list.
 */
class BaseActivity2 : Fragment() {

    /**
     * Set in onCreate; reading any of these three earlier throws, because they are lateinit.
     */
    private lateinit var data: FishingDataManager
    private lateinit var settings: AppSettingsStore
    private lateinit var converter: CatchConverter
    private val sorter = CatchSorter()
    /**
     * Null means no filter; onCreate fills it from the arguments and loadAllCatches clears it.
     */
    private var locationId: String? = null
    /**
     * Created with the fragment, so the same adapter and its rows outlive each view and are
     * reattached in onCreateView.
     */
    private val rows = CatchRowsAdapter()
    /**
     * Null until onCreateView, so showCatches reaches it through a safe call.
     */
    private var emptyView: View? = null

    companion object {
        /**
         * Key under which both factories store the id; onCreate reads it back.
         */
        private const val ARG_LOCATION_ID = "LOCID"

        /** A null location lists all catches. */
        @JvmStatic
        fun newInstance(location: FP_BaseLocation?): BaseActivity2 {
            val fragment = BaseActivity2()
            // A null location stores a null string, which getString returns as null in onCreate,
            // so every catch is listed.
            fragment.arguments = Bundle().apply { putString(ARG_LOCATION_ID, location?.locationId) }
            return fragment
        }

        /** A place of the older lists: its catches are those of the place it was saved as in the app (its remote id). */
        @JvmStatic
        fun newInstance(location: Locations_Legacy?): BaseActivity2 {
            val fragment = BaseActivity2()
            // The remote id is stored, so it is compared against the catches' location ids like
            // any other id.
            fragment.arguments = Bundle().apply { putString(ARG_LOCATION_ID, location?.remoteId) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application
        locationId = arguments?.getString(ARG_LOCATION_ID)
        data = FishingDataManager.getInstance(app)
        settings = AppSettingsStore(app)
        converter = CatchConverter(app, settings)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_catch_list, container, false)
        val list = view.findViewById<RecyclerView>(R.id.rvCatches)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = rows
        emptyView = view.findViewById(R.id.rlEmptyCatches)
        view.findViewById<View>(R.id.llAddCatch).setOnClickListener { openAddCatch(null) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer goes away with the view. The emitted value
        // is ignored and showCatches reads data.catches itself.
        data.catchesLive.observe(viewLifecycleOwner) { showCatches() }
        // Draws right away instead of waiting for the observer.
        showCatches()
    }

    /** The catches (of the place, when there is one) in the stored sort order and direction. */
    private fun showCatches() {
        // Copies the catches while holding the lock on data.locations, so the filter and sort
        // below work on a snapshot.
        val all = synchronized(data.locations) { data.catches.toList() }
        val id = locationId
        // Case-insensitive, so an id "ABC" matches a catch whose location id is "abc".
        val shown = if (id != null) all.filter { it.getLocationId().equals(id, true) } else all
        rows.submit(sorter.sortCatchesBy(shown, settings.getCatchSortType(), settings.getCatchSortOrder()))
        // Based on the filtered list, so a place with no catches shows the empty view even when
        // other places have some.
        emptyView?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_catch_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_catch_sort -> {
                showSortDialog()
                return true
            }
            R.id.menu_catch_sort_order -> {
                // saveSortOrder takes no value, so AppSettingsStore decides the new direction;
                // showCatches then reads it again.
                settings.saveSortOrder()
                showCatches()
                return true
            }
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    private fun showSortDialog() {
        // Labels are matched to keys by index, so the six labels must follow the declaration order
        // of SortKey.
        val keys = CatchSorter.SortKey.values()
        val labels = arrayOf(
            R.string.catch_list_sort_by_name, R.string.catch_list_sort_by_catch_date, R.string.catch_list_sort_by_weight,
            R.string.catch_list_sort_by_length, R.string.catch_list_sort_by_date_edited, R.string.catch_list_sort_by_date_created
        ).map { getString(it) }.toTypedArray()
        // The current key's index marks the checked row; indexOf gives -1 when it is not found,
        // which leaves no row checked.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.catch_list_sort)
            .setSingleChoiceItems(labels, keys.indexOf(settings.getCatchSortType())) { dialog, which ->
                settings.saveSortType(keys[which])
                // Redraws before closing so the list already uses the new key.
                showCatches()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * What the screen was opened for: adding a catch (the add-catch link or shortcut, "add_catch_dpl"),
     * or images shared from another app that become a new catch's photos.
     */
    fun processIntent(intent: Intent?) {
        // A null intent does nothing.
        if (intent == null) return
        val type = intent.type
        val images = ArrayList<android.net.Uri>()
        // Shared content is read only for image MIME types; other types go on to the add-catch
        // flag check below.
        if (type != null && type.startsWith("image/")) {
            when (intent.action) {
                // SEND carries one Uri, SEND_MULTIPLE a list, and VIEW the intent's data.
                Intent.ACTION_SEND -> intent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)?.let { images.add(it) }
                Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)?.let { images.addAll(it) }
                Intent.ACTION_VIEW -> intent.data?.let { images.add(it) }
            }
        }
        // Images win: a shared image that also has "add_catch_dpl" set opens the screen with the
        // image. With no images and no flag, nothing opens.
        if (images.isNotEmpty()) openAddCatch(images)
        else if (intent.getBooleanExtra("add_catch_dpl", false) || intent.getStringExtra("source") == "shortcut") openAddCatch(null)
    }

    /** The add-catch shortcut: a new catch. */
    fun onShortcutOpened() = openAddCatch(null)

    /** Images shared from another app (copied already) become a new catch's photos. */
    fun addSharedImages(images: List<FP_CatchImage_Legacy>) = openAddCatch(ArrayList(images.mapNotNull { it.uri }))

    /** Lists all catches again, not only those of the place. */
    fun loadAllCatches() {
        locationId = null
        // With no view, only the filter is cleared; the next onViewCreated draws all catches.
        if (view != null) showCatches()
    }

    /** The full-screen add-catch screen, with the shared images when there are any. */
    private fun openAddCatch(images: ArrayList<android.net.Uri>?) {
        // Named by class string, so a missing class surfaces as the ActivityNotFoundException
        // caught below.
        val intent = Intent().setClassName(requireContext(), "com.melvenix.fishingpoints.AddCatch2Activity")
        intent.putExtra("src", "catch list")
        // Each Uri is wrapped again as FP_CatchImage_Legacy; addSharedImages has already unwrapped
        // its images and dropped those without a uri.
        if (images != null) intent.putParcelableArrayListExtra("img", ArrayList(images.map { FP_CatchImage_Legacy(it) }))
        try {
            startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            // The add-catch screen isn't declared in this build.
        }
    }

    private inner class CatchRowsAdapter : RecyclerView.Adapter<CatchRow>() {
        /**
         * Replaced as a whole by submit.
         */
        private var items: List<FP_Catch> = emptyList()

        fun submit(catches: List<FP_Catch>) {
            items = catches
            // Rebinds every row; there is no diffing.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatchRow =
            CatchRow(LayoutInflater.from(parent.context).inflate(R.layout.item_catch_list, parent, false))

        override fun onBindViewHolder(holder: CatchRow, position: Int) = holder.bind(items[position])

        override fun getItemCount(): Int = items.size
    }

    /**
     * Inner, so bind can reach the fragment's converter and getString.
     */
    private inner class CatchRow(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.tvCatchName)
        private val weight: TextView = view.findViewById(R.id.tvCatchWeight)
        private val spot: TextView = view.findViewById(R.id.tvCatchLocation)
        private val date: TextView = view.findViewById(R.id.tvCatchDate)

        fun bind(item: FP_Catch) {
            // A null or empty name shows the no-species text.
            name.text = item.getName()?.takeIf { it.isNotEmpty() } ?: getString(R.string.catch_list_no_species)
            // A weight of zero or less shows blank, so 0 g is not printed.
            weight.text = if (item.getWeight() > 0) converter.formatWeightFromGrams(item.getWeight()) else ""
            // The place is looked up on each bind; an unknown id shows blank.
            spot.text = FishingDataManager.getInstance(itemView.context).findAnyLocation(item.getLocationId())?.name ?: ""
            // Epoch milliseconds shown as a medium date and short time in the default locale; a
            // null date shows blank.
            date.text = item.getCatchDate()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(it)) } ?: ""
            // Set again on each bind, so a recycled row posts the catch it now shows.
            itemView.setOnClickListener { EventBus.getDefault().post(CatchListEvent(item, false)) }
        }
    }
}
