/*
 * Runs SettingsActivity2 under Robolectric and checks the page shown in R.id.settings_container,
 * unit summaries, conversions with the chosen units and the result reported on finish. Each test
 * except the last first marks the terms accepted through AppSettingsStore, because without that
 * the activity finishes during setup. After each click the main looper is idled so the posted
 * fragment change has run before findFragmentById reads the current page. The fixed qualifiers
 * give every test the same screen size and density.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AccountSettingsFragment;
import unnamed.AppSettingsStore;
import unnamed.UnitsSettingsFragment;

/**
 * The settings screen (drawer "settings"): with the terms accepted it opens on the root page; the
 * units entry opens the units page, a chosen unit shows as its summary, and leaving the screen
 * reports result 1 (settings changed) to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreenTest {

    @Test
    public void unitsPageChangeIsReportedOnFinish() {
        new AppSettingsStore(ApplicationProvider.getApplicationContext()).setTermsAccepted();
        ActivityController<SettingsActivity2> controller = Robolectric.buildActivity(SettingsActivity2.class).setup();
        SettingsActivity2 activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The current page is whatever fragment is in the container; right after setup that is the
        // account settings list.
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(root instanceof AccountSettingsFragment);

        ((PreferenceFragmentCompat) root).findPreference("sub_units").performClick();
        // The click's page change is posted, and idling runs the fragment replacement before the
        // container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(page instanceof UnitsSettingsFragment);

        ListPreference distance = ((PreferenceFragmentCompat) page).findPreference("settings_distance_units");
        // Picks the entry whose stored value is "1"; the list's summary then shows that entry's
        // label, so entry and summary must be equal.
        distance.setValue("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(distance.getEntry().toString(), distance.getSummary().toString());

        activity.finish();
        // The result code is read right after finish, with no idle, so it has to be set by then.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    /** Each speed unit listed on the units page is the unit the forecasts then show (SpeedUnitsFormatter). */
    @Test
    public void speedUnitsChosenAreTheUnitsTheForecastsShow() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        new AppSettingsStore(context).setTermsAccepted();
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container)).findPreference("sub_units").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);

        ListPreference wind = page.findPreference("settings_wind");
        // Looks the value up by its visible label. If "mph" were not listed, indexOf would give -1
        // and setValueIndex would fail, so the label text itself is part of what is tested.
        wind.setValueIndex(java.util.Arrays.asList(wind.getEntries()).indexOf("mph"));
        ListPreference current = page.findPreference("settings_sea_current_units");
        current.setValueIndex(java.util.Arrays.asList(current.getEntries()).indexOf("Knots"));
        // A new formatter reads the choices just made through the default shared preferences.
        unnamed.SpeedUnitsFormatter speeds = new unnamed.SpeedUnitsFormatter(context, new AppSettingsStore(context),
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(context));
        // 10 m/s times about 2.237 is 22.37, shown with one decimal as 22.4 mph.
        assertEquals("22.4 mph", speeds.formatWind(10f, true));
        // 5 m/s times about 1.944 is 9.72, shown as 9.7 followed by the localized knots label.
        assertEquals("9.7 " + context.getString(R.string.string_speed_knots), speeds.formatSeaCurrentSpeed(5f));
    }

    @Test
    public void upArrowOnASubPageReturnsToTheSettingsList() {
        new AppSettingsStore(ApplicationProvider.getApplicationContext()).setTermsAccepted();
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment root = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((PreferenceFragmentCompat) root).findPreference("sub_units").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen's action bar carries the up arrow; it leads back to the list, not out.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Idling runs the back navigation before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof AccountSettingsFragment);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void closesWithoutTermsOrUser() {
        // No terms were accepted in this test, so setup alone leaves the activity finishing,
        // without any looper idle.
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
