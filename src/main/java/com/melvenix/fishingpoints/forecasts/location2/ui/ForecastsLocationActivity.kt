/*
 * Shows a location screen by placing a ForecastsLocation2Fragment in R.id.container under the tag
 * FLF, unless a fragment with that tag already exists. The FROM and NO_LOC extras are read into
 * nullable locals first and then handed to the fragment. Mirrored slide animations play on entry
 * and on finish.
 */
package com.melvenix.fishingpoints.forecasts.location2.ui

import android.os.Bundle
import android.view.Window
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.other.BaseActivity
import unnamed.ForecastType
import unnamed.WindowHelper

class ForecastsLocationActivity : HiltLocation2Activity() {
    companion object {
        @JvmField
        val requestCode = BaseActivity.FORECAST_LOCATION_REQUEST_CODE
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish(), so the slide-right exit replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setup(this, this.window)
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)
        // This prevents a duplicate fragment when the activity is recreated and the FLF fragment
        // is restored.
        if ((supportFragmentManager.findFragmentByTag("FLF") as ForecastsLocation2Fragment?) == null) {

            // Both locals stay null when their extra is absent.
            var bShowOverlay: Boolean? = null
            var v_nType: ForecastType? = null

            if (intent.hasExtra("FROM")) {
                v_nType = intent.getSerializableExtra("FROM") as? ForecastType
            }
            if (intent.hasExtra("NO_LOC")) {
                // The false default applies only if NO_LOC is present but does not hold a boolean.
                bShowOverlay = intent.getBooleanExtra("NO_LOC", false)
            }

            val ft = supportFragmentManager.beginTransaction()
            val ff = ForecastsLocation2Fragment.newInstance(v_nType, bShowOverlay)
            ff.setHasOptionsMenu(true)
            ft.replace(R.id.container, ff, "FLF")
            // The fragment attaches later, when the fragment manager runs this transaction.
            ft.commit()
        }
    }
}
