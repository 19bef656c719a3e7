/*
 * Hosts the settings screens in one container: it starts on the account settings fragment, or on
 * the navigation or notifications screen when the launching intent's "sub" extra names one. Tapped
 * preference entries swap in sub-screens, each pushed on the back stack. Child fragments and child
 * activities report back through onSettingsChanged, setPageTitle and onActivityResult, which raise
 * the changed and restored flags. Those flags survive recreation through the saved state and
 * become a result code, plus a sticky event, only when finish runs.
 */
package com.melvenix.fishingpoints

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment
import events.SettingsChangedEvent
import settings.NavigationSettingsFragment
import settings.NotificationsSettingsFragment
import unnamed.OtherSettingsFragment
import unnamed.AccountSettingsFragment
import unnamed.UnitsSettingsFragment
import org.greenrobot.eventbus.EventBus

class SettingsActivity2 : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SettingsFragment.SettingsListener {

    //region fields

    private var source: String = "drawer";
    /**
     * Raised by onSettingsChanged or by a matching child activity result, and read only in finish.
     */
    private var changed: Boolean = false;
    /**
     * Raised only by a matching child activity result; like changed, it is carried across
     * recreation in the saved state.
     */
    private var restored: Boolean = false;

    //endregion

    //region interfaces

    override fun setPageTitle(title: String) {
        setTitle(title);
    }

    override fun onSettingsChanged() {
        changed = true;
    }

    //endregion

    //region overrides
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val key = pref.key
        val args = pref.extras

        // Maps the tapped preference's key to its sub-screen and passes the preference's extras as
        // that fragment's arguments; an unknown key yields no fragment, so nothing is shown.
        val fragment: Fragment? = when (key) {
            "sub_navigation" -> {
                val fr = NavigationSettingsFragment.newInstance(args);
                fr;
            }

            "sub_units" -> {
                val fr = UnitsSettingsFragment.newInstance(args)
                fr;
            }

            "sub_notifications" -> {
                val fr = NotificationsSettingsFragment.newInstance(args)
                fr
            }

            "sub_other" -> {
                val fr = OtherSettingsFragment.newInstance(args);
                fr;
            }

            else -> null
        }

        fragment?.apply { setTargetFragment(caller, 0) };
        // The back stack entry lets back and up return to the calling screen, and the listener set
        // in onCreate restores the settings title once the stack is empty again.
        fragment?.let {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.settings_container, it)
                    .addToBackStack(null)
                    .commit()
        };

        // True is returned for every key, marking the click as handled by this activity.
        return true;
    }

    /**
     * Later setResult calls override earlier ones, so with both flags raised the code goes 1, then
     * 60, then 61; the event is posted sticky so a subscriber registering after this activity
     * closes still receives it.
     */
    override fun finish() {
        // result codes: 1 = settings changed, 60 = restored, 61 = both
        if (!changed && !restored)
            setResult(Activity.RESULT_CANCELED);
        else {
            if (changed) {
                setResult(1);
                EventBus.getDefault().postSticky(SettingsChangedEvent());
            }

            if (restored)
                setResult(60);

            if (changed && restored)
                setResult(61);

        }

        super.finish();

        // When this activity is the root of its task, finishing it ends the task, so the map
        // activity is started in its place.
        if (isTaskRoot) {
            val i = Intent(this, Maps::class.java);
            startActivity(i);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these request and result code pairs raise a flag; every other result is ignored.
        if (requestCode == 10) {
            if (resultCode == 1)
                changed = true;
        }

        if (requestCode == 16) {
            if (resultCode == 60)
                restored = true;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_settings);

        // Without either access level the activity closes at once, and since both flags are still
        // false, finish reports RESULT_CANCELED.
        if (!getAppState().hasPrimaryAccess() && !getAppState().hasSecondaryAccess()) {
            finish();
        } else {
            // Fragments are added only on a fresh start; after recreation the fragment manager
            // restores them itself, so only the title needs putting back.
            if (savedInstanceState == null) {
                val fs = supportFragmentManager.beginTransaction();
                val f = AccountSettingsFragment.newInstance(intent?.extras);
                fs.replace(R.id.settings_container, f).commit();

                if (intent != null) {
                    // The sub-screen replaces the account fragment with no back stack entry, so up
                    // from it finishes the activity instead of returning to account settings.
                    if (intent.hasExtra("sub")) {
                        val sub = intent.getStringExtra("sub");
                        if (sub!!.contains("navigation")) {
                            supportFragmentManager.beginTransaction().replace(R.id.settings_container, NavigationSettingsFragment())
                                    .commit();
                        } else if (sub.contains("notifications")) {
                            supportFragmentManager.beginTransaction().replace(R.id.settings_container, NotificationsSettingsFragment())
                                    .commit();
                        }
                    }
                    if (intent.hasExtra("source")) {
                        val extra = intent.getStringExtra("source");
                        source = extra ?: "";
                    }
                }
            } else {
                title = savedInstanceState.getCharSequence("title");
            }

            // Sub-screens change the title through setPageTitle; popping the last one brings back
            // the default settings title.
            supportFragmentManager.addOnBackStackChangedListener {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    setTitle(R.string.settings);
                }
            }

            supportActionBar?.setDisplayHomeAsUpEnabled(true);
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up on the root screen closes the activity; with entries on the stack,
        // onSupportNavigateUp pops one instead.
        if (item.itemId == android.R.id.home && supportFragmentManager.backStackEntryCount == 0) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState);
        changed = savedInstanceState.getBoolean("changed");
        restored = savedInstanceState.getBoolean("restored");
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        // The title is read back in onCreate, while the two flags are read back in
        // onRestoreInstanceState.
        outState.putCharSequence("title", title);
        outState.putBoolean("changed", changed);
        outState.putBoolean("restored", restored);
    }

    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    //endregion
}
