/*
 * Hosts an add-trotline fragment in a placeholder container and builds it from the TROTLINE and
 * SOURCE extras when no fragment is found under tag "atrtwm". Closing goes through the fragment's
 * canFinish() check, and Maps is started after finishing whenever this activity is its task's
 * root.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import com.melvenix.fishingpoints.locations.add.AddTrotlineFragment

class AddTrotlineWithMapActivity : BaseTrotlineActivity() {
    private var trotlineFragment: AddTrotlineFragment? = null

    /**
     * Forwards window focus changes to the fragment when it exists.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        trotlineFragment?.onWindowFocusChanged(hasFocus)
    }

    /**
     * A present fragment can veto closing through canFinish(), and a vetoed call leaves the
     * activity open. When no fragment is present, the activity finishes straight away.
     */
    override fun finish() {
        if (trotlineFragment != null) {
            if (trotlineFragment?.canFinish() == true) {
                super.finish()
                if (isTaskRoot) {
                    startActivity(Intent(this, Maps::class.java))
                }
            }
        } else {
            super.finish()
            if (isTaskRoot) {
                startActivity(Intent(this, Maps::class.java))
            }
        }
    }

    override fun onCreate(b: Bundle?) {
        setContentView(R.layout.fragment_placeholder)
        super.onCreate(b)
        // Reusing the restored fragment under the same tag stops a second copy being added after
        // recreation.
        trotlineFragment = supportFragmentManager
                .findFragmentByTag("atrtwm") as? AddTrotlineFragment
        if (null == trotlineFragment) {
            // SOURCE falls back to an empty string when it is absent or null.
            val source: String = if (intent.hasExtra("SOURCE")) {
                intent.getStringExtra("SOURCE") ?: ""
            } else {
                ""
            }

            if (intent.hasExtra("TROTLINE")) {
                val bundle = intent.extras!!
                trotlineFragment = AddTrotlineFragment.create(
                    bundle.getParcelable<Parcelable>("TROTLINE") as FP_NewTrotlineBuilder?,
                    source
                )
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, trotlineFragment!!, "atrtwm").commit()
        }
    }
}
