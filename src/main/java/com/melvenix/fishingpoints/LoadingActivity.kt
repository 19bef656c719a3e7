/*
 * Serves as the app's entry screen. It readies the database, runs any pending legacy or chart
 * migration, then picks the screen to open and closes itself. onCreate either routes at once when
 * the database is ready, or prepares it on an IO coroutine first; both paths end in startMigration
 * or routeIntent. routeIntent tries a fixed chain of handlers in order, and the first that returns
 * true owns navigation; if none does, a Firebase dynamic link lookup picks the target, falling
 * back to the map. Every activity start in this class goes through launchAndFinish, and the
 * paywall flows share the paywallSkipped flag with their completion callbacks.
 */
package com.melvenix.fishingpoints

import account.PurchaseRouter
import account.UserSession
import ads.AppOpenAdManager
import unnamed.InterstitialAdManager
import analytics.AnalyticsHelper
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import charts.ChartMigration
import cloud.CloudManager
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.melvenix.fishingpoints.catches.ViewCatchesActivity
import com.melvenix.fishingpoints.database.DatabaseHelper
import unnamed.SyncModel
import com.melvenix.fishingpoints.forecasts.weather.radar.ui.RadarActivity
import com.melvenix.fishingpoints.locations.ViewLocationsActivity
import com.melvenix.fishingpoints.locations.add.AddLocation
import com.melvenix.fishingpoints.species.ui.SpeciesActivity
import com.melvenix.fishingpoints.fishid.ui.FishIdActivity
import unnamed.AppLaunchState
import com.superwall.sdk.paywall.presentation.PaywallInfo
import com.superwall.sdk.paywall.presentation.PaywallPresentationHandler
import com.superwall.sdk.paywall.presentation.internal.state.PaywallResult
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason
import events.CatchesEvents
import events.LaunchEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import migration.LegacyMigration
import org.json.JSONObject
import paywall.EventParam
import paywall.SuperwallHelper
import unnamed.PaywallPresenter
import user.UserManager
import java.util.Locale
import java.util.Timer

class LoadingActivity : BaseActivity() {
    /**
     * Fetched from the shared AppOpenAdManager singleton in onCreate; routeIntent and finish look
     * the singleton up again rather than using this field.
     */
    private lateinit var appOpenAdManager: AppOpenAdManager
    private lateinit var interstitialManager: InterstitialAdManager
    private var timer: Timer? = null
    /**
     * Guards launchAndFinish: once one start request has gone out, later calls from competing
     * paths (for example a paywall completion after a skip handler) only finish the activity
     * without starting another screen.
     */
    private var launchStarted: Boolean = false
    /**
     * Set once the DEST=PS paywall request has been handled, and saved in onSaveInstanceState so a
     * recreated activity does not show it a second time.
     */
    private var shownOnboardingPaywall: Boolean = false
    private var titleView: TextView? = null // Initialize view properties to Null
    private var progressView: TextView? = null
    // Set when a paywall was skipped, so its completion callback does not open the map as well
    private var paywallSkipped: Boolean = false
    /**
     * Both handlers are created once and get their callbacks assigned by setupDeeplinkPaywall or
     * setupOnboardingPaywall right before each presentation.
     */
    private var deeplinkPaywallHandler: PaywallPresentationHandler = PaywallPresentationHandler()
    private var onboardingPaywallHandler: PaywallPresentationHandler = PaywallPresentationHandler()

    /**
     * Opens the map screen, requesting Maps SDK initialisation first if the application flag says
     * it has not happened yet. The intent is launched right away without waiting for
     * onMapsSdkInitialized; the callback only sets the app-wide mapsInitialized flag so later
     * calls skip initialisation. For example openMaps("deeplink", "map_overlays") gives
     * SOURCE=deeplink and extra_bundle holding action=map_overlays.
     */
    private fun openMaps(source: String? = null, action: String? = null) {
        val am = applicationContext as AppClass
        if (!am.mapsInitialized) {
            val text = getString(R.string.string_onboarding_maps_loading)
            titleView?.text = text

            MapsInitializer.initialize(
                applicationContext,
                MapsInitializer.Renderer.LATEST,
                object : OnMapsSdkInitializedCallback {
                    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
                        val amInner = applicationContext as AppClass
                        amInner.mapsInitialized = true // Set the flag after initialization
                    }
                }
            )
        }

