package com.melvenix.fishingpoints.forecasts.weather.alerts;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a weather alert's web page, the URL passed in the "ALERT_URI" extra. Without the extra
 * the page stays blank. Up closes the screen.
 */
public class WeatherAlertWebActivity extends WeatherAlertWebActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links of the page open in this view, not in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        String uri = getIntent().getStringExtra("ALERT_URI");
        if (uri != null) {
            webView.loadUrl(uri);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
