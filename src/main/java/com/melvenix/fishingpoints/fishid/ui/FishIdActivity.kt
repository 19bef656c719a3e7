/*
 * Hosts the fish identification screens as fragments in one container, drawn edge to edge under
 * dark system bars whose colour argument is 0. A back-stack listener switches semi-transparent
 * black scrims on the top and bottom insets, so they appear only while at least one fragment
 * transaction is on the back stack. Finishing may also start the Maps activity, depending on
 * AppLaunchState.
 */
package com.melvenix.fishingpoints.fishid.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.insets.ProtectionLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.other.BaseActivity
import com.melvenix.fishingpoints.species.ui.SpeciesDetailsNavigator
import unnamed.AppLaunchState

class FishIdActivity : BaseActivity(), SpeciesDetailsNavigator {

    private val containerId = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(0), SystemBarStyle.dark(0))
        setContentView(R.layout.activity_fishid)
        // Covers the initial or restored back stack; the listener below repeats the same check on
        // every later change.
        applyInsetProtections(supportFragmentManager.backStackEntryCount > 0)
        supportFragmentManager.addOnBackStackChangedListener {
            applyInsetProtections(supportFragmentManager.backStackEntryCount > 0)
        }
    }

    override fun getContainerViewId(): Int = containerId

    override fun finish() {
        super.finish()
        // This runs after super.finish(), so the Maps screen is started as this activity closes.
        if (AppLaunchState.shouldOpenMapsOnFinish()) startActivity(Intent(this, Maps::class.java))
    }

    private fun applyInsetProtections(showScrim: Boolean) {
        val container = findViewById<ProtectionLayout>(R.id.list_protection)
        container.setProtections(
            if (showScrim) {
                // Scrims on the top (2) and bottom (8) sides
                listOf(
                    androidx.core.view.insets.ColorProtection(2, scrimColor),
                    androidx.core.view.insets.ColorProtection(8, scrimColor),
                )
            } else {
                emptyList()
            }
        )
    }

    companion object {
        val requestCode: Int = BaseActivity.requestCode
        private val scrimColor = Color.argb(102, 0, 0, 0)
    }
}
