package com.melvenix.fishingpoints;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GsonJsonConverter;

/**
 * When the app comes to the front, AppClass fetches remote config, and the defaults that the app sets
 * (res/xml/remote_config.xml) answer for keys no server sent: the weather radar flag reads on.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDefaultsTest {

    @Test
    public void defaultsReachTheAppOnceAScreenStarts() {
        Robolectric.buildActivity(TermsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new GsonJsonConverter().isRadarEnabled());
    }
}
