package com.melvenix.fishingpoints.species;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.DaggerAppComponent;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO;
import com.melvenix.fishingpoints.species.ui.SpeciesActivity;
import com.melvenix.fishingpoints.species.ui.SpeciesInfoFragment;
import com.melvenix.fishingpoints.species.ui.SpeciesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The species guide as LoadingActivity's "/species" route opens it: the species list comes first
 * with the species the app was given, its fresh water tab keeps the freshwater ones, and tapping a
 * species shows that species' info in the same container; back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeciesScreenTest
{
    @Test
    public void listShowsFirstAndOpeningASpeciesShowsItsInfo() throws InterruptedException
    {
        DaggerAppComponent.SingletonC component = (DaggerAppComponent.SingletonC)
                ((GeneratedComponentManager<?>) ApplicationProvider.getApplicationContext()).generatedComponent();
        component.speciesListRepository().setSpecies(Arrays.asList(
                new SpeciesListDTO("largemouth-bass", "Largemouth bass", "Micropterus salmoides", "Largemouth bass",
                        "fw", null, null, null, null),
                new SpeciesListDTO("atlantic-cod", "Atlantic cod", "Gadus morhua", "Atlantic cod",
                        "sw", null, null, null, null)));

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SpeciesActivity.class)
                .putExtra("source", "drawer");
        ActivityController<SpeciesActivity> controller = Robolectric.buildActivity(SpeciesActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SpeciesActivity activity = controller.get();

        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag());
        assertNotNull(list);
        assertTrue(list.isVisible());
        RecyclerView rows = list.requireView().findViewById(R.id.speciesList);
        TabLayout tabs = list.requireView().findViewById(R.id.tabLayout);

        // The fresh water tab: the bass, then the "missing a species?" row.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The list adapter diffs the new rows on a background thread and posts them back: wait for them.
        long end = System.currentTimeMillis() + 10_000;
        while (!(rows.getAdapter().getItemCount() == 2 && rows.getAdapter().getItemViewType(0) == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(rows);
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment info = activity.getSupportFragmentManager().findFragmentByTag(SpeciesInfoFragment.Companion.getFragmentTag());
        assertNotNull(info);
        assertTrue(info.isVisible());
        assertEquals("largemouth-bass", ((TextView) info.requireView()).getText().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag()).isVisible());
    }

    private static void layout(RecyclerView rows)
    {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }
}
