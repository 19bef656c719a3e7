package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import settings.NavigationSettingsFragment;
import unnamed.AppSettingsStore;
import unnamed.ChartMigrator;

/**
 * Settings > map > nautical charts opens the chart manager, which lists the .mbtiles charts on the
 * device. Without premium the upsell overlay covers the list and a chart can't be switched on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartManagerScreenTest {

    @Test
    public void settingsOpenTheChartManagerListingTheDeviceCharts() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = ChartMigrator.StorageHelper.getChartsDir(context);
        dir.mkdirs();
        new FileOutputStream(new File(dir, "Chesapeake Bay.mbtiles")).close();
        new FileOutputStream(new File(dir, "notes.txt")).close();

        new AppSettingsStore(context).setTermsAccepted();
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment root = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ((PreferenceFragmentCompat) root).findPreference("sub_navigation").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(page instanceof NavigationSettingsFragment);
        ((PreferenceFragmentCompat) page).findPreference("settings_nautical_charts").performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChartManagerActivity.class.getName(), started.getComponent().getClassName());

        ChartManagerActivity charts = Robolectric.buildActivity(ChartManagerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = charts.findViewById(R.id.charts_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Chesapeake Bay.mbtiles", ((TextView) row.findViewById(R.id.tvChartName)).getText().toString());

        // Premium checks stay in force: the upsell covers the list and the switch is off.
        assertEquals(View.VISIBLE, charts.findViewById(R.id.viewChartMoreInfo).getVisibility());
        assertFalse(((SwitchCompat) row.findViewById(R.id.sChartVisible)).isEnabled());
    }

    @Test
    public void noChartsShowsTheEmptyView() {
        ChartManagerActivity charts = Robolectric.buildActivity(ChartManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.chart_manager_info).getVisibility());
        assertEquals(View.GONE, charts.findViewById(R.id.charts_list).getVisibility());
    }
}
