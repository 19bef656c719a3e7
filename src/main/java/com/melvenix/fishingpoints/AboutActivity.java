/*
 * Builds the About screen: it fills in version and pro-membership details, shows or hides the
 * promo and source cards, and wires each row to a store page, social profile, share sheet,
 * feedback email, legal screen or licenses dialog. Membership state reaches the screen in two
 * ways: refreshProState and the OfferTypeProvider.CalendarListener callbacks, and sticky EventBus
 * events. The events are received only between onStart and onStop, while the app monitor started
 * in onCreate runs until onDestroy. The static helpers (openPage, sendEmail, sendFeedbackEmail,
 * sendSpeciesFeedback, shareText, shareAppLink, shareAppDownloadLink) take the activity or context
 * as a parameter, so other screens can call them. Intent launches that find no handling app are
 * mostly caught and ignored.
 */
package com.melvenix.fishingpoints;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.Store;

import de.psdev.licensesdialog.model.Notices;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import admodels.AdResult;
import ads.AdManager;
import analytics.AnalyticsHelper;
import analytics.AnalyticsTracker;
import cards.CardVisibilityPolicy;
import cloud.AuthHolder;
import cloud.SyncManager;
import unnamed.DebugDialogFragment;
import dialogs.FeedbackDialog;
import events.ForecastUpdateEvent;
import events.StickyDataEvent;
import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.LicensesDialog;
import offers.OfferDialogs;
import helpers.ForecastFragmentHost;
import settings.OfferTypeProvider;
import source.SourceDialog;

/**
 * Implements the calendar listener so that the offer-type provider can write the membership status
 * line into tvSourceText.
 */
public class AboutActivity extends BaseActivity2 implements OfferTypeProvider.CalendarListener
{
    /**
     * Built in onCreate; its isVisible result decides once whether the source card is shown.
     */
    CardVisibilityPolicy cardPolicy;
    /**
     * Set only in onCreate from the reported version code, and read there to decide whether the
     * update row is active.
     */
    boolean m_bHasUpdateAvailable = false;
    RelativeLayout rlProContainer;
    CardView cvSource;
    TextView tvSourceText;
    TextView tvTrialMembershipText;
    TextView tvManageText;
    View divider;
    TextView tvInfo;

