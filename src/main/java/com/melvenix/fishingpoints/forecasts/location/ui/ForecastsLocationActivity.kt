/*
 * Hosts one ForecastsLocation2Fragment in R.id.container and passes it the optional FROM and
 * NO_LOC intent extras. The fragment is added under the tag FLF only when no fragment with that
 * tag exists, and the activity slides in from the right and slides out to the right.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import android.os.Bundle
import android.view.Window
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.other.BaseActivity
import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment
import unnamed.ForecastType
import unnamed.WindowHelper

class ForecastsLocationActivity : HiltLocationActivity() {
    companion object {
        @JvmField
        val requestCode = BaseActivity.FORECAST_LOCATION_REQUEST_CODE
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setup(this, this.window)
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_container)
        // After recreation the fragment manager restores the FLF fragment on its own, so this
        // check keeps a second copy from being added.
        if ((supportFragmentManager.findFragmentByTag("FLF") as ForecastsLocation2Fragment?) == null) {

            // A missing extra becomes null rather than false, so the fragment can tell "not given"
            // from an explicit value; as? also turns a FROM value of another type into null.
            val fragment =
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    ForecastsLocation2Fragment.newInstance(
                        if (intent.hasExtra("FROM")) intent.getSerializableExtra("FROM") as? ForecastType else null,
                        if (intent.hasExtra("NO_LOC")) intent.getBooleanExtra("NO_LOC", false) else null
                    ).apply {
                        setHasOptionsMenu(true)
                    },
                    "FLF"
                )
            // commit() schedules the transaction rather than running it at once.
            fragment.commit()
        }
    }
}
