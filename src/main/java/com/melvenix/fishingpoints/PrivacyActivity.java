/*
 * Shows either a remote privacy policy page or a list of ad providers in a WebView, chosen by
 * whether the intent has the "PROVIDERS" extra. A WebViewClient drives the loading overlay and
 * error text: a page start shows the overlay and WebView, a finish or error hides the overlay, and
 * main-frame failures swap the WebView for the error text. In provider mode the consent SDK's
 * provider list is rendered as HTML links that open inside the WebView; in policy mode links go to
 * an external app. Back and both toolbar actions step back through WebView history before closing.
 */
package com.melvenix.fishingpoints;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.BufferedInputStream;
import java.util.List;

public class PrivacyActivity extends BaseActionBarActivity {

    //GUI
    private WebView webView;
    private TextView errorText;
    private FrameLayout loadingContainer;


    // OVERRIDES
    @Override
    public void onBackPressed() {
        // Back moves through WebView history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // GUI
        webView = (WebView) findViewById(R.id.webview);
        loadingContainer = (FrameLayout) findViewById(R.id.flLoadingScreen);
        errorText = (TextView) findViewById(R.id.tvErrorText);


        // LOAD_NO_CACHE loads every page from the network, so an offline load fails and reaches
        // onReceivedError.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources are ignored; only a
                // main-frame failure shows the error text.
                if (!request.isForMainFrame())
                    return;

                loadingContainer.setVisibility(View.GONE);
                showError();
                // After showing the error it also tries to open the failing URL in an external
                // app. If no app handles it, the exception is dropped.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(request.getUrl().toString()));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }
            }

            // The older overload, which reports an error code and failing URL, hides the overlay
            // and shows the error text with no main-frame check.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadingContainer.setVisibility(View.GONE);
                showError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingContainer.setVisibility(View.GONE);
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorText.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                // Makes the WebView visible again after showError hid it, so the next navigation
                // after an error shows up.
                webView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error statuses only hide the overlay; the server's error page stays
                // visible.
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Favicon requests get a bundled raw resource served as PNG. If opening it fails,
                // the request falls through to normal loading.
                if (!request.isForMainFrame() && request.getUrl().getPath().contains("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getResources().openRawResource(R.raw.apple)));
                    } catch (Exception e) {
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // In provider mode links load inside the WebView, so Back returns to the provider
                // list. In policy mode every link goes to an ACTION_VIEW app and the WebView stays
                // on the page because true is returned.
                if (getIntent() != null && getIntent().hasExtra("PROVIDERS")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });


        if (getIntent().hasExtra("PROVIDERS"))
            loadConsentProviders();
        else
            loadPrivacyPolicy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and action_web behave the same way: go back in WebView history, or finish when
        // there is none.
        switch (id) {
            case android.R.id.home:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            case R.id.action_web:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    // LOADING DATA
    private void loadConsentProviders() {
        // The overlay is shown before the asynchronous consent request, because no page load
        // starts until the callback fires.
        errorText.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);

        String pubID = "pub-XXXXXXXXXXXXXXXX";
        String[] publisherIds = {pubID};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Builds a bulleted list of links from the SDK's providers. Name and policy URL
                // are HTML-escaped, so a name like "A & B" becomes "A &amp; B", and String.valueOf
                // turns a null into the text "null".
                String data = "";
                data += "<!DOCTYPE html><html><head><title></title></head><body>";
                data += "<ul>";

                List <AdProvider> providers = ConsentInformation.getInstance(PrivacyActivity.this).getAdProviders();
                for (int i = 0; i < providers.size(); i++) {
                    data += "<li>";
                    data += "<a href=\"" + TextUtils.htmlEncode(String.valueOf(providers.get(i).getPrivacyPolicyUrlString())) + "\">" + TextUtils.htmlEncode(String.valueOf(providers.get(i).getName())) + "</a>";
                    data += "</li>";
                }

                data += "</ul>";
                data += "</body></html>";
                // A null base URL loads the generated HTML without a page origin, and the overlay
                // is hidden right after because the content is already in hand.
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                loadingContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed consent update hides the overlay and replaces the WebView with the
                // error text.
                loadingContainer.setVisibility(View.GONE);
                showError();
            }
        });
    }

    private void loadPrivacyPolicy() {
        String siteURL = "https://cdn.legal-docs.example/legal/us_privacy.html";
        // Policy mode loads the remote page directly, and the WebViewClient callbacks manage the
        // overlay and error state.
        webView.loadUrl(siteURL);
    }

    /**
     * Only swaps the WebView for the error text; callers hide the loading overlay themselves.
     */
    private void showError() {
        errorText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }


}
