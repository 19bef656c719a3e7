/*
 * Robolectric tests of the about screen. Each builds an activity through its whole lifecycle and
 * runs the main looper before checking views or the next intent that was started. Three tests
 * begin from open(). The help-link test goes through the loading screen instead: it passes the
 * intent that screen starts to a new about screen, then reads the text of the share chooser.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The about screen as the drawer opens it: it shows the app's version, hides the pro block for a
 * user without premium, and leaving it when it is the only screen opens the map. The help link
 * opens it to share the install's debug info.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest
{
    private AboutActivity open()
    {
        // setup() takes the screen through create, start and resume. Idling the looper afterwards
        // runs any work the screen posted, so it has finished before a test asserts anything.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void aboutShowsTheVersionAndNoProBlockWithoutPremium()
    {
        AboutActivity about = open();

        assertEquals("4.5.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.rlProContainer).getVisibility());
    }

    @Test
    public void downloadAppOnADeviceWithoutAStoreKeepsTheScreen()
    {
        AboutActivity about = open();
        // With activity checking on, starting an intent that no installed activity resolves throws
        // instead of being recorded, so the click meets a device with no store.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).checkActivities(true);

        about.findViewById(R.id.llDownloadApp).performClick();

        assertFalse(about.isFinishing());
    }

    @Test
    public void leavingTheOnlyScreenOpensTheMap()
    {
        AboutActivity about = open();

        about.finish();

        // The shadow records the map start that finishing triggers instead of launching it, so the
        // test can read its target class.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Maps.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpLinkOpensTheAboutScreenSharingTheDebugInfoWithTheStoresUser()
    {
        Intent link = new Intent(ApplicationProvider.getApplicationContext(), LoadingActivity.class)
                .setData(Uri.parse("https://fishingpoints.example/premium/help"));
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, link).setup().get();
        Intent next = StartChainTest.waitForStart(loading);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // The intent the loading screen started for the link is fed into a real about screen to
        // continue the chain.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();

        Intent chooser = StartChainTest.waitForStart(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT. The shared text must hold the
        // purchases user ID between the ::RC:: and :: markers, and a failure prints the whole
        // text.
        String debug = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(debug, debug.contains("::RC::" + Purchases.getSharedInstance().getAppUserID() + "::"));
    }
}
