package com.melvenix.fishingpoints.catches.add.chooselocation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_NewCatchImageBuilder
import unnamed.ActivityChooseCatchLocationBinding

/**
 * Hosts ChooseLocationFragment under the tag "clf": the spot of the catch being added. The
 * launching Intent gives the spot chosen so far ("sel_loc"), the selected photo ("sel_photo") and
 * the catch's photos ("photos"). The fragment posts LocationChosenEvent and closes this screen.
 */
class ChooseCatchLocationActivity : AppCompatActivity() {

    private var locationFragment: ChooseLocationFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityChooseCatchLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.choose_catch_location_title)

        // After recreation the fragment manager restores the fragment (and its own state) under
        // "clf"; the Intent's extras are read only on a fresh start.
        locationFragment = supportFragmentManager.findFragmentByTag("clf") as ChooseLocationFragment?
        if (locationFragment == null) {
            val fragment = ChooseLocationFragment()
            fragment.setSelectedLocationId(intent.getStringExtra("sel_loc"))
            if (intent.hasExtra("sel_photo")) fragment.setSelectedPhotoIndex(intent.getIntExtra("sel_photo", 0))
            fragment.setCatchPhotos(intent.getParcelableArrayListExtra<Uri>("photos")?.map { uri ->
                FP_NewCatchImageBuilder().apply { this.uri = uri }
            })
            locationFragment = fragment
            supportFragmentManager
                .beginTransaction()
                .add(R.id.container, fragment, "clf")
                .commit()
        }
    }

    /**
     * AddLocation (21) and the app settings (123) are started on this activity; their results go
     * to the fragment, which restarts location updates after the settings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        locationFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
