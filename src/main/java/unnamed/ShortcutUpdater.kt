/*
 * Keeps two things in line with the FishIdFeatures flags: whether the FishIdImageShareAlias
 * component is enabled, and whether a dynamic shortcut with id identify_fish exists.
 * launchShortcutUpdate runs both steps in the given scope on a dispatcher limited to one task at a
 * time, the alias first and then the shortcut when a ShortcutManager service is returned. The
 * feature counts as on only when isAvailable and isEnabled are both true.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShortcutUpdater(
    private val context: Context,
    private val featureFlags: FishIdFeatures,
    private val scope: CoroutineScope,
) {

    // runs the updates one at a time
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)

    fun launchShortcutUpdate() {
        scope.launch(dispatcher) {
            applyAliasState()
            context.getSystemService(ShortcutManager::class.java)?.let {
                refreshShortcuts(it)
            }
        }
    }

    private fun applyAliasState() {
        val targetState = if (featureFlags.isAvailable() && featureFlags.isEnabled()) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val componentName = ComponentName(context, "com.melvenix.fishingpoints.fishid.FishIdImageShareAlias")
        val packageManager = context.packageManager
        val currentState = packageManager.getComponentEnabledSetting(componentName)
        // The setting is written only when it differs, and DONT_KILL_APP keeps the app's process
        // alive across the change.
        if (currentState != targetState) {
            packageManager.setComponentEnabledSetting(
                componentName,
                targetState,
                PackageManager.DONT_KILL_APP,
            )
        }
    }

    private fun refreshShortcuts(shortcutManager: ShortcutManager) {
        if (featureFlags.isAvailable() && featureFlags.isEnabled()) {
            val alreadyExists = shortcutManager.dynamicShortcuts.any { it.id == "identify_fish" }
            // An existing shortcut with this id is kept as is, so its label, icon and intent are
            // not rebuilt here.
            if (alreadyExists) return

            // The launcher screen is named, not referenced, like the alias above.
            val intent = Intent(Intent.ACTION_VIEW)
                .setClassName(context, "com.melvenix.fishingpoints.LoadingActivity")
            // The extras tag the launch as coming from the shortcut and aimed at fish_id.
            intent.putExtra("source", "shortcut")
            intent.putExtra("target", "fish_id")

            val shortcut = ShortcutInfo.Builder(context, "identify_fish")
                .setShortLabel(context.getString(R.string.string_fish_id))
                .setLongLabel(context.getString(R.string.string_fish_id))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_camera_viewfinder_blue))
                .setIntent(intent)
                .build()

            shortcutManager.addDynamicShortcuts(listOf(shortcut))
        } else {
            // With the feature off the shortcut is removed by id, whether or not it was added.
            shortcutManager.removeDynamicShortcuts(listOf("identify_fish"))
        }
    }

    companion object

}
