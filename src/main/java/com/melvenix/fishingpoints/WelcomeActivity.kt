/*
 * Acts as the launch gate. When terms are already accepted, or new onboarding is both enabled and
 * ready, it forwards straight to onboarding or to LoadingActivity and closes, passing along any
 * deep link and the original extras. Otherwise it picks unit defaults from the device country and
 * shows a terms text with tappable terms and privacy spans. Accepting records the terms and then
 * either starts FirebaseUI sign-in or skips it, depending on which themed layout is shown. Every
 * sign-in outcome ends in proceedToNextScreen, which starts the intro flow and finishes; this
 * includes cancel, failure and the merge-conflict retry through pendingCredential.
 */
package com.melvenix.fishingpoints

import analytics.AnalyticsEvent
import analytics.EventProperty
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import auth.AuthProviderHelper
import com.facebook.applinks.AppLinkData
import com.firebase.ui.auth.AuthMethodPickerLayout
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.IdpResponse
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.firebase.ui.auth.data.model.User
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.melvenix.fishingpoints.onboarding.ui.OnboardingActivity
import onboarding.OnboardingManager
import theme.ThemeManager
import util.JsonUtils
import java.util.Locale
import javax.inject.Inject

/**
 * FirebaseUI results arrive through the launcher registered below, which delivers them to this
 * activity's onActivityResult.
 */
class WelcomeActivity : BaseAnalyticsActivity(), ActivityResultCallback<FirebaseAuthUIAuthenticationResult> {
    /**
     * Holds the incoming link as a string; a URI on the launching intent wins over one from
     * app-link data, because it is assigned afterwards without a null check.
     */
    private var deepLink: String? = null;
    private var accepted = false;
    private var oneDp = 1f;
    private var startTimeMillis: Long = -1;
    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the activity reaches the started state.
     */
    private val signInLauncher = registerForActivityResult(FirebaseAuthUIActivityResultContract(), this)
    /**
     * Keeps launchSignInFlow from opening the sign-in UI twice, for example after repeated taps;
     * it is not saved, so a recreated activity starts with it false.
     */
    private var authUiStarted = false;

    @Inject
    lateinit var onboardingManager: OnboardingManager

    // credential kept for linking after a merge conflict
    private var pendingCredential: AuthCredential? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();

        val data = AppLinkData.createFromActivity(this);
        var dl = data?.targetUri;

        dl?.let {
            if (deepLink == null)
                deepLink = it.toString();
        }

        if (intent.data != null)
            intent.data?.let { 
                deepLink = it.toString() }

        // Bypasses the terms check when true; an onboarding that is not yet finished is resumed
        // before anything else.
        val isNewOnboarding = onboardingManager.isNewOnboardingEnabled() && onboardingManager.isNewOnboardingReady()
        if (getAppSettings().isTermsAccepted() || isNewOnboarding) {
            if (isNewOnboarding && !onboardingManager.isOnboardingFinished()) {
                startActivity(Intent(this, OnboardingActivity::class.java))
                finish()
                return
            }

            // The loading screen gets the LAUNCH flag, the original extras and the deep link, both
            // as its data URI and as the "deeplink" extra, which is put after the copied extras
            // and so replaces any extra of that name.
            val launchIntent = Intent(this, LoadingActivity::class.java);
            launchIntent.putExtra("LAUNCH", true);

            if (intent != null) {

                if (launchIntent.data == null)
                    deepLink?.let { launchIntent.data = Uri.parse(it) };

                if (intent.extras != null)
                    launchIntent.putExtras(intent.extras!!);

                deepLink?.let { launchIntent.putExtra("deeplink", it) };
            }
            startActivity(launchIntent);
            finish();
        } else {
            val app = application as AppClass;

            // The screen view is sent before the layout is set, so it is counted even if later
            // setup fails.
            val mTracker = app.getTracker(AppClass.TrackerId.APP_TRACKER);
            mTracker.setScreenName("Welcome");
            mTracker.send(HitBuilders.ScreenViewBuilder().build());

            val googleAPI = GoogleApiAvailability.getInstance();
            val result = googleAPI.isGooglePlayServicesAvailable(baseContext);
            // A Play services problem is only logged as an event; the welcome screen still shows.
            if (result != ConnectionResult.SUCCESS)
                trackEvent("welcome", "error", "google play services error $result");

            val appClass = application as AppClass;
            appClass.onWelcomeShown();

            val countryCode = Locale.getDefault().country;

            // countries that use imperial units
            countryCode?.let {
                // Example: a device country of "us" is uppercased to "US" and gets preset 1 plus
                // imperial units, "MM" gets imperial units with no preset, and any other code gets
                // metric.
                getAppSettings()?.apply {
                    when (it.uppercase(Locale.ROOT)) {
                        "US" -> {
                            setRegionalUnitPreset(1);
                            setImperialUnits();
                        }
                        "LR", "MM" -> {
                            setImperialUnits();
                        }
                        else -> {
                            setMetricUnits();
                        }
                    }
                }
            }
            oneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics);
            val isDark = ThemeManager.getInstance(applicationContext).isDarkTheme();
            // One span colour is used for both links, chosen by theme.
            val termsParallelColorRes = if (isDark) R.color.clickable_color_dark else R.color.blue300;