    /**
     * Shows the pro container and divider only for premium users. A premium user whose purchase
     * info exists but is not verified also has the trial and manage links hidden. It always ends
     * by recomputing the promo row, even when the views are not yet bound.
     */
    @Override
    public void refreshProState() {
        // rlProContainer stays null until onCreate binds the views, so an earlier call leaves the
        // pro section alone.
        if(rlProContainer != null)
        {
            if(isPremium() == false)
            {
                rlProContainer.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            else
            {
                rlProContainer.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // Needs both conditions: purchase info must be present and its verification must
                // not have succeeded. A premium user with no purchase info keeps both links.
                if (appMonitor.getPurchaseInfo() != null && !appMonitor.isPurchaseVerified() ) {
                    tvTrialMembershipText.setVisibility(View.GONE);
                    tvManageText.setVisibility(View.GONE);
                }
            }
        }
        // Runs outside the null check, so it relies on tvInfo and llPromo already having been
        // bound in onCreate.
        updatePromoVisibility();
    }

    /**
     * Each show*Status callback below acts only when show is true. It reveals the pro container
     * and divider and sets one fixed status string. None of them hides anything, so whichever true
     * callback runs last sets the text.
     */
    @Override
    public void showTrialStatus(boolean show) {

        // tvSourceText and rlProContainer are bound together in onCreate, so a non-null
        // tvSourceText means rlProContainer can be used here.
        if(tvSourceText != null && show) {
            rlProContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvSourceText.setText(getString(R.string.pro_cal_trial));
        }
    }

    @Override
    public void showNotSubscribedStatus(boolean show) {
        if(tvSourceText != null && show) {
            rlProContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvSourceText.setText(getString(R.string.pro_cal_not_subscribed));
        }
    }

    @Override
    public void showProStatus(boolean show) {
        if(tvSourceText != null && show) {
            rlProContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvSourceText.setText(getString(R.string.pro_cal_pro));
        }
    }

    @Override
    public void showExpiredStatus(boolean show) {
        if(tvSourceText != null && show) {
            rlProContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvSourceText.setText(getString(R.string.pro_cal_not_expired));
        }
    }

    @Override
    public void showCancelledStatus(boolean show) {
        if(tvSourceText != null && show) {
            rlProContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvSourceText.setText(getString(R.string.pro_cal_cancelled));
        }
    }

    /**
     * Sticky, so a StickyDataEvent posted earlier is delivered again on every register in onStart.
     * openPurchaseScreen posts one when an offer ad finishes, which refreshes the promo row here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StickyDataEvent sticky)
    {
        updatePromoVisibility();

        // The toast text is the app name followed by the promo notice when a promo is active, or
        // by the ads notice otherwise.
        if(appSetup.shouldShowNotice()) {
            Toast.makeText(this, getString(R.string.app_name) + " " + getString(appSetup.isPromoActive() ? R.string.notice_promo: R.string.notice_ads), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A forecast update restarts monitoring and then refreshes membership state, in that order, as
     * onCreate does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ForecastUpdateEvent event)
    {
        appMonitor.startMonitoring(this);
        appMonitor.refreshState();
    }


    LinearLayout llPromo;
    public enum VideoTopic { VIDEO_IMPORT, VIDEO_ADD_LOCATION, VIDEO_CAMERA_MODES, VIDEO_WEATHER_LOCATION, VIDEO_CATCHES, VIDEO_TROLLING };

    /**
     * Decides whether the purchase promo row is shown. Ad-free setups never touch llPromo, premium
     * users always hide it, and everyone else sees it only when the ad manager has a banner or
     * interstitial loaded.
     */
    private void updatePromoVisibility()
    {
        // tvInfo ends up hidden on both branches, so this method never shows it.
        if(appSetup.isAdFree()) {
            tvInfo.setVisibility(View.GONE);
        }
        else
        {
            tvInfo.setVisibility(View.GONE);

            if (isPremium()) {
                llPromo.setVisibility(View.GONE);
            } else {
                AdManager ads = AdManager.Companion.get(getApplicationContext());

                // Both checks are needed: a loaded ad of any other type, or a banner or
                // interstitial that is not loaded yet, keeps the row hidden.
                if (ads.isLoaded() && (ads.isBanner() || ads.isInterstitial()))
                    llPromo.setVisibility(View.VISIBLE);
                else {
                    llPromo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Premium state is read from the application object on each call, never cached in this
     * activity.
     */
    private boolean isPremium() {
        return ((AppClass) getApplication()).isPremium();
    }

    /**
     * Opens the page at [path] of the app's web site ("https://web.app.example") in the browser.
     * With no browser, or no activity, nothing is shown.
     */
    public static void openPage(Activity activity, String path)
    {
        if (activity == null) return;
        // Normalises the path so that exactly one slash joins it to the host: null or "" gives
        // "/", "faq" gives "/faq", and "/faq" is kept as is.
        String sPath = (path == null || path.isEmpty()) ? "/" : (path.startsWith("/") ? path : "/" + path);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.app.example" + sPath)));
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Opens an email composer addressed to the support address, with sFull as the subject and
     * sShort as the body. Only ACTION_SENDTO with a mailto URI is used, so only email apps match;
     * if none is installed nothing happens.
     */
    public static void sendEmail(String sFull, String sShort, Activity activity)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,  Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, sFull);
        emailIntent.putExtra(Intent.EXTRA_TEXT, sShort);
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }


    /**
     * Opens the social page in the native app when its package is installed, otherwise in the
     * browser. If the chosen intent has no handler, the ActivityNotFoundException is swallowed.
     */
    private void openFacebook()
    {
        String page = "samplepage";
        String sLinkToSite = "https://www.facebook.com/" + page;
        String facebookUrl = null;
        try{
            // getPackageInfo doubles as the install check: a NameNotFoundException sends control
            // to the browser fallback below.
            PackageInfo info = getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // Installed app versions at or above this version code get the facewebmodal URI that
            // wraps the full web link; lower versions get the page-scheme URI with just the page
            // name.
            if(info.versionCode >= 3002850)
            {
                facebookUrl = "fb://facewebmodal/f?href=" + sLinkToSite;
                Uri uri = Uri.parse(facebookUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else
            {
                String facebookSchemeUrl = "fb://page/" + page;
                Uri uri = Uri.parse(facebookSchemeUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // This fallback runs inside the NameNotFoundException handler, so the
            // ActivityNotFoundException catch below does not cover it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLinkToSite)));
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Opens the profile in the native app when its package is installed, otherwise on the web. It
     * follows the same install-check-then-fallback pattern as openFacebook.
     */
    private void openInstagram()
    {
        String page = "sampleuser";
        String sLinkToSite = "https://www.instagram.com/" + page;

        try {
            // Used only as an install check: the app URI is built from the user name alone,
            // whatever the version.
            PackageInfo info = getPackageManager().getPackageInfo("com.instagram.android", 0);
            int versionCode = info.versionCode;

            Uri uri = Uri.parse("instagram://user?username=" + page);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch(PackageManager.NameNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sLinkToSite)));
        } catch (ActivityNotFoundException ex) {

        }
    }


    /**
     * Builds a support email. The body lists device, OS, account id and Play services state, and
     * the subject encodes the report type, the app's plan flag and a marker for flagged users.
     * When type is 1 it is a feature request and the body is left empty; any other type is a
     * problem report.
     */
    public static void sendFeedbackEmail(Activity activity, int type)
    {
        String sAppVersion = "-1";

        try
        {
            // sAppVersion here holds the version name of the Play services package, not this app.
            // It stays "-1" when that package is missing.
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            sAppVersion = pinfo.versionName;

        }
        catch (PackageManager.NameNotFoundException nnfe) { }

        GoogleApiAvailability g = GoogleApiAvailability.getInstance();
        boolean bPlayServices = false;
        String sPlayError = "-1";
        // Example: with a result code of 2, sPlayError becomes " 2" and sGPS below becomes
        // "<version> false 2". On SUCCESS it is "<version> true".
        int pha = g.isGooglePlayServicesAvailable(activity.getBaseContext());
        if(pha == ConnectionResult.SUCCESS) { bPlayServices = true; }
        else { sPlayError = " " + Integer.toString(pha);}

        String fbid = null;
        AuthHolder auth = AuthHolder.Companion.get(activity.getApplicationContext());
        FirebaseUser fbu = auth.getUser();
        // With no signed-in user the ID line reads "/".
        if (fbu != null) { fbid = fbu.getUid(); }

        ForecastFragmentHost user = new ForecastFragmentHost(activity.getBaseContext());
        // marked users get a trailing "." in the subject
        String sUserP = "";
        // Any one of the three marks is enough to append the dot.
        if(user.isUserMarked() || user.isDeviceMarked() || user.isAccountMarked())
            sUserP = ".";

        String sAppString = "4.5.0";

        String sGPS = sAppVersion + " " + Boolean.toString(bPlayServices) + sPlayError;
        if(bPlayServices)
            sGPS = sAppVersion + " " + Boolean.toString(bPlayServices);

        String sFullBody = "Device: " + android.os.Build.MODEL + " (" + android.os.Build.MANUFACTURER
                + " " + android.os.Build.DEVICE + ")" + "\n" +
                "System: " + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")" + "\n" +
                "ID: " + (fbid == null ? "/" : fbid) + "\n" +
                "Play Services Version: " + sGPS + "\n\n" +
                "Your Feedback (English): " + "\n";

        // Example: type 0 in an app whose isAd is true, with a marked user, gives the subject
        // "Sample App Android Problem Report (4.5.0) p Ad.".
        String sTitleType = "Problem Report (" + sAppString + ")";
        if(type == 1)
            sTitleType = "Feature Request";

        String sSubject = sTitleType;
        AppClass app = (AppClass) activity.getApplication();
        // Only the first matching flag is used, checked in the order Ba, Ad, Mo, Ye. If none
        // match, no plan suffix is added.
        if (app.isBa()) sSubject += " p Ba";
        else if (app.isAd()) sSubject += " p Ad";
        else if (app.isMo()) sSubject += " p Mo";
        else if (app.isYe()) sSubject += " p Ye";
        sSubject += sUserP;

        sSubject = "Sample App Android " + sSubject;

        // Feature requests are sent with an empty body, so the device details built above are used
        // only for problem reports.
        if(type == 1)
            sFullBody = "";

        sendEmail(sSubject, sFullBody, activity);
    }

    private void trackEvent(String category, String action, String label)
    {
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Like sendFeedbackEmail, but it names the species in the body and puts the hard-coded app
     * version in place of the account and Play services lines. It builds its own mailto intent
     * instead of calling sendEmail, and the subject carries the same plan suffix and marker dot.
     */
    public static void sendSpeciesFeedback(Activity activity, String sSpecies)
    {
        // A null activity makes the whole method a no-op, unlike sendFeedbackEmail, which
        // dereferences it directly.
        if(activity != null)
        {
            ForecastFragmentHost user = new ForecastFragmentHost(activity);
            String sUserP = "";
            if(user.isUserMarked() || user.isDeviceMarked() || user.isAccountMarked())
                sUserP = ".";

            String sAppString = "4.5.0";

            String sFullBody = "Device: " + android.os.Build.MODEL + " (" + android.os.Build.MANUFACTURER
                    + " " + android.os.Build.DEVICE + ")" + "\n" +
                    "System: " + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.SDK_INT + ")" + "\n" +
                    "Version: " + sAppString + "\n" +
                    "Species Feedback" + " (" + sSpecies + "): " + "\n";

            String sTitleType = "Species Feedback";
            String sSubject = sTitleType;
            AppClass app = (AppClass) activity.getApplication();
            if (app.isBa()) sSubject += " p Ba";
            else if (app.isAd()) sSubject += " p Ad";
            else if (app.isMo()) sSubject += " p Mo";
            else if (app.isYe()) sSubject += " p Ye";
            sSubject += sUserP;

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,  Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample App Android " + sSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, sFullBody);
            try {
                activity.startActivity(emailIntent);
            } catch (ActivityNotFoundException ex) {

            }
        }
    }

    /**
     * Shows the system chooser for plain text. The chooser intent normally finds at least one
     * target, so no ActivityNotFoundException handling is added.
     */
    public static void shareText(Context context, String sText)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sText);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.text_share)));
    }

    /**
     * Shares a multi-paragraph invitation whose app line carries the short share link and whose
     * last line carries the web address. It then logs "share app click" with target "share" and
     * source "about", after the chooser is started, whatever the user picks.
     */
    public static void shareAppLink(Context context, AnalyticsTracker analyticsTracker)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.share_intent_title));
        String sText = context.getString(R.string.share_intent_p1) + "\n\n";
        sText += context.getString(R.string.share_intent_p2) + "\n\n";
        sText += context.getString(R.string.share_intent_p3) + "\n\n";
        // This link is the only difference from shareAppDownloadLink, which puts the download link
        // here instead.
        sText += context.getString(R.string.windy_share_app_url) + ": " + "https://share.app.example/4XVE1" + "\n\n";
        sText += context.getString(R.string.share_intent_p4) + ": " + "https://web.app.example";
        sendIntent.putExtra(Intent.EXTRA_TEXT, sText);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.text_share)));

        AnalyticsHelper.Companion companion = AnalyticsHelper.Companion;
        // params creates the JSON object with target=share, and addParam adds source=about to it.
        JSONObject params = companion.addParam(companion.params("target", "share"), "source", "about");
        analyticsTracker.sendEvent("share app click", params);
    }

    /**
     * Same text and analytics event as shareAppLink, except that the app line carries the download
     * link.
     */
    public static void shareAppDownloadLink(Context context, AnalyticsTracker analyticsTracker)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.share_intent_title));
        String sText = context.getString(R.string.share_intent_p1) + "\n\n";
        sText += context.getString(R.string.share_intent_p2) + "\n\n";
        sText += context.getString(R.string.share_intent_p3) + "\n\n";
        sText += context.getString(R.string.windy_share_app_url) + ": " + "https://link.app.example/link/download" + "\n\n";
        sText += context.getString(R.string.share_intent_p4) + ": " + "https://web.app.example";
        sendIntent.putExtra(Intent.EXTRA_TEXT, sText);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.text_share)));

        AnalyticsHelper.Companion companion = AnalyticsHelper.Companion;
        JSONObject params = companion.addParam(companion.params("target", "share"), "source", "about");
        analyticsTracker.sendEvent("share app click", params);
    }

    /**
     * Lets the ad manager show its offer. Whatever the AdResult, a sticky StickyDataEvent is
     * posted, so the promo row is re-evaluated by onEvent now or on the next onStart.
     */
    private void openPurchaseScreen()
    {
        AdManager ads = AdManager.Companion.get(getApplicationContext());
        ads.showOfferAd(this, new AdManager.AdListener() {
            @Override
            public void onAdResult(AdResult adResult) {
                EventBus.getDefault().postSticky(new StickyDataEvent());
            }
        });
    }

    /**
     * Fetches the Firebase instance id token asynchronously and shares it as "::TK::<token>", or
     * as "UI::<uid>::TK::<token>" when bUserID is true. A failed task shares nothing.
     */
    private void shareUserToken(final boolean bUserID)
    {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if(task.isSuccessful())
                {
                    String sInfo = "::TK::" + task.getResult().getToken();
                    if(bUserID == true) {
                        FirebaseUser fbu = null;
                        // Anonymous accounts are treated like no account, so their uid is never
                        // shared and the field falls back to "/".
                        if(FirebaseAuth.getInstance().getCurrentUser() != null && !FirebaseAuth.getInstance().getCurrentUser().isAnonymous())
                            fbu = FirebaseAuth.getInstance().getCurrentUser();

                        String sUserID = "/";
                        if(fbu != null)
                            sUserID = fbu.getUid();
                        sInfo =  "UI::" + sUserID + "::TK::" + task.getResult().getToken();
                    }

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sInfo);
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
            }
        });
    }

    /**
     * Loads the bundled notices file and shows it in a licenses dialog. Any failure, including a
     * resource that is not of type raw, is swallowed, so the user just sees no dialog.
     */
    private void showLicenses() {
        try {
            Resources res = this.getResources();
            String resName = res.getResourceTypeName(R.raw.notices);
            // Guards the openRawResource call below: a resource of another type is turned into an
            // exception and ends in the silent catch.
            if (!"raw".equals(resName)) {
                throw new IllegalStateException("not a raw resource");
            }
            Notices notices = NoticesXmlParser.parse(res.openRawResource(R.raw.notices));


            new LicensesDialog.Builder(this).setNotices(notices).build().show();
        } catch (Exception e) { }
    }

    /**
     * Shares one line of purchase and identity data through the share chooser once the instance id
     * task succeeds. Fields are joined as UI, TK, SK, PT, RC and OI, each prefixed by "::", and a
     * failed task shares nothing.
     */
    private void shareDebugInfo() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if(task.isSuccessful())
                {
                    // These three values are read from the application object and may be null;
                    // below they are written as "/" in that case.
                    String sSK = ((AppClass) getApplication()).getSecretKey();
                    String sPT = ((AppClass) getApplication()).getPurchaseToken();
                    String sOI = ((AppClass) getApplication()).getOrderId();

                    Purchases purchases = Purchases.getSharedInstance();
                    String sRevenuecatUID = purchases.getAppUserID();

                    FirebaseUser fbu = null;
                    if(FirebaseAuth.getInstance().getCurrentUser() != null && !FirebaseAuth.getInstance().getCurrentUser().isAnonymous())
                        fbu = FirebaseAuth.getInstance().getCurrentUser();

                    String sUserID = "/";
                    if(fbu != null)
                        sUserID = fbu.getUid();


                    // The RevenueCat app user id is added without a null substitute, unlike SK, PT
                    // and OI.
                    String sDebug = "UI::" + sUserID + "::TK::" + task.getResult().getToken();
                    sDebug += "::SK::" + (sSK == null ? "/" : sSK);
                    sDebug += "::PT::" + (sPT == null ? "/" : sPT);
                    sDebug += "::RC::" + sRevenuecatUID;
                    sDebug += "::OI::" + (sOI == null ? "/" : sOI);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sDebug);
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
            }
        });
    }

    protected void openTerms()
    {
        Intent terms = new Intent(this, TermsActivity.class);
        startActivity(terms);
    }

    /**
     * Opens this app's store listing through the market scheme; with no store app installed the
     * exception is swallowed and nothing happens.
     */
    protected void openPlayStore()
    {
        String ptbn = "com.example.sampleapp";
        Intent viewStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ptbn));
        try {
            startActivity(viewStore);
        } catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Opens the store's subscription management page. When the pro entitlement was bought through
     * the Play Store, its product identifier is passed as the sku query parameter. Unlike
     * openPlayStore, the launch is not wrapped in a catch.
     */
    protected void openSubscriptions()
    {
        String sSubURL = "https://play.google.com/store/account/subscriptions";
        String sPinkProductIdentifier = null;

        AppClass app = (AppClass) getApplication();
        EntitlementInfo entitlementInfo = app.getProEntitlement();
        // Entitlements from other stores, or a missing entitlement, leave the identifier null and
        // the plain subscriptions URL is used.
        if (entitlementInfo != null && entitlementInfo.getStore() == Store.PLAY_STORE) {
            sPinkProductIdentifier = entitlementInfo.getProductIdentifier();
        }

        if (sPinkProductIdentifier != null) {
            sSubURL+="?sku=" + sPinkProductIdentifier +"&com.example.sampleapp";
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(sSubURL));
        startActivity(view);
    }

    protected void openPrivacy()
    {
        Intent privacy = new Intent(this, PrivacyActivity.class);
        startActivity(privacy);
    }

    /**
     * Tries the native app first and falls back to the web profile. The broad catch covers both a
     * missing package and an app intent that cannot be handled.
     */
    public void openTwitter()
    {
        String sTwitterName = "sample_app";
        try
        {
            PackageManager packageManager = getPackageManager();
            PackageInfo twitterAppInfo = packageManager.getPackageInfo("com.twitter.android", 0);
            Uri twitterAppUri = Uri.parse("twitter://user?screen_name=" + sTwitterName);
            Intent twitterAppIntent = new Intent(Intent.ACTION_VIEW, twitterAppUri);
            twitterAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(twitterAppIntent);
        }
        catch (Exception e)
        {
            // The web fallback runs inside the catch and is itself unguarded.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + sTwitterName)));
        }
    }

    public void openYoutube()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=PL_SAMPLE_PLAYLIST")));
    }

    /**
     * Opens the community through an explicit component of the native app, passing the id as an
     * extra. If that activity is missing, the web URL for the same id is opened.
     */
    public void openGooglePlusCommunity(String id)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", id);
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/communities/" + id)));
        }
    }

    /**
     * Results from the Play services error dialog started in onCreate with request code 1234
     * arrive here and are only passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views and wires every row's click handler. It then runs the Play services
     * availability check, starts membership monitoring and a sync, and opens the debug dialog when
     * sync debugging is enabled. tvInfo and llPromo must be bound before the first
     * updatePromoVisibility call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        AppClass app = (AppClass) getApplication();
        Tracker tracker = app.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("About");
        // Records a screen view for this screen on the app tracker each time the activity is
        // created.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar sam = getSupportActionBar();
        sam.setDisplayHomeAsUpEnabled(true);
        sam.setDisplayShowHomeEnabled(true);
        sam.setHomeButtonEnabled(true);

        rlProContainer = (RelativeLayout) findViewById(R.id.rlProContainer);
        divider = findViewById(R.id.dividerPRO);
        tvSourceText = (TextView) findViewById(R.id.tvSourceText);
        cvSource = (CardView) findViewById(R.id.cvSource);
        cardPolicy = new CardVisibilityPolicy(this);
        // The source card's visibility is fixed here from the card policy and is not recomputed
        // later in this class.
        if(cardPolicy.isVisible())
            cvSource.setVisibility(View.VISIBLE);
        else
            cvSource.setVisibility(View.GONE);

        llPromo = (LinearLayout) findViewById(R.id.llPromo);
        tvInfo = findViewById(R.id.tvInfo);


        // true only when the version code reported by appSetup is above 386. It gates the "what's
        // new" label and the update row's click handler below.
        m_bHasUpdateAvailable = appSetup.getVersionCode() > 386;
        updatePromoVisibility();

        // check if debug intent
        if (getIntent() != null && getIntent().getBooleanExtra("debug", false))
            shareUserToken(true);
        // Both extras are checked independently, so an intent carrying both shares the token line
        // and the debug line.
        if (getIntent() != null && getIntent().getBooleanExtra("ph", false))
            shareDebugInfo();



        // A long press on the version name shares only the token, without the user id.
        findViewById(R.id.tvVersionName).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareUserToken(false);
                return true;
            }
        });

        ((TextView) findViewById(R.id.tvAppVersion)).setText("4.5.0");
        // When no update is flagged, llUpdate gets no click listener at all, so tapping it does
        // nothing.
        if(m_bHasUpdateAvailable == true)
        {
            ((TextView) findViewById(R.id.tvWhatsNew)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.llUpdate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayStore();
                    trackEvent("about", "click", "update");
                }
            });
        }
        else
        {
            ((TextView) findViewById(R.id.tvWhatsNew)).setVisibility(View.GONE);
        }

        ((RelativeLayout) findViewById(R.id.rlProContainer)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for non-premium users leaves the long press unconsumed.
                if(isPremium()) {
                    // Unverified purchases get an informational dialog instead of the offer flow.
                    // The check is the same one refreshProState uses to hide the links.
                    if (appMonitor.getPurchaseInfo() != null && !appMonitor.isPurchaseVerified()) {
                        new AlertDialog.Builder(AboutActivity.this).setTitle(getString(R.string.pro_dialog_token_title)).setMessage(getString(R.string.pro_dialog_token_message)).setCancelable(true).setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // Opens the offers flow with source "about" and every optional argument
                        // null or false, as the trial link below does.
                        OfferDialogs.INSTANCE.show(purchaseManager(), AboutActivity.this, "about", null, null, null, false, null, null, null);
                    }
                    return true;
                }
                else
                    return false;
            }
        });

        // Both text views are bound here, after the first updatePromoVisibility call.
        // refreshProState dereferences them only inside its premium branch, which runs once
        // rlProContainer is set.
        tvManageText = (TextView) findViewById(R.id.tvManageSubscriptions);
        tvManageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscriptions();
            }
        });
        tvTrialMembershipText = (TextView) findViewById(R.id.tvTrialMemberships);
        tvTrialMembershipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferDialogs.INSTANCE.show(purchaseManager(), AboutActivity.this, "about", null, null, null, false, null, null, null);
            }
        });

        cvSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SourceDialog newFragment = new SourceDialog();
                newFragment.setSource("about");
                // "fpzdw" is the fragment tag for the source dialog; each tap creates a new dialog
                // without checking for an existing one.
                newFragment.show(getSupportFragmentManager(), "fpzdw");
            }
        });


        ((LinearLayout) findViewById(R.id.llDownloadApp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

        ((LinearLayout) findViewById(R.id.llShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAppLink(AboutActivity.this, analyticsTracker);
            }
        });

        ((LinearLayout) findViewById(R.id.llFeedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail(AboutActivity.this, 0);
            }
        });

        ((LinearLayout) findViewById(R.id.llFeatureRequest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail(AboutActivity.this, 1);
            }
        });

        ((LinearLayout) findViewById(R.id.llWebApp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebAppDialog();
                trackEvent("about", "click", "webapp");
            }
        });

        ((LinearLayout) findViewById(R.id.llYoutube)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    openYoutube();
            }
        });

        ((LinearLayout) findViewById(R.id.llGooglePlus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGooglePlusCommunity("100000000000000000001");
            }
        });

        ((LinearLayout) findViewById(R.id.llInstagram)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstagram();
            }
        });

        ((LinearLayout) findViewById(R.id.llFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebook();
            }
        });

        ((LinearLayout) findViewById(R.id.llTwitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTwitter();
            }
        });

        ((LinearLayout) findViewById(R.id.llTerms)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTerms();
            }
        });
        ((LinearLayout) findViewById(R.id.llPrivacy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacy();
            }
        });

        ((LinearLayout) findViewById(R.id.llLicenses)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLicenses();
            }
        });

        // Tapping the promo row goes through the ad manager's offer, not straight to a purchase
        // screen.
        llPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPurchaseScreen();
            }
        });


        // When Play services are missing or outdated in a way the user can fix, the system error
        // dialog is shown. Errors that cannot be resolved are ignored here.
        GoogleApiAvailability g = GoogleApiAvailability.getInstance();
        int pha = g.isGooglePlayServicesAvailable(getBaseContext());
        if((g.isUserResolvableError(pha)))
        {
            Dialog d = g.getErrorDialog(this, pha, 1234);
            if(d != null)
                d.show();
        }

        // Paired with stopMonitoring in onDestroy; the ForecastUpdateEvent handler repeats this
        // start-and-refresh sequence.
        appMonitor.startMonitoring(this);
        appMonitor.refreshState();

        // Starts a sync each time the activity is created, whatever the membership state.
        SyncManager.Companion syncManagerCompanion = SyncManager.Companion;
        syncManagerCompanion.get(this).sync();


        if (syncManagerCompanion.get(getApplicationContext()).isDebugEnabled()) {

            // The tag lookup prevents a second debug dialog, for example when the activity is
            // recreated and the fragment manager has restored the first one.
            if (getSupportFragmentManager().findFragmentByTag("fpdbg") == null)
                new DebugDialogFragment().show(getSupportFragmentManager(), "fpdbg");
        }
    }

    /**
     * Ends the monitoring started in onCreate once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appMonitor.stopMonitoring(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The toolbar's up arrow closes the screen through the overridden finish, but the event is
        // still passed to the superclass afterwards.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registering here delivers any pending sticky StickyDataEvent and ForecastUpdateEvent at once
     * on the main thread, so the promo row is refreshed each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters in the stop callback that mirrors onStart; events posted while stopped are
     * missed unless they are sticky.
     */
    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * When this activity is the root of its task, for example when launched straight from a
     * notification or deep link, closing it opens the Maps screen so that the user does not leave
     * the app.
     */
    @Override
    public void finish()
    {
        super.finish();
        if(isTaskRoot())
        {
            Intent intent = new Intent(this, Maps.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the feedback dialog fragment created with false as its only argument, under the tag
     * the dialog class provides; the web app row calls it.
     */
    public void showWebAppDialog() {
        final FeedbackDialog dialog = FeedbackDialog.Companion.newInstance(false);
        dialog.show(getSupportFragmentManager(), FeedbackDialog.Companion.getTag());
    }

    /** Parts of the app's store key kept in this class (older purchase screens); the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    /**
     * Delegates to getKeyPart, as aboutKey and getAboutKey do, so all three always return the same
     * value.
     */
    public static String getVersionKey() {
        return getKeyPart();
    }

    public static String aboutKey() {
        return getKeyPart();
    }

    public static String getAboutKey() {
        return getKeyPart();
    }
}
