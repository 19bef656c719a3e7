package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen as the drawer opens it: it shows the app's version, hides the pro block for a
 * user without premium, and leaving it when it is the only screen opens the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest
{
    private AboutActivity open()
    {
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
    public void leavingTheOnlyScreenOpensTheMap()
    {
        AboutActivity about = open();

        about.finish();

        Intent next = shadowOf(about).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Maps.class.getName(), next.getComponent().getClassName());
    }
}
