/*
 * Builds the configuration for an action with the id "ctsystem_pushpermission". Its handler reads
 * the result's fbSettings flag, passes it to the manager's e, and then completes the result.
 */
package unnamed

import com.clevertap.android.sdk.inapp.d

object PushPermissionRules {


  fun createPermissionBuilder(clevertapManager: d): ActionConfig {
   return ConfigBuilders.build(true) {
    configurePushPermission(clevertapManager, this)
   }
  }

  private fun configurePushPermission(clevertapManager: d, builder: ActionConfig.Builder) {
   builder.apply {
    setEnabled(true)
    setId("ctsystem_pushpermission")
    // Default for the key that onPermissionResult reads back.
    putBoolean("fbSettings", false)
    setHandler(ActionHandler { result: Any? -> onPermissionResult(clevertapManager, result as ActionResult.Handle) })
   }
  }

  // Marks the result handled only when the permission prompt was started.
  private fun onPermissionResult(clevertapManager: d, result: ActionResult.Handle) {
   // A missing or non-Boolean value counts as false.
   val settingsClicked = result.get("fbSettings") as? Boolean == true
   if (clevertapManager.e(settingsClicked)) {
    result.markHandled()
   }
   // complete runs whether or not the result was marked handled.
   result.complete()
  }
}
