package unnamed

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A FragmentPagerAdapter that remembers the tag of each page it has made, by position, and keeps those tags in its
 * saved state, so that a subclass can find its pages again in the fragment manager after a restore.
 */
abstract class FragmentTagPagerAdapter(private val manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragmentTags = SparseArray<String>()

    fun getManager(): FragmentManager = manager

    fun getFragmentTags(): SparseArray<String> = fragmentTags

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        (item as? Fragment)?.tag?.let { fragmentTags.put(position, it) }
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragmentTags.remove(position)
    }

    /** Drops the pages made so far, so that each is made anew the next time it is shown. */
    fun clearPages() {
        val transaction = manager.beginTransaction()
        for (i in 0 until fragmentTags.size()) {
            manager.findFragmentByTag(fragmentTags.valueAt(i))?.let { transaction.remove(it) }
        }
        transaction.commitAllowingStateLoss()
        fragmentTags.clear()
    }

    override fun saveState(): Parcelable? {
        val state = Bundle()
        state.putSparseParcelableArray("tags", SparseArray<Parcelable>().also { tags ->
            for (i in 0 until fragmentTags.size()) tags.put(fragmentTags.keyAt(i), Bundle().apply { putString("tag", fragmentTags.valueAt(i)) })
        })
        return state
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        val bundle = state as? Bundle ?: return
        bundle.classLoader = loader
        fragmentTags.clear()
        val tags = bundle.getSparseParcelableArray<Bundle>("tags") ?: return
        for (i in 0 until tags.size()) tags.valueAt(i).getString("tag")?.let { fragmentTags.put(tags.keyAt(i), it) }
    }
}
