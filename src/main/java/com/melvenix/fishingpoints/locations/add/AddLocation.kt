/*
 * Hosts a location-editing fragment and chooses how it starts from the launching intent. onCreate
 * reuses a fragment restored under tag "alwm", or creates one through a factory picked by which
 * intent extra is present, and adds it to the container once. After that, the activity mostly
 * relays events to the fragment: a returned catch, window focus changes, and the canFinish check
 * that gates finish. A finishing task root reopens Maps.
 */
package com.melvenix.fishingpoints.locations.add

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location
import sd.SnackbarHelper
import sd.ToastHelper

class AddLocation : AppCompatActivity() {

    override fun finish() {

        var goHome = false

        // A false canFinish keeps the activity open, and only a real finish at the task root
        // launches Maps.
        if (locationFragment != null) {
            val canFinish = locationFragment!!.canFinish()

            if (canFinish) {
                super.finish()
                if (isTaskRoot) goHome = true
            }

        } else {
            super.finish()
            if (isTaskRoot) goHome = true
        }


        if (goHome) {
            startActivity(Intent(this, Maps::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // 30: catch adding request, 2: catch was added
        if(requestCode == 30) {

            if (resultCode == 2) {
                if (data!!.hasExtra("CATCH")) {
                    val fpCatch =
                        data.getParcelableExtra<Parcelable>("CATCH") as FP_Catch

                    // The fragment was set in onCreate before any result can arrive, and it
                    // receives the returned catch.
                    locationFragment!!.onCatchAdded(fpCatch)
                }
            }
        }
    }

private var locationFragment: AddLocationFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_fragment_wrapper)
        super.onCreate(savedInstanceState)

        val fragment: Fragment? =  supportFragmentManager.findFragmentByTag("alwm")
        locationFragment = if (fragment is AddLocationFragment) fragment else null

        if(locationFragment == null) {

            var from = ""
            if (intent.hasExtra("SOURCE")) {
                from = intent.getStringExtra("SOURCE") ?: ""

            }

            // EXTRA_SOURCE overrides SOURCE: with SOURCE "a" and EXTRA_SOURCE "b", from becomes
            // "b". If EXTRA_SOURCE holds null, "a" is kept.
            if (intent.hasExtra("EXTRA_SOURCE")) {
                from = intent.getStringExtra("EXTRA_SOURCE") ?: from

            }


            // Only the first matching extra counts, checked in the order LOCATION, CURRENT
            // LOCATION, CHOOSE LOCATION. With none of them, a plain fragment is built and handed
            // the whole intent.
            if (intent.hasExtra("LOCATION")) {
                val fpLocation: FP_Location? = intent.extras!!.getParcelable("LOCATION")

                locationFragment = AddLocationFragment.newInstanceWithLocation(fpLocation, from)

            } else if (intent.hasExtra("CURRENT LOCATION")) {
                locationFragment = AddLocationFragment.newInstanceWithCurrentLocation(from, true)
            } else if (intent.hasExtra("CHOOSE LOCATION")) {
                // PHOTO COORD may be absent, so the factory can receive a null coordinate.
                val photoCoord: LatLng? = intent.getParcelableExtra("PHOTO COORD")
                locationFragment = AddLocationFragment.newInstanceWithChosenCoordinate(from, photoCoord)
            } else {
                locationFragment = AddLocationFragment.newInstance(from)
                locationFragment!!.handleIntent(intent)

                // The "exp" text is shown both as a toast and as a snackbar, and missing text
                // becomes an empty string.
                if(intent != null && intent.hasExtra("exp")) {
                    ToastHelper(this).show(intent.getStringExtra("exp") ?: "", -1)
                    SnackbarHelper(this).show(intent.getStringExtra("exp") ?: "", -1)
                }
            }

            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, locationFragment!!, "alwm")
                    .commit()

        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)



       // Every focus change is passed on to the fragment, whether focus is gained or lost.
       if(locationFragment != null) locationFragment!!.onWindowFocus(hasFocus)

    }
}
