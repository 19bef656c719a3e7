package com.melvenix.fishingpoints.species;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.melvenix.fishingpoints.species.ui.SpeciesActivity;
import com.melvenix.fishingpoints.species.ui.SpeciesInfoFragment;
import com.melvenix.fishingpoints.species.ui.SpeciesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The species guide as LoadingActivity's "/species" route opens it: the species list comes first,
 * and opening a species of the list (what the list's click handler calls) shows that species' info
 * in the same container; back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeciesScreenTest
{
    @Test
    public void listShowsFirstAndOpeningASpeciesShowsItsInfo()
    {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SpeciesActivity.class)
                .putExtra("source", "drawer");
        ActivityController<SpeciesActivity> controller = Robolectric.buildActivity(SpeciesActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SpeciesActivity activity = controller.get();

        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag());
        assertNotNull(list);
        assertTrue(list.isVisible());

        activity.openSpeciesDetails("largemouth-bass", "drawer", null);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment info = activity.getSupportFragmentManager().findFragmentByTag(SpeciesInfoFragment.Companion.getFragmentTag());
        assertNotNull(info);
        assertTrue(info.isVisible());
        assertEquals("largemouth-bass", ((TextView) info.requireView()).getText().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag()).isVisible());
    }
}
