/*
 * Supplies one page fragment per catch image to a pager, adding and removing fragments itself
 * rather than through the base class. instantiateItem and destroyItem queue work on one shared
 * transaction, which finishUpdate commits and runs. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged from setItems or clear rebuilds all pages from the new list.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.melvenix.fishingpoints.database.models.FP_CatchImage

/**
 * Pager adapter showing a page fragment for each catch image.
 */
class CatchImagePagerAdapter(
    private val fragmentManager: FragmentManager,
    private val listener: CatchImageListener
) : FragmentStatePagerAdapter(fragmentManager) {

    private var items: ArrayList<FP_CatchImage> = ArrayList()
    private var currentItem: CatchImagePageFragment? = null
    private var curTransaction: FragmentTransaction? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)
        // The cast holds because getItem only ever creates CatchImagePageFragment pages.
        currentItem = any as CatchImagePageFragment
    }

    override fun getItem(position: Int): Fragment {
        // A new fragment is built on every call, so position must lie in 0 until getCount().
        return CatchImagePageFragment.newInstance(items[position], position).also { fragment ->
            fragment.setImageActionListener(listener)
        }
    }

    fun clear() {
        items = ArrayList()
        notifyDataSetChanged()
    }

    fun setItems(items: ArrayList<FP_CatchImage>) {
        // Copying into a fresh list keeps later edits to the caller's list from changing the
        // pages.
        this.items = ArrayList()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // One transaction is shared by all page calls until finishUpdate clears it.
        val transaction = curTransaction ?: fragmentManager.beginTransaction().also {
            curTransaction = it
        }

        val fragment = any as Fragment
        transaction.remove(fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        val transaction = curTransaction
        if (transaction != null) {
            try {
                transaction.commitAllowingStateLoss()
                curTransaction = null
                // Running pending transactions at once makes the queued removes and adds take
                // effect, so the next findFragmentByTag in instantiateItem sees the current pages.
                fragmentManager.executePendingTransactions()
            } catch (ex: IllegalStateException) {

            }
        }
    }

    override fun getCount(): Int = items.size

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val transaction = curTransaction ?: fragmentManager.beginTransaction().also {
            curTransaction = it
        }

        // For example, container id 5 and position 2 give the tag android:switcher:5:2.
        val tag = makeTag(container.id, position)
        val existing = fragmentManager.findFragmentByTag(tag)
        if (existing != null) {
            // A leftover fragment with this tag is removed so the new fragment replaces it instead
            // of sitting beside it.
            transaction.remove(existing)
        }
        val item = getItem(position)
        transaction.add(container.id, item, tag)

        return item
    }

    companion object {
        private fun makeTag(id: Int, position: Int): String {
            return "android:switcher:" + id + ":" + position
        }
    }

    interface CatchImageListener {
        fun onItemClicked(view: View, position: Int)
        fun onItemLongClicked(view: View, position: Int)
    }
}
