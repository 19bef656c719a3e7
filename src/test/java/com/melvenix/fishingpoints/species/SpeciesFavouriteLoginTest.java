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
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.melvenix.fishingpoints.DaggerAppComponent;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer;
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
 * tap makes the species a favourite of that account on the species server, listed so on the next visit.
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
    public void aSignedInUsersFavouriteIsKeptForThatAccount() throws Exception
    {
        // The species server knows the account by its backend token, which the local backend gives.
        LocalBackendServer.startDefault();
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", "Angler");
        assertTrue(component.userAccountManager().isLoggedIn());
        SpeciesActivity activity = openSpecies();
        RecyclerView rows = tapStar(activity);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        SpeciesScreenTest.waitFor(() -> isFavourite(rows));

        // The next visit lists it as a favourite again.
        RecyclerView again = rowsOf(openSpecies());
        SpeciesScreenTest.waitFor(() -> isFavourite(again));

        // Another account's list has favourites of its own.
        String anglersToken = backendToken();
        FirebaseAuth.getInstance().signInLocalUser("password", "other@example.com", "Other");
        SpeciesScreenTest.waitFor(() -> backendToken() != null && !backendToken().equals(anglersToken));
        RecyclerView others = rowsOf(openSpecies());
        SpeciesScreenTest.waitFor(() -> !isFavourite(others));
    }

    /** The backend token the app keeps for the signed-in account. */
    private static String backendToken()
    {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).getString("fp_be_at", null);
    }

    private static RecyclerView rowsOf(SpeciesActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag())
                .requireView().findViewById(R.id.speciesList);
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
        RecyclerView rows = rowsOf(activity);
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
