package com.melvenix.fishingpoints.species;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.melvenix.fishingpoints.DaggerAppComponent;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.stubs.speciesserver.LocalSpeciesServer;
import com.melvenix.fishingpoints.species.ui.SpeciesActivity;
import com.melvenix.fishingpoints.species.ui.SpeciesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.FavouritesState;
import unnamed.SpeciesListAdapter;

/**
 * A species' favourite star on the species list: with nobody signed in it asks for a login and
 * leaves the species as it was; with a signed-in account the app's user repository says so and the
 * tap makes the species a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeciesFavouriteLoginTest
{
    private DaggerAppComponent.SingletonC component;

    @Before
    public void setUp() throws Exception
    {
        // The login dialog's Facebook button needs the SDK that its provider sets up on a device.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.melvenix.fishingpoints.FacebookInitProvider");
        component = (DaggerAppComponent.SingletonC)
                ((GeneratedComponentManager<?>) ApplicationProvider.getApplicationContext()).generatedComponent();
        // The device is on Florida's Gulf coast: the list is that region's, from the species server.
        LocalSpeciesServer.startDefault();
        SpeciesScreenTest.giveFix(27.95, -82.46);
    }

    @Test
    public void withNobodySignedInTheStarAsksForALogin() throws Exception
    {
        assertFalse(component.userAccountManager().isLoggedIn());
        SpeciesActivity activity = openSpecies();
        RecyclerView rows = tapStar(activity);

        Fragment login = activity.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        assertNotNull(login);
        assertFalse(isFavourite(rows));
    }

    @Test
    public void aSignedInUserTogglesTheFavourite() throws Exception
    {
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", "Angler");
        assertTrue(component.userAccountManager().isLoggedIn());
        SpeciesActivity activity = openSpecies();
        RecyclerView rows = tapStar(activity);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        assertTrue(isFavourite(rows));
    }

    private static SpeciesActivity openSpecies() throws Exception
    {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SpeciesActivity.class)
                .putExtra("source", "drawer");
        SpeciesActivity activity = Robolectric.buildActivity(SpeciesActivity.class, intent).setup().get();
        SpeciesScreenTest.waitForRows(activity);
        return activity;
    }

    private static RecyclerView tapStar(SpeciesActivity activity)
    {
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag());
        RecyclerView rows = list.requireView().findViewById(R.id.speciesList);
        layout(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favouriteIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(rows);
        return rows;
    }

    private static boolean isFavourite(RecyclerView rows)
    {
        return ((FavouritesState.Specie) ((SpeciesListAdapter) rows.getAdapter()).getCurrentList().get(0)).isFavourite();
    }

    private static void layout(RecyclerView rows)
    {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }
}
