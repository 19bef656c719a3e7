/*
 * Shows the ad-consent screen, where the user picks personalized or non-personalized ads, opens
 * provider privacy pages, or sees the current choice. onCreate binds the views to the single
 * onClick handler and writes the stored consent and its time into the status text. It also logs a
 * view event and asks the consent SDK for the ad provider list, which may replace the two default
 * policy URLs before the user opens them. A choice is written to appSetup, logged, posted on the
 * EventBus, and closes the screen. Back either returns from the change-consent panel, closes when
 * a decision exists, or shows a dialog; while started, a sticky forecast event closes the screen
 * once a decision exists.
 */
package com.melvenix.fishingpoints;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdsConsentActivity extends BaseActivity implements View.OnClickListener
{
    // UI
    private RelativeLayout consentOptionsLayout, consentStatusLayout;
    private TextView consentStatusText, changeConsentText, googlePolicyText, facebookPolicyText, providersText, feedbackText, providersPrivacyText, privacyPolicyText;
    private Button personalizedButton, nonPersonalizedButton, backButton;

    /**
     * These are the defaults until the consent SDK callback in onCreate replaces them with a
     * provider's own policy URL. The Google and Facebook buttons open whichever value is current
     * when tapped.
     */
    private String googlePolicyUrl = "https://www.google.com/about/company/user-consent-policy.html", facebookPolicyUrl = "https://www.facebook.com/about/privacy/update";

    /**
     * Reads the decision from the application object, not from appSetup. The forecast event
     * handler uses it to decide whether to close.
     */
    private boolean isConsentDecided()
    {
        AppClass app = (AppClass)getApplication();
        return app.hasConsentDecision();
    }

    private void openProvidersPrivacy()
    {
        Intent i = new Intent(AdsConsentActivity.this, PrivacyActivity.class);
        // The PROVIDERS flag is what sets this apart from openPrivacyPolicy, which opens the same
        // activity with no extras.
        i.putExtra("PROVIDERS", true);
        startActivity(i);
    }

    private void openFacebookPolicy()
    {
        Intent i = new Intent(AdsConsentActivity.this, AdProvidersPrivacyActivity.class);
        // Passes the URL, possibly updated by the SDK, and a display name to the shared provider
        // privacy screen.
        i.putExtra("URL", facebookPolicyUrl);
        i.putExtra("PROVIDER", "Facebook");
        startActivity(i);
    }

    private void openPrivacyPolicy()
    {
        Intent i = new Intent(AdsConsentActivity.this, PrivacyActivity.class);
        startActivity(i);
    }

    private void openGooglePolicy()
    {
        Intent i = new Intent(AdsConsentActivity.this, AdProvidersPrivacyActivity.class);
        i.putExtra("URL", googlePolicyUrl);
        i.putExtra("PROVIDER", "Google");
        startActivity(i);
    }

    private void setNonPersonalizedAds()
    {
        // This is read before the write below, so the logged flag is true only when no consent was
        // stored before this choice.
        boolean consentAlreadyExists = appSetup.isConsentSet();

        appSetup.setPersonalized(false);

        JSONObject jsonPars = Analytics.AnalyticsHelper.Companion.newEvent("show", "np");
        jsonPars = Analytics.AnalyticsHelper.Companion.withValue(jsonPars, "was changed", !consentAlreadyExists);
        EventLogger.logEvent("Ad consent", jsonPars);

        // Posting and then finishing lets listeners learn of the new setting as the screen closes.
        // setPersonalizedAds follows the same steps with true and the value p.
        EventBus.getDefault().post(new Events.StickyDataEvent());
        finish();
    }

    private void setPersonalizedAds()
    {
        boolean consentAlreadyExists = appSetup.isConsentSet();

        appSetup.setPersonalized(true);

        JSONObject jsonPars = Analytics.AnalyticsHelper.Companion.newEvent("show", "p");
        jsonPars = Analytics.AnalyticsHelper.Companion.withValue(jsonPars, "was changed", !consentAlreadyExists);
        EventLogger.logEvent("Ad consent", jsonPars);

        EventBus.getDefault().post(new Events.StickyDataEvent());
        finish();
    }

    private void sendConsentFeedback()
    {
        // Opens the shared offer dialog tagged with the Ads kind, passing null or false for the
        // remaining optional arguments.
        Dialogs.OfferDialogs.Companion.show(context, this, "Ads consent", null, Offers.OfferType.OfferKind.Ads, null, false, null, null, null);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        //if already handled, back = selection
        Boolean decisionHandled = (consentOptionsLayout.getVisibility() == View.GONE);
        // The options panel is hidden only after change_consent_button was tapped. In that state
        // back acts like the cancel button and restores the options panel instead of leaving.
        if (decisionHandled)
        {
            onClick(backButton);
            return;
        }

        //check if decision exists
        boolean decisionExists = appSetup.isConsentSet();
        // With a stored choice, the screen can be left without choosing again.
        if (decisionExists)
        {
            finish();
            return;
        }

        //if decision not set, ask user
        String dialogMsg = getString(R.string.dialog_ads_back);
        // With no choice yet, the close button only dismisses the dialog and keeps the user on
        // this screen, so leaving requires a choice. The neutral button opens the feedback dialog
        // first.
        AlertDialog alertDialog = new AlertDialog.Builder(AdsConsentActivity.this)
                .setMessage(dialogMsg)
                .setPositiveButton(getString(R.string.string_close), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(getString(R.string.dialog_ads_back_feedback), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        sendConsentFeedback();
                        dialog.dismiss();
                    }
                }).show();

        // getButton returns the buttons only once the dialog exists, which show() above ensures,
        // so the recoloring must come after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));

        // Passes 100 to the review prompt, then logs that the back dialog was shown.
        Reviews.ReviewPrompt rp = new Reviews.ReviewPrompt(AdsConsentActivity.this);
        rp.update(100);

        JSONObject jsonPars = Analytics.AnalyticsHelper.Companion.newEvent("show", "back dialog");
        EventLogger.logEvent("Ad consent", jsonPars);

    }

    @Override
    public void onClick(View v)
    {
        // dialog_cancel and change_consent_button swap which of the two panels is visible. The
        // other handled ids open a screen or store a choice.
        switch (v.getId())
        {
            case R.id.dialog_cancel:
                consentOptionsLayout.setVisibility(View.VISIBLE);
                consentStatusLayout.setVisibility(View.GONE);
                break;
            case R.id.change_consent_button:
                consentOptionsLayout.setVisibility(View.GONE);
                consentStatusLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.google_policy_button:
                openGooglePolicy();
                break;
            case R.id.facebook_policy_button:
                openFacebookPolicy();
                break;
            case R.id.providers_privacy_button:
                openProvidersPrivacy();
                break;
            case R.id.privacy_policy_button:
                openPrivacyPolicy();
                break;
            case R.id.personalized_button:
                setPersonalizedAds();
                break;
            case R.id.nonpers_button:
                setNonPersonalizedAds();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_consent);

        consentOptionsLayout = (RelativeLayout) findViewById(R.id.ads_options_layout);
        consentStatusLayout = (RelativeLayout) findViewById(R.id.ads_status_layout);

        consentStatusText = (TextView) findViewById(R.id.consent_status_text);
        changeConsentText = (TextView) findViewById(R.id.change_consent_button);

        googlePolicyText = (TextView) findViewById(R.id.google_policy_button);
        facebookPolicyText = (TextView) findViewById(R.id.facebook_policy_button);
        providersText = (TextView) findViewById(R.id.providers_button);
        feedbackText = (TextView) findViewById(R.id.consent_feedback_button);
        providersPrivacyText = (TextView) findViewById(R.id.providers_privacy_button);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_button);

        personalizedButton = (Button) findViewById(R.id.personalized_button);
        nonPersonalizedButton = (Button) findViewById(R.id.nonpers_button);
        backButton = (Button) findViewById(R.id.dialog_cancel);

        // Every listener is this activity, so a new clickable view needs both a registration here
        // and a case in onClick.
        changeConsentText.setOnClickListener(this);
        googlePolicyText.setOnClickListener(this);
        facebookPolicyText.setOnClickListener(this);
        providersText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        providersPrivacyText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        personalizedButton.setOnClickListener(this);
        nonPersonalizedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        JSONObject jsonPars = new JSONObject();
        // Builds, for example, the consent-now label, a space, and the personalized label,
        // followed by a formatted time in parentheses.
        if (appSetup.isConsentSet())
        {
            String consentStatusString = getString(R.string.string_consent_now) + " ";
            consentStatusString += getString(appSetup.isPersonalized() ? R.string.string_consent_now_pers : R.string.string_consent_now_npers);

            // A time of zero or less means none was recorded, so the parenthesized part is left
            // out.
            if (appSetup.getConsentTime() > 0)
            {
                consentStatusString += " (" + DateHelper.Formatter.simpleDateTime(appSetup.getConsentTime(), true) + ")";
            }
            consentStatusText.setText(consentStatusString);
            consentStatusText.setVisibility(View.VISIBLE);

            // The view event records p, np or not determined as the current state.
            jsonPars = Analytics.AnalyticsHelper.Companion.withValue(jsonPars, "current", appSetup.isPersonalized() ? "p" : "np");
        }
        else
        {
            consentStatusText.setVisibility(View.GONE);
            jsonPars = Analytics.AnalyticsHelper.Companion.withValue(jsonPars, "current", "not determined");
        }
        EventLogger.logEvent("Ad consent view", jsonPars);

        ConsentInformation consentInformation = ConsentInformation.getInstance(AdsConsentActivity.this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The SDK answers asynchronously, and until it does the policy buttons open the default
        // URLs.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
        {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                try
                {
                    List<AdProvider> providers = ConsentInformation.getInstance(AdsConsentActivity.this).getAdProviders();
                    // A provider whose name contains google, in any case, sets the Google URL.
                    // Otherwise, one whose policy URL contains facebook sets the Facebook URL.
                    // Later matches overwrite earlier ones, and a provider matched as Google is
                    // not checked for Facebook.
                    for (int i = 0; i < providers.size(); i++)
                    {
                        String providerName = providers.get(i).getName();
                        String providerUrl = providers.get(i).getPrivacyPolicyUrlString();

                        if (providerName != null && providerName.toLowerCase().contains("google"))
                            googlePolicyUrl = providers.get(i).getPrivacyPolicyUrlString();
                        else if (providerUrl != null && providerUrl.toLowerCase().contains("facebook"))
                           facebookPolicyUrl = providers.get(i).getPrivacyPolicyUrlString();
                    }
                } catch (ClassCastException ignored) { }
            }

            // On failure nothing changes, so the default URLs stay in effect.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription)
            {

            }
        });
    }

    //region EVENT BUS
    @Override
    protected void onStart()
    {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events reach this screen only while
        // it is visible. Sticky delivery on registration still hands over a matching sticky event
        // that was posted earlier.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Events.ForecastUpdateEvent event)
    {
        // Closes the screen on a forecast update only when a consent decision is recorded, so it
        // stays open while the user still has to choose.
        boolean decisionExists = isConsentDecided();
        if (decisionExists)
            finish();
    }
    //endregion
}
