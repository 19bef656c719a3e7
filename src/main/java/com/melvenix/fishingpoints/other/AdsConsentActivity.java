/*
 * Shows the ad-consent screen, where the user picks personalized or non-personalized ads, reads
 * provider privacy policies, or is steered to a purchase offer. onCreate wires every link and
 * button to the single onClick dispatcher and shows the saved consent status. It also starts an
 * asynchronous consent-info request whose result can replace the default Google and Facebook
 * policy URLs. Choosing an option saves it in settings, logs it, posts a ConsentChangedEvent and
 * closes the screen. A sticky PurchaseEvent, received only between onStart and onStop, closes the
 * screen once the app is ad-free.
 */
package com.melvenix.fishingpoints.other;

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
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.PrivacyActivity;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

import analytics.Analytics;
import events.ConsentChangedEvent;
import events.PurchaseEvent;
import us.TimeFormatter;
import offers.OfferDialogs;
import offers.OfferType;
import unnamed.AdsConsentActivityInjector;
import unnamed.AnalyticsManager;
import unnamed.AppSettingsStore;
import utils.ReviewPrompt;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdsConsentActivity extends BaseActivity implements View.OnClickListener
{

	private RelativeLayout consentLayout;
	private RelativeLayout learnLayout;
	private TextView consentStatus;

	private TextView learnLink;
	private TextView googleLink;
	private TextView facebookLink;
	private TextView inmobiLink;
	private TextView adColonyLink;
	private TextView allProvidersLink;
	private TextView privacyLink;

	private Button personalizedButton;
	private Button nonPersonalizedButton;
	private Button backButton;

	/**
	 * Default policy pages, used by openGooglePolicy and openFacebookPolicy unless the
	 * consent-info callback finds a matching provider and overwrites them.
	 */
	private String googlePolicyUrl = "https://www.google.com/about/company/user-consent-policy.html";
	private String facebookPolicyUrl = "https://www.facebook.com/about/privacy/update";

	/** Set by the app component (AdsConsentActivityInjector) as the screen gets its context. */
	public AppSettingsStore settings;
	public AnalyticsManager eventLogger;
	public PurchaseManager purchaseHelper;

	/**
	 * Injection runs when the context becomes available, so settings, eventLogger and
	 * purchaseHelper are set before onCreate reads them.
	 */
	public AdsConsentActivity()
	{
		addOnContextAvailableListener(context -> inject());
	}

	@Override
	protected void inject()
	{
		((AdsConsentActivityInjector) generatedComponent()).injectAdsConsentActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adsconsent);

		consentLayout = (RelativeLayout) findViewById(R.id.rlConsent);
		learnLayout = (RelativeLayout) findViewById(R.id.rlLearn);

		consentStatus = (TextView) findViewById(R.id.tvAdsConsentStatus);

		learnLink = (TextView) findViewById(R.id.tvLearn);
		googleLink = (TextView) findViewById(R.id.tvGoogle);
		facebookLink = (TextView) findViewById(R.id.tvFacebook);
		inmobiLink = (TextView) findViewById(R.id.tvInmobi);
		adColonyLink = (TextView) findViewById(R.id.tvAdColony);
		allProvidersLink = (TextView) findViewById(R.id.tvAllAdProvidersList);
		privacyLink = (TextView) findViewById(R.id.tvFishingPointsPrivacyLink);

		personalizedButton = findViewById(R.id.bShowPersonalizedAds);
		nonPersonalizedButton = findViewById(R.id.bShowNonPersonalizedAds);
		backButton = findViewById(R.id.bBack);

		learnLink.setOnClickListener(this);
		googleLink.setOnClickListener(this);
		facebookLink.setOnClickListener(this);
		inmobiLink.setOnClickListener(this);
		adColonyLink.setOnClickListener(this);
		allProvidersLink.setOnClickListener(this);
		privacyLink.setOnClickListener(this);
		personalizedButton.setOnClickListener(this);
		nonPersonalizedButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		JSONObject data = new JSONObject();
		// The status text is the label, a space, then the personalized or non-personalized label,
		// for example "Status: Personalized". The formatted time is added in parentheses only when
		// the stored time is positive, so a time of 0 shows no date.
		if (settings.isAdsConsentSet())
		{
			String sStatus = getString(R.string.ads_consent_status) + " " + (settings.isAdsPersonalized() ? getString(R.string.ads_about_status_personalized) : getString(R.string.ads_about_status_non_personalized));
			if(settings.getAdsConsentTime() > 0)
				sStatus += " (" + TimeFormatter.formatTime(settings.getAdsConsentTime(), true) + ")";
			consentStatus.setText(sStatus);
			consentStatus.setVisibility(View.VISIBLE);
			// The "current" analytics value is "p" or "np" when consent is recorded, and "not
			// determined" otherwise.
			data = Analytics.Companion.put(data, "current", settings.isAdsPersonalized() ? "p" : "np");
		}

		else
		{
			consentStatus.setVisibility(View.GONE);
			data = Analytics.Companion.put(data, "current", "not determined");
		}


		eventLogger.logEvent("Ad consent view", data);


		//gather required ad providers
		ConsentInformation consentInformation = ConsentInformation.getInstance(AdsConsentActivity.this);
		String[] publisherIds = {"pub-0000000000000000"};
		// The update is asynchronous, so links tapped before the callback runs still open the
		// default URLs.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
		{
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus)
			{
				try
				{
					ConsentInformation infInformation = ConsentInformation.getInstance(AdsConsentActivity.this);


					List<AdProvider> providerList = infInformation.getAdProviders();
					String providerName = "";
					String currentPrivacyPolicyUrlString = "";


					// Google entries are matched by provider name and Facebook entries by policy
					// URL. Because of the else-if, an entry whose name contains "google" is never
					// taken as Facebook. When several entries match, the last one in the list
					// wins.
					for (int i = 0; i < providerList.size(); i++)
					{
						providerName = providerList.get(i).getName();
						currentPrivacyPolicyUrlString = providerList.get(i).getPrivacyPolicyUrlString();


						if (providerName != null && providerName.toLowerCase().contains("google"))
							googlePolicyUrl = providerList.get(i).getPrivacyPolicyUrlString();


						else if (currentPrivacyPolicyUrlString != null && currentPrivacyPolicyUrlString.toLowerCase().contains("facebook"))
						{
							facebookPolicyUrl = providerList.get(i).getPrivacyPolicyUrlString();
						}
					}

				} catch (ClassCastException ignored) {}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription)
			{

			}
		});
	}

	/**
	 * Because the subscription is sticky, a PurchaseEvent posted before this screen registered is
	 * delivered as soon as onStart registers. The screen then closes only if the app reports
	 * ad-free.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final PurchaseEvent event)
	{
		if (isAdFree()) finish();
	}

	private boolean isAdFree()
	{
		AppClass c = (AppClass) getApplication();
		return c.isAdFree();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registration is paired with onStop, so events posted while the screen is stopped are
		// missed unless they are sticky.
		EventBus.getDefault().register(this);
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * Back first leaves the learn view by going through the bBack click path. On the consent view
	 * it closes the screen only if a choice is already stored. Otherwise it shows a dialog that
	 * either hides itself or opens the purchase offer, and the user stays on the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if (consentLayout.getVisibility() == View.GONE)
			onClick(backButton);
		else
		{
			if (settings.isAdsConsentSet())
				finish();
			else
			{
				AlertDialog dialog =  new AlertDialog.Builder(this)
						.setMessage(getString(R.string.ads_consent_choose_option))
						.setPositiveButton(getString(R.string.string_dialog_hide), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						})
						.setNeutralButton(getString(R.string.title_activity_premium), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								openPurchaseOption(AdsConsentActivity.this);
								dialog.dismiss();
							}
						})
						.show();

				// getButton returns the dialog's buttons only after show(), so the colors are set
				// after the builder chain.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.primaryColor));

				ReviewPrompt rh = new ReviewPrompt(this);
				// Records the shown back dialog as an action for the review prompt.
				rh.registerAction(100);

				JSONObject data = Analytics.Companion.create("show", "back dialog");
				eventLogger.logEvent("Ad consent", data);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// tvLearn and bBack swap the two layouts, and onBackPressed relies on consentLayout's
		// visibility to tell which view is showing. Ids with no case fall through to default and
		// do nothing.
		switch (v.getId())
		{
			case R.id.bShowNonPersonalizedAds:
				chooseNonPersonalizedAds();
				break;
			case R.id.bShowPersonalizedAds:
				choosePersonalizedAds();
				break;
			case R.id.tvLearn:
				consentLayout.setVisibility(View.GONE);
				learnLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.tvAllAdProvidersList:
				openProvidersList();
				break;
			case R.id.tvFishingPointsPrivacyLink:
				openPrivacyPolicy();
				break;
			case R.id.tvGoogle:
				openGooglePolicy();
				break;
			case R.id.tvFacebook:
				openFacebookPolicy();
				break;
			case R.id.bBack:
				consentLayout.setVisibility(View.VISIBLE);
				learnLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	static void setGooglePolicyUrl(AdsConsentActivity t, String url)
	{
		t.googlePolicyUrl = url;
	}

	static void setFacebookPolicyUrl(AdsConsentActivity t, String url)
	{
		t.facebookPolicyUrl = url;
	}
	/**
	 * Static so the dialog's anonymous listener can open the offer for the given activity.
	 */
	static void openPurchaseOption(AdsConsentActivity t)
	{
		t.showAdsPurchaseDialog();
	}

	/**
	 * Opens PrivacyActivity with the PROVIDERS flag set, while openPrivacyPolicy opens it without
	 * any extra.
	 */
	private void openProvidersList()
	{
		Intent i = new Intent(this, PrivacyActivity.class);
		i.putExtra("PROVIDERS", true);
		startActivity(i);
	}

	/**
	 * Passes whichever URL is current and the provider name shown by AdProvidersPrivacyActivity.
	 */
	private void openFacebookPolicy()
	{
		Intent i = new Intent(this, AdProvidersPrivacyActivity.class);
		i.putExtra("URL", facebookPolicyUrl);
		i.putExtra("PROVIDER", "Facebook");
		startActivity(i);
	}

	private void openPrivacyPolicy()
	{
		Intent i = new Intent(this, PrivacyActivity.class);
		startActivity(i);
	}

	private void openGooglePolicy()
	{
		Intent i = new Intent(this, AdProvidersPrivacyActivity.class);
		i.putExtra("URL", googlePolicyUrl);
		i.putExtra("PROVIDER", "Google");
		startActivity(i);
	}

	private void chooseNonPersonalizedAds()
	{
		// "changed" reflects only whether no choice was stored before. Switching from personalized
		// to non-personalized logs false, and a first choice logs true.
		boolean changed = !settings.isAdsConsentSet();
		settings.setAdsConsent(false);


		JSONObject data = Analytics.Companion.create("show", "np");
		data = Analytics.Companion.put(data, "was changed", changed);
		eventLogger.logEvent("Ad consent", data);

		// Listeners are notified before the screen closes, so they can apply the new consent.
		EventBus.getDefault().post(new ConsentChangedEvent());
		finish();
	}

	private void choosePersonalizedAds()
	{
		// Same flow as chooseNonPersonalizedAds, but it stores true and logs "p".
		boolean changed = !settings.isAdsConsentSet();
		settings.setAdsConsent(true);

		JSONObject data = Analytics.Companion.create("show", "p");
		data = Analytics.Companion.put(data, "was changed", changed);
		eventLogger.logEvent("Ad consent", data);

		EventBus.getDefault().post(new ConsentChangedEvent());
		finish();
	}

	private void showAdsPurchaseDialog()
	{
		// Opens the ads offer with "Ads consent" as the source label and the remaining options
		// left null or false.
		OfferDialogs.show(purchaseHelper, this, "Ads consent", null, OfferType.OfferKind.Ads, null, false, null, null, null);
	}
}
