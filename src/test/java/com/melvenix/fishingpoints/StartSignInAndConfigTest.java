package com.melvenix.fishingpoints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in and remote config at the app's start. The loading screen, as the welcome screen opens it,
 * signs a new user in anonymously, so the app has a uid (the about screen's problem report carries
 * it); and once that first screen has started, the app reads the remote-config defaults it sets
 * (res/xml/remote_config.xml): nautical charts are on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignInAndConfigTest {

    @Test
    public void startSignsInAnonymouslyAndTheConfigDefaultsReachTheApp() {
        AppClass app = ApplicationProvider.getApplicationContext();
        // Nothing has started yet: no user, and the config answers the library's own default.
        assertFalse(app.nauticalChartController.isEnabled());

        Intent launch = new Intent(app, LoadingActivity.class).putExtra("LAUNCH", true);
        Robolectric.buildActivity(LoadingActivity.class, launch).setup();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isAnonymous());
        assertFalse(user.getUid().isEmpty());
        assertTrue(app.nauticalChartController.isEnabled());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.llFeedback).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ID: " + user.getUid() + "\n"));
    }
}