        val intent = Intent(this, Maps::class.java)
        if (source != null) intent.putExtra("SOURCE", source)
        action?.let {
            val bundle = Bundle()
            bundle.putString("action", it)
            intent.putExtra("extra_bundle", bundle)
        }
        launchAndFinish(intent)
    }

    /**
     * Reuses the activity's own launch intent, so its data and extras travel to the catches
     * screen, with add_catch_dpl set to true.
     */
    private fun openAddCatch() {
        val i = intent
        i.setClass(this, ViewCatchesActivity::class.java)
        i.putExtra("add_catch_dpl", true)
        launchAndFinish(i)
    }

    /**
     * Retargets the launch intent to AddLocation and also copies its data URI into the DEEPLINK
     * extra, so the link travels under a fixed key as well as in the intent data.
     */
    private fun openAddLocation() {
        val i = intent
        i.setClass(this, AddLocation::class.java)
        i.putExtra("SOURCE", "deeplink")
        i.putExtra("DEEPLINK", intent.data)
        launchAndFinish(i)
    }

    /**
     * Exact, case-insensitive comparison with no prefix matching: "/map/save" does not match
     * "/map", and a null path never matches.
     */
    private fun pathMatches(path: String?, target: String): Boolean {
        if (path == null) return false
        return path.equals(target, ignoreCase = true)
    }

    /**
     * Runs the chart migration on an IO coroutine, streaming progress to the title, then hands
     * control to routeIntent on the main thread once migrate returns, whatever its success. The
     * title is made bold here, and routeIntent sets it back to the default typeface.
     */
    private fun startMigration() {
        // display loading screen and starting migration
        titleView?.let {
            val boldTypeface = Typeface.DEFAULT_BOLD
            it.typeface = boldTypeface
        }

        CoroutineScope(Dispatchers.IO).launch {
            val chartMigration = ChartMigration()
            val migrationText = getString(R.string.string_chart_migration)
            showStatusText(migrationText)
            // The callback reports total and current, so a run at item 3 of 10 shows the migration
            // text followed by " 3/10". showStatusText posts each update to the main thread
            // because this block runs on IO.
            val success = chartMigration.migrate(applicationContext) { total, current ->
                showStatusText(getString(R.string.string_chart_migration) + " " + current + "/" + total)
            }
            // success is logged together with type=charts under the migration event; a failed
            // migration is recorded but does not stop routing.
            val parameters = AnalyticsHelper.addParam(AnalyticsHelper.params("type", "charts"), "success", success)
            analytics().logEvent("migration", parameters)
            CoroutineScope(Dispatchers.Main).launch {
                routeIntent(intent)
            }
        }
    }

    /**
     * Chooses the destination for an intent. The handlers are tried in the order below and the
     * first to return true ends routing, so an intent matching several (for example a widget
     * launch that also carries a deeplink extra) is handled by the earlier one. Called from
     * onCreate, after chart migration, and from onNewIntent.
     */
    private fun routeIntent(intent: Intent) {

        (applicationContext as AppClass).onRoutingStarted()

        titleView?.apply {
            typeface = Typeface.DEFAULT
            setText(R.string.string_onboarding_loading)
        }

        val am = AppOpenAdManager.getInstance(applicationContext)

        if (am.isShowingAd() || (am.isLoadingAd() && timer != null))
            return

        // When an app-open ad is ready it is shown instead of routing, and this call returns
        // without choosing a destination.
        if (am.isAdAvailable()) {
            am.showAd(this)
            return
        }

        if (handleDestPaywallExtra(intent)) return
        if (handleShortcut(intent)) return
        if (handleFileIntent(intent)) return
        if (handleShareIntent(intent)) return
        if (handleWidget(intent)) return
        if (handleSaleNotification(intent)) return
        if (handleNotificationExtra(intent)) return
        if (handleHttpsIntent(intent)) return
        if (handleDeeplinkExtra(intent)) return
        if (handlePendingDeeplink()) return
        // Reached only when the deeplink extra, if any, was not claimed by handleDeeplinkPath; the
        // raw link is then offered to the paywall manager, and a true result opens the map.
        if (handlePendingDeeplinkUri()) {
            openMaps()
            return
        }

        // Last step: resolve a Firebase dynamic link from the launch intent; its success and
        // failure listeners decide the destination, defaulting to the map.
        fetchDynamicLink()
    }

    /**
     * Points the shared deeplink handler at this activity. Present and dismiss are only forwarded
     * to the paywall manager; error and skip also open the purchase route activity tagged with the
     * given source.
     */
    private fun setupDeeplinkPaywall(source: String) {
        val activity = this
        deeplinkPaywallHandler.onDismiss { info, result -> activity.onDeeplinkPaywallDismiss(info, result) }
        deeplinkPaywallHandler.onPresent { info -> activity.onDeeplinkPaywallPresent(info) }
        deeplinkPaywallHandler.onError { e -> activity.onDeeplinkPaywallError(source, e) }
        deeplinkPaywallHandler.onSkip { reason -> activity.onDeeplinkPaywallSkip(source, reason) }
    }

    private fun onDeeplinkPaywallDismiss(info: PaywallInfo, result: PaywallResult) {
        paywallManager().onWillDismiss(info)
    }

    private fun onDeeplinkPaywallPresent(info: PaywallInfo) {
        paywallManager().onPresentInfo(info)
    }

    private fun onDeeplinkPaywallError(source: String, e: Throwable) {
        paywallManager().onErrorReceived(e)
        // The error's toString becomes the SW_PAYWALL_ERROR entry in the ADD_PARAMS JSON passed on
        // to the purchase route.
        launchPaywallResultActivity(source, paywallFinishError = e.toString())
    }

    private fun onDeeplinkPaywallSkip(source: String, reason: PaywallSkippedReason) {
        paywallManager().onCustomAction(SuperwallHelper.skipReason(reason))
        launchPaywallResultActivity(source, paywallFinishError = null, paywallSkipped = SuperwallHelper.skipReason(reason))
    }

    /**
     * Same wiring as setupDeeplinkPaywall but with the fixed source "onboarding"; its skip path
     * also raises paywallSkipped.
     */
    private fun setupOnboardingPaywall() {
        val activity = this
        onboardingPaywallHandler.onDismiss { info, result -> activity.onOnboardingPaywallDismiss(info, result) }
        onboardingPaywallHandler.onPresent { info -> activity.onOnboardingPaywallPresent(info) }
        onboardingPaywallHandler.onError { e -> activity.onOnboardingPaywallError(e) }
        onboardingPaywallHandler.onSkip { reason -> activity.onOnboardingPaywallSkip(reason) }
    }

    private fun onOnboardingPaywallError(e: Throwable) {
        paywallManager().onErrorReceived(e)
        launchPaywallResultActivity("onboarding", paywallFinishError = e.toString())
    }

    private fun onOnboardingPaywallSkip(reason: PaywallSkippedReason) {
        paywallSkipped = true
        paywallManager().onCustomAction(SuperwallHelper.skipReason(reason))
        launchPaywallResultActivity("onboarding", paywallFinishError = null, paywallSkipped = SuperwallHelper.skipReason(reason))
    }

    private fun onOnboardingPaywallDismiss(info: PaywallInfo, result: PaywallResult) {
        paywallManager().onWillDismiss(info)
    }

    private fun onOnboardingPaywallPresent(info: PaywallInfo) {
        paywallManager().onPresentInfo(info)
    }

    /**
     * Opens the activity chosen by PurchaseRouter and attaches an ADD_PARAMS JSON string
     * explaining why the paywall did not complete. With an error, the JSON holds the error, the
     * skip reason if one was also given, and the last presentation's event name; with only a skip
     * reason it holds the skip reason and event name; with neither, no ADD_PARAMS extra is added.
     * For example paywallSkipped="X" and no error yields an SW_PAYWALL_SKIP entry of "X", plus
     * SW_PAYWALL_EVENT when a presentation is known.
     */
    private fun launchPaywallResultActivity(source: String, paywallFinishError: String? = null, paywallSkipped: String? = null) {
        val clazz: Class<*> = PurchaseRouter.activityClass()
        val intent = Intent(this, clazz)
        intent.putExtra("SOURCE", source)
        paywallFinishError?.let {
            val paramsJson = JSONObject()
            paramsJson.put(EventParam.SW_PAYWALL_ERROR.key(), it)
            paywallSkipped?.let { skip ->
                paramsJson.put(EventParam.SW_PAYWALL_SKIP.key(), skip)
            }

            val lastPaywallInfo = paywallManager().getPresentation()
            lastPaywallInfo?.let {
                paramsJson.put(EventParam.SW_PAYWALL_EVENT.key(), it.eventName)
            }
            intent.putExtra("ADD_PARAMS", paramsJson.toString())
        } ?: paywallSkipped?.let {
            val paramsJson = JSONObject()
            paramsJson.put(EventParam.SW_PAYWALL_SKIP.key(), it)
            val lastPaywallInfo = paywallManager().getPresentation()
            lastPaywallInfo?.let {
                paramsJson.put(EventParam.SW_PAYWALL_EVENT.key(), it.eventName)
            }
            intent.putExtra("ADD_PARAMS", paramsJson.toString())
        }

        launchAndFinish(intent)
    }

    /**
     * Hops to the main thread so it can be called from the IO migration coroutine as well as from
     * the UI thread.
     */
    private fun showStatusText(text: String) {
        CoroutineScope(Dispatchers.Main).launch {
            titleView?.text = text
        }
    }

    /**
     * Handles a launch that asks for the purchase screen through DEST=PS together with a SOURCE,
     * guarded by shownOnboardingPaywall. When Superwall is ready the paywall is presented with the
     * onboarding handler and the map opens on completion unless skipped; otherwise the intent is
     * redirected to the PurchaseRouter activity with the same SOURCE.
     */
    private fun handleDestPaywallExtra(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras == null) return false
        val source = extras.getString("SOURCE")
        val dest = extras.getString("DEST")
        if (source != null && dest != null && dest.equals("PS", ignoreCase = true) && !shownOnboardingPaywall) {
            extras.remove("DEST")
            shownOnboardingPaywall = true
            if (paywallManager().isSuperwallReady) {
                setupOnboardingPaywall()
                paywallSkipped = false
                val activity = this
                // Navigation is left to the handler callbacks and the completion lambda, which is
                // why the request already counts as handled.
                PaywallPresenter.presentPurchaseScreen(paywallManager(), this, source, null, null, handler = onboardingPaywallHandler, completion = { activity.onDestPaywallContinue() })
                return true
            } else {
                intent.setClass(this, PurchaseRouter.activityClass())
                intent.putExtra("SOURCE", source)
                launchAndFinish(intent)
                return true
            }
        }
        return false
    }

    /**
     * Completion of the DEST paywall: opens the map unless the skip handler has already sent the
     * user to the purchase route.
     */
    private fun onDestPaywallContinue() {
        if (paywallSkipped) return
        openMaps()
    }

    /**
     * Parses the string extra "deeplink" and routes by its path. Decoded and encoded paths are
     * both passed so either form can match; a missing path becomes an empty string, which matches
     * no route.
     */
    private fun handleDeeplinkExtra(intent: Intent): Boolean {
        val deeplink = if (intent.hasExtra("deeplink")) intent.getStringExtra("deeplink") else null
        deeplink?.let {
            val uri = Uri.parse(it)
            return handleDeeplinkPath(uri.path ?: "", uri.encodedPath ?: "", uri)
        }
        return false
    }

    /**
     * Recognises the two sale notifications by action and SOURCE, both compared
     * case-insensitively: action LUBS with SOURCE SaleNotif is the local sale, action RCS with
     * SOURCE RC Sale the remote one. For example action "rcs" with SOURCE "rc sale" counts as
     * remote. Each kind runs its own bookkeeping, then the paywall is shown, or the purchase
     * router opens when Superwall is not ready.
     */
    private fun handleSaleNotification(intent: Intent): Boolean {
        var source: String? = null
        val action = intent.action
        val extras = intent.extras
        var isSesSale = false
        var isRcSale = false
        if (extras != null) {
            source = extras.getString("SOURCE")
            if (source != null && action != null) {
                if (action.equals("LUBS", ignoreCase = true) && source.lowercase(Locale.ROOT).equals("SaleNotif", ignoreCase = true)) {
                    isSesSale = true
                } else if (action.equals("RCS", ignoreCase = true) && source.lowercase(Locale.ROOT).equals("RC Sale", ignoreCase = true)) {
                    isRcSale = true
                }
            }
        }
        // The rewritten source only labels the Superwall presentation; the fallback branch keeps
        // the intent's original SOURCE extra.
        if (isSesSale) source = "ses sale notification" else if (isRcSale) source = "rc sale notification"
        if (isSesSale) {
            val notifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Removes the posted local sale notification by its id.
            notifManager.cancel(303030)
            saleManager().onLocalSaleOpened()
        } else if (isRcSale) {
            val parameters = AnalyticsHelper.params("action", "opened")
            analytics().logEvent("remote sale notification", parameters)
            saleManager().onRemoteSaleOpened()
            // The remote sale is recorded as opened and then cleared.
            saleManager().clearRemoteSale()
        }
        if (isSesSale || isRcSale) {
            if (paywallManager().isSuperwallReady) {
                setupDeeplinkPaywall("deeplink")
                paywallSkipped = false
                val activity = this
                // source is non-null here because one of the two flags set it above, so the elvis
                // default is only a fallback.
                PaywallPresenter.presentPurchaseScreen(paywallManager(), this, source ?: "rc sale notification", null, null, handler = deeplinkPaywallHandler, completion = { activity.onSaleNotificationContinue() })
            } else {
                intent.setClass(this, PurchaseRouter.activityClass())
                launchAndFinish(intent)
            }
            return true
        }
        return false
    }

    /**
     * Opens the map after the sale paywall completes, unless paywallSkipped has been raised.
     */
    private fun onSaleNotificationContinue() {
        if (paywallSkipped) return
        openMaps()
    }

    /**
     * The "add_location", "add_catch" and "fish_id" targets are handled, compared in lower case. Any
     * other target falls through to the next handler.
     */
    private fun handleShortcut(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras != null) {
            val source = extras.getString("source")
            val target = extras.getString("target")
            // Shortcut extras use lower-case source and target keys, unlike the upper-case SOURCE
            // read by the paywall and sale handlers.
            if (source != null && target != null && source.equals("shortcut", ignoreCase = true)) {
                val targetLower = target.lowercase(Locale.ROOT)
                if (targetLower == "add_location") {
                    // The two list targets build fresh intents carrying ACTION_VIEW and
                    // source=shortcut rather than reusing the launch intent.
                    val tasksIntent = Intent(this, ViewLocationsActivity::class.java).apply {
                        action = Intent.ACTION_VIEW
                        putExtra("source", "shortcut")
                    }
                    launchAndFinish(tasksIntent)
                    return true
                } else if (targetLower == "add_catch") {
                    val tasksIntent = Intent(this, ViewCatchesActivity::class.java).apply {
                        action = Intent.ACTION_VIEW
                        putExtra("source", "shortcut")
                    }
                    launchAndFinish(tasksIntent)
                    return true
                } else if (targetLower == "fish_id") {
                    // ShortcutUpdater's "identify_fish" shortcut: no map lies beneath, so closing opens it.
                    AppLaunchState.markShortcutLaunch()
                    launchAndFinish(Intent(this, FishIdActivity::class.java).putExtra("source", "shortcut"))
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the deeplink extra from the activity's own intent, not from an intent passed in, and
     * lets the paywall manager decide whether it recognises the link.
     */
    private fun handlePendingDeeplinkUri(): Boolean {
        val deeplinkStr = if (intent.hasExtra("deeplink")) intent.getStringExtra("deeplink") else null
        deeplinkStr?.let {
            val uri = Uri.parse(it)
            val dlm = paywallManager()
            return dlm.handleDeepLink(uri)
        }
        return false
    }

    /**
     * Widget launches reuse the launch intent, so any extras the widget put there reach the
     * forecast, tides or solunar screen; unknown targets return false.
     */
    private fun handleWidget(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras != null) {
            val source = extras.getString("source")
            val target = extras.getString("target")
            if (source != null && target != null && source.equals("widget", ignoreCase = true)) {
                val t = target.lowercase(Locale.ROOT)
                if (t == "fishactivity") {
                    intent.setClass(this, ForecastActivity::class.java)
                    launchAndFinish(intent)
                    return true
                } else if (t == "tides") {
                    intent.setClass(this, TidesActivity::class.java)
                    launchAndFinish(intent)
                    return true
                } else if (t == "solunar") {
                    intent.setClass(this, SunMoonActivity::class.java)
                    launchAndFinish(intent)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Maps a link path to a screen. Each route is checked against both the decoded and the encoded
     * path; for example a link to /user%2Flocations has the decoded path /user/locations and
     * matches the locations route. Comparison is exact, so /settings and /settings/backup are
     * separate routes whatever their order. Returning false lets routeIntent continue; the sync
     * and offer routes do their work and then return false so a later handler still picks the
     * screen.
     */
    private fun handleDeeplinkPath(path: String, alt: String, deeplinkUri: Uri?): Boolean {
        // Location save links are checked first because /locations?save=location must open
        // AddLocation rather than the plain list below.
        if (handleLocationLinks(path, alt, deeplinkUri)) return true
        if (pathMatches(path, "/user/locations") || pathMatches(alt, "/user/locations") || pathMatches(path, "/locations") || pathMatches(alt, "/locations")) {
            // Path routes reuse the activity's launch intent and only change its target class, so
            // extras from the original launch are passed through.
            val intent = intent
            intent.setClass(this, ViewLocationsActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        // Checked before the catches list route for the same reason: /catches?save=catch opens the
        // add flow instead of the list.
        if (handleCatchLinks(path, alt, deeplinkUri)) return true
        if (pathMatches(path, "/user/catches") || pathMatches(alt, "/user/catches") || pathMatches(path, "/catches") || pathMatches(alt, "/catches")) {
            CatchesEvents(this).logOpened()
            val intent = intent
            intent.setClass(this, ViewCatchesActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/fishactivity") || pathMatches(alt, "/forecast/fishactivity") || pathMatches(path, "/forecasts/fishactivity") || pathMatches(alt, "/forecasts/fishactivity")) {
            val intent = intent
            intent.setClass(this, ForecastActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/tides") || pathMatches(alt, "/forecast/tides") || pathMatches(path, "/forecasts/tides") || pathMatches(alt, "/forecasts/tides")) {
            val intent = intent
            intent.setClass(this, TidesActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/waves") || pathMatches(alt, "/forecast/waves") || pathMatches(path, "/forecasts/marine") || pathMatches(alt, "/forecasts/marine")) {
            val intent = intent
            intent.setClass(this, MarineWeatherActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/weather") || pathMatches(alt, "/forecast/weather") || pathMatches(path, "/forecasts/weather") || pathMatches(alt, "/forecasts/weather")) {
            val intent = intent
            intent.setClass(this, WeatherActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/solunar") || pathMatches(alt, "/forecast/solunar") || pathMatches(path, "/forecasts/solunar") || pathMatches(alt, "/forecasts/solunar")) {
            val intent = intent
            intent.setClass(this, SunMoonActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/settings") || pathMatches(alt, "/settings")) {
            val intent = intent
            intent.setClass(this, SettingsActivity2::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/settings/backup") || pathMatches(alt, "/settings/backup")) {
            val intent = intent
            intent.setClass(this, BackupRestore2Activity::class.java)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/settings/sync/push") || pathMatches(alt, "/settings/sync/push")) {
            // The sync manager may be null, in which case nothing is pushed.
            val service = databaseManager().syncManager()
            service?.push(SyncModel.SyncEvent.DEEPLINK)
            return false
        }
        if (pathMatches(path, "/settings/sync/pull") || pathMatches(alt, "/settings/sync/pull")) {
            val service = databaseManager().syncManager()
            service?.pull()
            return false
        }
        if (pathMatches(path, "/user/account/delete") || pathMatches(alt, "/user/account/delete")) {
            val intent = intent
            intent.setClass(this, SettingsActivity2::class.java)
            intent.putExtra("source", "deeplink")
            intent.putExtra("navigation", "account_delete")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/premium/old") || pathMatches(alt, "/premium/old")) {
            val intent = intent
            intent.setClass(this, PurchaseActivity3_plib::class.java)
            intent.putExtra("SOURCE", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/premium") || pathMatches(alt, "/premium")) {
            // When Superwall is ready the paywall is shown and the map opens on completion unless
            // paywallSkipped is set; otherwise the PurchaseRouter activity opens with
            // SOURCE=deeplink. Either way the route counts as handled.
            if (paywallManager().isSuperwallReady) {
                setupDeeplinkPaywall("deeplink")
                paywallSkipped = false
                val activity = this
                PaywallPresenter.presentPurchaseScreen(paywallManager(), this, "deeplink", null, null, handler = deeplinkPaywallHandler, completion = { activity.deeplinkPaywallContinue() })
            } else {
                val intent = intent
                intent.setClass(this, PurchaseRouter.activityClass())
                intent.putExtra("SOURCE", "deeplink")
                launchAndFinish(intent)
            }
            return true
        }
        if (pathMatches(path, "/premium/help") || pathMatches(alt, "/premium/help")) {
            val intent = intent
            intent.setClass(this, AboutActivity::class.java)
            intent.putExtra("ph", true)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/offer") || pathMatches(alt, "/offer")) {
            if (intent != null) {
                // Makes sure the sale manager finds the link URI in the deeplink extra even when
                // it came from intent data, a pending link or a dynamic link; an existing extra is
                // kept.
                if (!intent.hasExtra("deeplink") && deeplinkUri != null) intent.putExtra("deeplink", deeplinkUri.toString())
                saleManager().handleOfferIntent(intent)
            }
            return false
        }
        if (pathMatches(path, "/map") || pathMatches(alt, "/map")) {
            openMaps("deeplink")
            return true
        }
        if (pathMatches(path, "/map/nautical") || pathMatches(alt, "/map/nautical")) {
            openMaps("deeplink", "map_settings_or_nc_if_possible")
            return true
        }
        // /share opens the map with share=true directly instead of going through openMaps, so no
        // Maps SDK initialisation is requested on this path.
        if (pathMatches(path, "/share") || pathMatches(alt, "/share")) {
            val intent = intent
            intent.setClass(this, Maps::class.java)
            intent.putExtra("share", true)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/user/referral") || pathMatches(alt, "/user/referral")) {
            val intent = intent
            intent.setClass(this, Maps::class.java)
            var source: String? = null
            if (deeplinkUri != null) {
                // The sid query parameter is stored as the "referred" user property for logged-in
                // users; a missing or empty sid stores "true" instead, e.g. ?sid=abc gives
                // referred=abc. Users who are not logged in reach the map without the property.
                val sourceQuery = deeplinkUri.getQueryParameter("sid")
                if (!sourceQuery.isNullOrEmpty()) source = sourceQuery
            }
            val us = UserSession(this)
            val isUserLoggedIn = us.isUserLoggedIn()
            if (isUserLoggedIn) {
                analytics().setUserProperty("referred", source ?: "true")
            }
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/privacy") || pathMatches(alt, "/privacy")) {
            val intent = intent
            intent.setClass(this, PrivacyActivity::class.java)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/terms") || pathMatches(alt, "/terms")) {
            val intent = intent
            intent.setClass(this, TermsActivity::class.java)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/debug/backup") || pathMatches(alt, "/debug/backup")) {
            val intent = intent
            intent.setClass(this, AboutActivity::class.java)
            intent.putExtra("debug", true)
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/forecast/rainradar") || pathMatches(alt, "/forecast/rainradar")) {
            val intent = intent
            intent.setClass(this, RadarActivity::class.java)
            intent.putExtra("SOURCE", "deeplink")
            launchAndFinish(intent)
            return true
        }
        if (pathMatches(path, "/map/types") || pathMatches(alt, "/map/types")) {
            openMaps("deeplink", "map_settings")
            return true
        }
        if (pathMatches(path, "/map/overlays") || pathMatches(alt, "/map/overlays")) {
            openMaps("deeplink", "map_overlays")
            return true
        }
        if (pathMatches(path, "/species") || pathMatches(alt, "/species")) {
            val intent = intent
            intent.setClass(this, SpeciesActivity::class.java)
            intent.putExtra("source", "deeplink")
            launchAndFinish(intent)
            return true
        }
        return false
    }

    private fun deeplinkPaywallContinue() {
        if (paywallSkipped) return
        openMaps()
    }

    /**
     * Claims image shares and views, e.g. type image/jpeg with ACTION_SEND, and passes the whole
     * intent with its extras and data to the catches screen.
     */
    private fun handleShareIntent(intent: Intent): Boolean {
        val type = intent.type
        val action = intent.action
        if (type != null && type.startsWith("image/") && action != null) {
            when (action) {
                Intent.ACTION_SEND, Intent.ACTION_VIEW, Intent.ACTION_SEND_MULTIPLE -> {
                    intent.setClass(this, ViewCatchesActivity::class.java)
                    launchAndFinish(intent)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Consumes the link stored on the application object. It is cleared before routing so a later
     * routeIntent does not handle it again, even when no route matches.
     */
    private fun handlePendingDeeplink(): Boolean {
        val app = applicationContext as AppClass
        val deeplink = app.getPendingDeeplink()
        if (deeplink != null) {
            val link = Uri.parse(deeplink)
            // clear and route
            (applicationContext as AppClass).setPendingDeeplink(null)
            return handleDeeplinkPath(link.path ?: "", link.encodedPath ?: "", link)
        }
        return false
    }

    /**
     * Only the exact lower-case scheme "https" is accepted; intent data with any other scheme is
     * left to later handlers.
     */
    private fun handleHttpsIntent(intent: Intent): Boolean {
        val deeplink = intent.data
        if (deeplink != null) {
            val scheme = deeplink.scheme
            if (scheme != null && scheme == "https") {
                return handleDeeplinkPath(deeplink.path ?: "", deeplink.encodedPath ?: "", intent.data)
            }
        }
        return false
    }

    /**
     * Listeners are registered with this activity, so the Task API drops them when the activity
     * stops. A link that matches a route is handled there; no link, an unmatched link or a failed
     * lookup opens the map.
     */
    private fun fetchDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, object : OnSuccessListener<PendingDynamicLinkData> {
                    override fun onSuccess(data: PendingDynamicLinkData?) {
                        var deeplink: Uri? = null
                        if (data != null) deeplink = data.link

                        if (deeplink != null) {
                            if (handleDeeplinkPath(deeplink.path ?: "", deeplink.encodedPath ?: "", deeplink)) return
                            openMaps()
                        } else {
                            openMaps()
                        }
                    }
                })
                .addOnFailureListener(this, object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        openMaps()
                    }
                })
    }

    /**
     * Only target fishactivity is recognised for notification launches; the launch intent is
     * forwarded to ForecastActivity.
     */
    private fun handleNotificationExtra(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras != null) {
            val source = extras.getString("source")
            val target = extras.getString("target")
            if (source != null && target != null && source.equals("notification", ignoreCase = true)) {
                val tgt = target.lowercase(Locale.ROOT)
                if (tgt == "fishactivity") {
                    intent.setClass(this, ForecastActivity::class.java)
                    launchAndFinish(intent)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Claims ACTION_VIEW or ACTION_SEND intents whose MIME type is one of the GPX, KML, KMZ or
     * octet-stream types and forwards them to ImportLocations. It runs before handleShareIntent,
     * and the image types handled there are not in this list.
     */
    private fun handleFileIntent(intent: Intent): Boolean {
        val type = intent.type
        val action = intent.action

        // Check for file intents
        if (type != null && action != null &&
                (action == Intent.ACTION_VIEW || action == Intent.ACTION_SEND)) {
            when (type) {
                "application/gpx+xml",
                "application/gpx",
                "application/vnd.google-earth.kml+xml",
                "application/vnd.google-earth.kmz",
                "application/octet-stream" -> {
                    intent.setClass(this, ImportLocations::class.java)
                    launchAndFinish(intent)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true only when it opened AddLocation: either /locations with the query save=location
     * (value compared case-sensitively) or one of the dedicated save paths. Plain /locations
     * returns false so handleDeeplinkPath opens the list.
     */
    private fun handleLocationLinks(path: String, alt: String, deeplinkUri: Uri?): Boolean {
        if (pathMatches(path, "/locations") || pathMatches(alt, "/locations")) {
            deeplinkUri?.let {
                val save = it.getQueryParameter("save")
                if (save != null && save == "location") {
                    openAddLocation()
                    return true
                }
            }
        }

        if (pathMatches(path, "/location/save") ||
            pathMatches(alt, "/location/save") ||
            pathMatches(path, "/user/locations/save") ||
            pathMatches(alt, "/user/locations/save") ||
            pathMatches(path, "/map/save") ||
            pathMatches(alt, "/map/save") ||
            pathMatches(path, "/locations/save") ||
            pathMatches(alt, "/locations/save")) {
            openAddLocation()
            return true
        }
        return false
    }

    /**
     * Same pattern for catches: /catches?save=catch or one of the catch save paths opens the add
     * flow; plain /catches returns false.
     */
    private fun handleCatchLinks(path: String, alt: String, deeplinkUri: Uri?): Boolean {
        if (pathMatches(path, "/catches") || pathMatches(alt, "/catches")) {
            deeplinkUri?.let {
                val save = it.getQueryParameter("save")
                if (save != null && save == "catch") {
                    openAddCatch()
                    return true
                }
            }
        }
        if (pathMatches(path, "/user/catches/save") ||
            pathMatches(alt, "/user/catches/save") ||
            pathMatches(path, "/map/save/catch") ||
            pathMatches(alt, "/map/save/catch")) {
            openAddCatch()
            return true
        }
        return false
    }

    private fun onSignInComplete(it: Task<*>) {
        it.isSuccessful
    }

    /**
     * Runs setup in a fixed order: views and ad managers, restored state, app and user
     * bookkeeping, anonymous sign-in, then either direct routing or database preparation. When the
     * database is not ready, routing waits for the IO branch, so no handler runs before
     * markDatabaseReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        titleView = findViewById(R.id.tvStatus)
        progressView = findViewById(R.id.tvProgress)
        // The progress line stays hidden unless legacy migration reports progress.
        progressView?.let{        it.visibility = View.GONE}


        // Init ad managers here
        appOpenAdManager = AppOpenAdManager.getInstance(applicationContext)
        interstitialManager = (applicationContext as AppClass).interstitialAdManager

        // Restore flag from state
        savedInstanceState?.let {
            // Restored before any routing so handleDestPaywallExtra sees it.
            shownOnboardingPaywall = it.getBoolean("shown_ob_pw", false)
        }


        (applicationContext as AppClass)
                .onLoadingStarted()

        val us = UserSession(this.applicationContext)
        us.isUserLoggedIn()

        // The LAUNCH extra marks a fresh launch; only then is a launch event logged.
        val is_new_task = intent.hasExtra("LAUNCH")

        if (!appOpenAdManager.isInitialized())
            UserManager.getInstance(applicationContext).refresh()

        if (is_new_task)
            LaunchEvents(applicationContext).logLaunch(this)

        val dbHelper = DatabaseHelper.getInstance(applicationContext)

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // Starts anonymous Firebase sign-in unless a user is signed in or a sign-in is already in
        // progress; routing does not wait for it.
        if (!UserManager.getInstance(applicationContext).isSignedIn()) {
            if (!UserManager.getInstance(applicationContext).isSigningIn()) {
                val task = FirebaseAuth.getInstance().signInAnonymously()
                task.addOnCompleteListener { onSignInComplete(it) }
            }
        }

        // Decide whether to migrate or route
        if (databaseManager().isDatabaseReady()) {
            if (ChartMigration().isMigrationNeeded()) {
                startMigration()
            } else {
                val intent = getIntent()
                routeIntent(intent)
            }
        } else {
            // Database preparation, the legacy migration and markDatabaseReady run one after
            // another on IO; the UI changes only through main-thread launches from here and from
            // the listener.
            CoroutineScope(Dispatchers.IO).launch {
                dbHelper.prepare()
                databaseManager().initialize()
                databaseManager().load(true, false)

                val legacyMigration = LegacyMigration(applicationContext)
                // Each callback posts its UI change to the main thread. Progress texts end with
                // counts, e.g. "12/40" after a blank line for item 12 of 40.
                legacyMigration.setListener(object : LegacyMigration.Listener {
                    override fun onFinished(locationCount: Int, locationsSuccess: Boolean, catchCount: Int, catchesSuccess: Boolean, catchForecastCount: Int) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressView?.text = getString(R.string.string_migration_finished) + "."
                            // Builds one parameter set with five entries: location count and
                            // success, catch count and success, and catch forecast count.
                            val parameters = AnalyticsHelper.addParam(
                                AnalyticsHelper.addParam(
                                    AnalyticsHelper.addParam(
                                        AnalyticsHelper.addParam(
                                            AnalyticsHelper.params("base loc cnt", locationCount),
                                            "base loc success", locationsSuccess),
                                        "cat cnt", catchCount),
                                    "cat success", catchesSuccess),
                                "cat for cnt", catchForecastCount)
                            analytics().logEvent("db migration finished", parameters)
                        }
                    }

                    override fun onStarted(count: Int) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressView?.visibility = View.VISIBLE
                            progressView?.text = getString(R.string.string_migration_started) + ". " + getString(R.string.string_migration_note) + "."
                        }
                    }

                    override fun onLocationsProgress(progress: Int, total: Int) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressView?.visibility = View.VISIBLE
                            progressView?.text = getString(R.string.string_migration_locations) + ". " + getString(R.string.string_migration_note) + ". \n\n" + progress + "/" + total
                        }
                    }

                    override fun onCatchesProgress(progress: Int, total: Int) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressView?.visibility = View.VISIBLE
                            progressView?.text = getString(R.string.string_migration_catches) + ". " + getString(R.string.string_migration_note) + ". \n\n" + progress + "/" + total
                        }
                    }

                    override fun onCatchForecastsProgress(progress: Int, total: Int) {
                        CoroutineScope(Dispatchers.Main).launch {
                            progressView?.visibility = View.VISIBLE
                            progressView?.text = getString(R.string.string_migration_catch_forecasts) + ". " + getString(R.string.string_migration_note) + ". \n\n" + progress + "/" + total
                        }
                    }
                })

                val legacyMigrationEnabled = databaseManager().needsLegacyMigration()
                // Legacy migration runs only when old data exists, the database manager asks for
                // it and it has not finished before; the progress line is hidden again after
                // migrate returns.
                if (legacyMigration.hasLegacyData() && legacyMigrationEnabled && !legacyMigration.isFinished()) {
                    analytics().trackEvent("db migration start")
                    legacyMigration.migrate()
                    CoroutineScope(Dispatchers.Main).launch {
                        progressView?.visibility = View.GONE
                    }
                }

                // Marked ready before routing, so a later onCreate that finds the database ready
                // takes the direct branch.
                databaseManager().markDatabaseReady()
                CoroutineScope(Dispatchers.Main).launch {
                    titleView?.text = getString(R.string.string_onboarding_loading)
                    // The cloud manager is started on this preparation path only; the direct
                    // branch above does not start it here.
                    CloudManager.getInstance(applicationContext).start()
                    if (ChartMigration().isMigrationNeeded()) {
                        startMigration()
                    } else {
                        routeIntent(intent)
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Routes the new intent through the same chain. Handlers that read the activity's own intent
     * (the deeplink extras, pending links, openAddCatch, openAddLocation and the path routes)
     * still see the intent returned by getIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        routeIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onCreate.
        outState.putBoolean("shown_ob_pw", shownOnboardingPaywall)
    }

    /**
     * Starts at most one destination for the activity's lifetime but finishes on every call, so a
     * second navigation attempt only closes the screen. The fade transition is applied right after
     * startActivity.
     */
    private fun launchAndFinish(intent: Intent) {
        if (!launchStarted) {
            launchStarted = true
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        finish()
    }

    /**
     * Clears the app-open ad callback before finishing so the singleton no longer calls back into
     * this activity.
     */
    override fun finish() {
        AppOpenAdManager.getInstance(applicationContext)
        .setCallback(null)


        super.finish()
    }


}