            // -- terms & conditions stuff
            val termsText = getString(R.string.tandc);
            val privacyText = getString(R.string.privacypolicy);
            // The span offsets below depend on this exact layout: prefix, one space, terms text,
            // the three characters " & ", then privacy text.
            val terms = SpannableString(getString(R.string.terms_by_using_text) + " " + termsText + " & " + privacyText);

            val termsStart = getString(R.string.terms_by_using_text).length + 1;
            terms.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openTerms();
                }
            }, termsStart, termsStart + termsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            terms.setSpan(ForegroundColorSpan(resources.getColor(termsParallelColorRes)), termsStart, termsStart + termsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Worked example: with a 14-character prefix and a 5-character terms text, termsStart
            // is 15, the terms span covers 15 to 20, and privacyStart is 20 + 3 = 23.
            val privacyStart = termsStart + termsText.length + 3;
            terms.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacy();
                }
            }, privacyStart, privacyStart + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            terms.setSpan(ForegroundColorSpan(resources.getColor(termsParallelColorRes)), privacyStart, privacyStart + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            analytics().logEvent("Welcome view");


            // Only the light layout wires btVB to sign-in; the dark layout hides its own accept
            // button and wires btVB to the path that skips sign-in.
            if (!isDark) {
                setContentView(R.layout.pad_welcomeb);
                val tvTerms = findViewById<TextView>(R.id.welcomeTV2);
                tvTerms.setText(terms, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod is what makes the ClickableSpans react to taps.
                tvTerms.movementMethod = LinkMovementMethod.getInstance();

                val acceptButton = findViewById<Button>(R.id.btVB);
                acceptButton.setOnClickListener { v: View ->
                    onAcceptClickSignIn(v)
                }
            } else {
                setContentView(R.layout.pad_welcomeb_dark);

                val cl = findViewById<ConstraintLayout>(R.id.welcomeContainer_b);
                val acceptButton = cl.findViewById<View>(R.id.btVB_dark);
                acceptButton.setVisibility(View.GONE);

                val tvTerms = findViewById<TextView>(R.id.welcomeTV2);
                tvTerms.setText(terms, TextView.BufferType.SPANNABLE);
                tvTerms.movementMethod = LinkMovementMethod.getInstance();

                val skipButton = findViewById<Button>(R.id.btVB);
                skipButton.setOnClickListener { v: View ->
                    onAcceptClickSkipSignIn(v)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
    }


    //region Firebase UI stuff
    override fun onActivityResult(result: FirebaseAuthUIAuthenticationResult) {
        onSignInResult(result);
    }

    fun onSignInResult(result: FirebaseAuthUIAuthenticationResult) {
        // A missing result code becomes -1, which is not RESULT_OK, so any non-null response then
        // takes the failure path.
        onSignInResult(result.resultCode ?: -1, result.idpResponse)
    }

    private fun onSignInResult(resultCode: Int, response: IdpResponse?) {
        if(response == null) {
            // FirebaseUI sign in flow was canceled, proceed without signing in
            proceedToNextScreen()
        }
        else if(resultCode == Activity.RESULT_OK) {
            // user sign in success
            trackSignIn(response.user, null)
            proceedToNextScreen()
        }
        else {
            // Sign in failed
            val error = response.error!!;
            // 5: anonymous upgrade merge conflict, sign in with the credential of the existing account
            if (error.errorCode == 5) {
                // The credential is kept in a field for startFirebaseSignIn; if FirebaseUI
                // supplies none, that method simply proceeds.
                pendingCredential = response.credentialForLinking
                startFirebaseSignIn()
                return;
            }
            // Sign in failed, proceed anyway
            proceedToNextScreen();
        }
    }

    private fun proceedToNextScreen() {
        // The welcome step is started and completed together, only once, and only when step
        // tracking is on.
        if (!onboardingManager.getWelcomeStep().isCompleted() && onboardingManager.isStepTrackingEnabled()) {
            onboardingManager.getWelcomeStep().start()
            onboardingManager.getWelcomeStep().complete()
        }

        // Both branches pass the same "V" extra; the slide-up transition is applied after the next
        // activity starts and before this one finishes.
        if (onboardingManager.isNewOnboardingEnabled()) {
            onboardingManager.onNewOnboardingStarted();

            val newIntroIntent = Intent(this, OnboardingActivity::class.java);
            newIntroIntent.putExtra("V", "V")
            startActivity(newIntroIntent);
        }
        else {
            val introIntent = Intent(this, IntroActivity006::class.java);
            introIntent.putExtra("V", "V");
            startActivity(introIntent);
        }

        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
        finish();
    }

    /**
     * Signs in with the credential kept from a merge conflict, or proceeds at once when none is
     * held; the listener is bound to this activity, so Play services drops it if the activity
     * stops first.
     */
    fun startFirebaseSignIn() {
        val cred = pendingCredential
        if (cred == null) {
            proceedToNextScreen();
            return;
        }

        FirebaseAuth.getInstance()
                .signInWithCredential(cred)
                .addOnCompleteListener(this) { task -> onFirebaseSignInComplete(task) }
    }

    private fun onFirebaseSignInComplete(task: Task<AuthResult>) {
        // Cleared first so no later call can reuse it; a failed sign-in is not reported and the
        // flow proceeds regardless.
        pendingCredential = null;
        if (task.isSuccessful)
            trackSignIn(null, task.result.user)
        proceedToNextScreen()
    }
    //endregion

    //region Analytics
    private fun trackEvent(category: String, action: String, label: String) {
        val appClass = application as AppClass
        appClass.getTracker(AppClass.TrackerId.APP_TRACKER).send(HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build())
    }

    /**
     * The callers pass exactly one of the two users: the FirebaseUI user after a normal sign-in,
     * or the Firebase user after credential sign-in; AuthProviderHelper derives the provider name
     * from them.
     */
    private fun trackSignIn(user: User?, firebaseUser: FirebaseUser?) {
        // Internal analytics
        var json = JsonUtils.create("type", "ob");
        json = JsonUtils.put(json, "platform", "android");

        val provider = AuthProviderHelper.getProviderName(user, firebaseUser);
        json = JsonUtils.put(json, "provider", provider);

        analytics().logEventWithProperties("sign in", json);

        // Firebase analytics
        val firebaseProperties = hashMapOf<String, String>();
        // The Firebase event carries only the type, while platform and provider go only to the
        // internal event.
        firebaseProperties[EventProperty.TYPE.key] = "ob";
        analytics().logFirebaseEvent(AnalyticsEvent.EVENT_SIGN_IN, firebaseProperties);
    }

    //endregion

    //region Sign in screen intent handling and events
    // region Accept click handlers
    private fun onAcceptClickSignIn(view: View) {
        trackEvent("welcome", "click", "accept");
        onTermsAccepted(true);
    }

    private fun onAcceptClickSkipSignIn(view: View) {
        trackEvent("welcome", "click", "accept");
        onTermsAccepted(false);
    }

    /**
     * Terms are recorded before any sign-in, so if the app closes during sign-in, the next launch
     * takes the forwarding branch of onCreate; the deep link is parked on the application object,
     * which outlives this activity.
     */
    private fun onTermsAccepted(startSignIn: Boolean) {
        accepted = true;
        deepLink?.let {
            val app = applicationContext as AppClass;
            app.setPendingDeeplink(it);
        }

        getAppSettings().setTermsAccepted();

        if (startSignIn)
            launchSignInFlow();
        else
            proceedToNextScreen()
    }

    private fun launchSignInFlow() {
        if (authUiStarted)
            return;
        authUiStarted = true;

        // Four providers are offered, and the custom picker layout must supply a button id for
        // each, plus the terms view.
        val providers = kotlin.collections.listOf(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.FacebookBuilder().build(),
            AuthUI.IdpConfig.AppleBuilder().build(),
            AuthUI.IdpConfig.EmailBuilder().build());

        val customLayout = AuthMethodPickerLayout.Builder(R.layout.view_provider_picker)
            .setGoogleButtonId(R.id.btGoogle)
            .setFacebookButtonId(R.id.btFacebook)
            .setAppleButtonId(R.id.btApple)
            .setTosAndPrivacyPolicyId(R.id.btTerms)
            .setEmailButtonId(R.id.btWelcomeScreen)
            .build();

        // Anonymous auto-upgrade is what can produce the merge-conflict error handled in
        // onSignInResult; the method picker is always shown and Smart Lock is off.
        val signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setAuthMethodPickerLayout(customLayout)
                .setLogo(R.drawable.ic_welcome_logo)
                .setTheme(R.style.AppTheme)
                .setAlwaysShowSignInMethodScreen(true)
                .setIsSmartLockEnabled(false)
                .enableAnonymousUsersAutoUpgrade()
                .setLockOrientation(true)
                .setTosAndPrivacyPolicyUrls("https://vendor.example/terms", "https://vendor.example/privacy")
                .build();

        signInLauncher.launch(signInIntent);

        // Track sign in open
        val analyticsPropertiesJson = JsonUtils.put(JsonUtils.create("type", "ob"), "source", "ob")

        // The sign-in screen opening is recorded in both analytics systems, with type and source
        // both set to "ob".
        analytics().logEventWithProperties("Sign In view", analyticsPropertiesJson)

        // Track sign in open on Firebase
        val propertiesMap = HashMap<String, String>()
        propertiesMap[EventProperty.TYPE.key] = "ob";
        propertiesMap[EventProperty.PROPERTY_SOURCE.key] = "ob";
        
        analytics().logFirebaseEvent(AnalyticsEvent.EVENT_SIGN_IN_VIEW, propertiesMap)
    }


    // endregion

    // region Intent for terms and privacy policy
    protected fun openTerms() {
        // Opened from the terms span; openPrivacy below is the matching target for the privacy
        // span.
        val intent = Intent(this, TermsActivity::class.java);
        startActivity(intent);
    }

    protected fun openPrivacy() {
        val intent = Intent(this, PrivacyActivity::class.java);
        startActivity(intent);
    }
    // endregion

    //endregion
}
