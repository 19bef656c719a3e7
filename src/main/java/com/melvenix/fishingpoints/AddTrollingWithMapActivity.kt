/*
 * Hosts an add-trolling fragment on a placeholder layout. onCreate reuses the fragment that the
 * FragmentManager restored under tag "atrlwm", or builds a new one from the intent's TROLLING,
 * SOURCE and ISM extras. finish() lets that fragment block closing, and opens Maps after finishing
 * when this activity was its task's root.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import mapfragments.AddTrollingFragment

class AddTrollingWithMapActivity : BaseTrollingActivity() {
    private var trollingFragment: AddTrollingFragment? = null

    /**
     * Passes focus changes on to the hosted fragment, if there is one.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        trollingFragment?.onWindowFocusChanged(hasFocus)
    }

    /**
     * With a fragment present, closing happens only when canFinish() returns true, and otherwise
     * the call does nothing. With no fragment, it always finishes.
     */
    override fun finish() {
        if (trollingFragment != null) {
            if (trollingFragment?.canFinish() == true) {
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
        // The tag lookup finds a fragment restored after recreation, and a new one is created and
        // added only when none is found.
        trollingFragment = supportFragmentManager
                .findFragmentByTag("atrlwm") as? AddTrollingFragment
        if (null == trollingFragment) {
            // A missing SOURCE extra, or a null one, becomes an empty string.
            val source: String = if (intent.hasExtra("SOURCE")) {
                intent.getStringExtra("SOURCE") ?: ""
            } else {
                ""
            }

            val hasPoint: Boolean
            if (intent.hasExtra("TROLLING")) {
                val bundle = intent.extras!!
                // ISM defaults to false when absent and becomes the fragment's hasPoint flag.
                hasPoint = bundle.getBoolean("ISM", false)
                trollingFragment = AddTrollingFragment.create(
                    bundle.getParcelable<Parcelable>("TROLLING") as FP_NewTrollingBuilder?,
                    source,
                    hasPoint
                )
            }

            supportFragmentManager
                .beginTransaction()
                .add(R.id.flContainer, trollingFragment!!, "atrlwm")
                .commit()
        }
    }
}
