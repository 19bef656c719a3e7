/*
 * Inflates activity_test and then calls finish() at the end of onCreate, so the activity closes as
 * soon as it is created. It reports the page type UNKNOWN to the base activity. Its onClick maps
 * button ids from that layout to the app's feature screens, starting one activity for each
 * matching id. Back first removes a fragment tagged "test", if one is present, before falling back
 * to the default behaviour.
 */
package com.melvenix.fishingpoints;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.consent.ConsentForm;

import com.melvenix.fishingpoints.locations.ViewLocationsActivity;

import pages.PageInfo;

public class TestActivity extends BaseActivity implements View.OnClickListener
{
    ConsentForm consentForm = null;

    public PageInfo.PageType getPageType() {
        return PageInfo.PageType.UNKNOWN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        finish();
    }

    @Override
    public void onBackPressed()
    {
        // When a fragment tagged "test" exists, Back removes only that fragment and the activity
        // stays open; with no such fragment, Back takes the default path.
        if(getSupportFragmentManager().findFragmentByTag("test") != null)
        {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("test")).commit();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        // Each id is tested in its own if rather than an else-if chain, so a click starts every
        // activity whose id matches. R.id values within one app are distinct, so in practice one
        // screen opens; for example, bWeather starts WeatherActivity.
        if(view.getId() == R.id.bImport)
            startActivity(new Intent(this, SunMoonActivity.class));
        if(view.getId() == R.id.bSettings)
            startActivity(new Intent(this, SettingsActivity2.class));
        if(view.getId() == R.id.bViewLocations)
            startActivity(new Intent(this, ViewLocationsActivity.class));
        if(view.getId() == R.id.bForecast)
            startActivity(new Intent(this, ForecastActivity.class));
        if(view.getId() == R.id.bMaps)
            startActivity(new Intent(this, Maps.class));
        if(view.getId() == R.id.bCalibrate)
        {
            startActivity(new Intent(this, PurchaseActivity5.class));
        }
        view.getId();

        if(view.getId() == R.id.bParallaxTest)
            startActivity(new Intent(this, PRSOffActivity.class));
        if(view.getId() == R.id.bWeather)
            startActivity(new Intent(this, WeatherActivity.class));
        if(view.getId() == R.id.bTides)
            startActivity(new Intent(this, TidesActivity.class));
        if(view.getId() == R.id.bMarineWeather)
            startActivity(new Intent(this, MarineWeatherActivity.class));
        if(view.getId() == R.id.bViewCatches)
            startActivity(new Intent(this, ViewCatches.class));

    }

}
