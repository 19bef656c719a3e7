/*
 * Hosts a catch-editing fragment in a single container and lets that fragment decide when the
 * activity may finish. onCreate either reuses the fragment restored under tag "acf" or builds a
 * new one from the launching intent's extras and adds it once. finish asks that fragment whether
 * leaving is allowed. When the activity was the task root, finish also opens the Maps screen so
 * closing does not leave the task empty.
 */
package com.melvenix.fishingpoints

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FP_CatchImage_Legacy
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.other.BaseActivity
import jd.AddCatchFragment
import unnamed.AddCatchDialog.Mode as CatchAddingType

class AddCatch2Activity:BaseActivity() {

    /**
     * Set in onCreate, either to the restored fragment or to a newly built one, and read by
     * finish.
     */
    private var catchFragment: AddCatchFragment? = null

    override fun finish() {

        var goHome = false

        if(catchFragment != null)
        {
            // When canFinish returns false, the method ends without finishing, so the fragment can
            // keep the user on this screen.
            val canFinish = catchFragment!!.canFinish()

            if(canFinish) {
                super.finish()
                if(isTaskRoot) goHome = true
            }

        }
        else
        {
            super.finish()
            if(isTaskRoot) goHome = true
        }


        if(goHome) {
            startActivity(Intent(this, Maps::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        setContentView(R.layout.activity_fragment_wrapper)
        super.onCreate(savedInstanceState)

        // This default is used only when the intent carries no "type" extra.
        var catchtype:CatchAddingType = CatchAddingType.VIEW_CATCHES

        // After the activity is recreated, the fragment manager has already restored the fragment
        // under "acf", so reusing it avoids adding a second copy on top of the first.
        val fragment: Fragment? =  supportFragmentManager.findFragmentByTag("acf")
        catchFragment = if (fragment is AddCatchFragment) fragment else null

        if(catchFragment == null) {

            var from = ""
            if (intent.hasExtra("src")) {
                from = intent.getStringExtra("src") ?: ""

            }
            if (intent.hasExtra("type")) {
                catchtype = intent.getSerializableExtra("type") as CatchAddingType
            }

            var locationCoords: LatLng? = null
            if (intent.hasExtra("coord")) {
                locationCoords = intent.getParcelableExtra("coord")
            }

            var forCoords: LatLng? = null
            if (intent.hasExtra("for_coord")) {
                forCoords = intent.getParcelableExtra("for_coord")
            }

            var loc: FP_BaseLocation? = null
            if (intent.hasExtra("loc")) {
                loc = intent.getParcelableExtra("loc")
            }

            var arrayListImages: ArrayList<FP_CatchImage_Legacy>? = null

            if (intent.hasExtra("img")) {
                arrayListImages = intent.getParcelableArrayListExtra<FP_CatchImage_Legacy>("img") as ArrayList<FP_CatchImage_Legacy>
            }

            catchFragment = AddCatchFragment.newInstance(from, loc, locationCoords, catchtype, arrayListImages)
            // The species a fish identification named for the catch.
            catchFragment!!.requireArguments().putString("species", intent.getStringExtra("species"))

            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, catchFragment!!, "acf")
                .commit()


        }
    }
}
