/*
 * Turns the debug preference on or off, opens the about screen, and looks up the fragment tagged
 * "fpdbg". With the setting on, the test clicks the wipe and count buttons in the dialog and reads
 * the text log for their messages. With the setting off, it expects no fragment under that tag.
 */
package com.melvenix.fishingpoints;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DebugDialogFragment;

/**
 * The debug tools: with the debug setting on, the about screen opens the debug dialog, whose
 * buttons write what they did into its log; with the setting off no dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest
{
    private AboutActivity openAbout(boolean debug)
    {
        // commit() writes the preference synchronously, so the value is stored before the about
        // screen reads it in setup.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("settings_debug", debug).commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Runs posted main-looper work, such as showing the dialog, before the caller looks up the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void theDebugDialogWipesTheDatabaseAndShowsItsCounts()
    {
        AboutActivity about = openAbout(true);
        DebugDialogFragment dialog =
                (DebugDialogFragment) about.getSupportFragmentManager().findFragmentByTag("fpdbg");
        assertNotNull(dialog);
        View view = dialog.requireView();

        // Wipe first, then count, so the counts read the emptied database. The idle after both
        // lets any posted log updates run.
        view.findViewById(R.id.bDeleteNewDB).performClick();
        view.findViewById(R.id.bFF).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String log = ((TextView) view.findViewById(R.id.tvDbg)).getText().toString();
        // Passing the log as the message prints the whole log when a check fails.
        assertTrue(log, log.contains("New DB wiped"));
        assertTrue(log, log.contains("Loc count: 0"));
        assertTrue(log, log.contains("Catch count: 0"));
    }

    @Test
    public void withoutTheDebugSettingNoDialogOpens()
    {
        AboutActivity about = openAbout(false);

        assertNull(about.getSupportFragmentManager().findFragmentByTag("fpdbg"));
    }
}
