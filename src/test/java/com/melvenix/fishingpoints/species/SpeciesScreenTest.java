/*
 * Drives the species guide end to end under Robolectric against LocalSpeciesServer. Each test
 * plants a GPS fix with giveFix before open() builds SpeciesActivity, so the fix is already in
 * place when the activity starts. open() and waitForRows() then poll the main looper through
 * waitFor until the regulation location and the list's rows exist. The assertions read state
 * straight from the UI: names() collects species names from the list adapter, texts() gathers
 * visible text from a view tree, and layout() forces a measure and layout pass so the RecyclerView
 * creates view holders.
 */
package com.melvenix.fishingpoints.species;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.DaggerAppComponent;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation;
import com.melvenix.fishingpoints.species.ui.SpeciesActivity;
import com.melvenix.fishingpoints.species.ui.SpeciesInfoFragment;
import com.melvenix.fishingpoints.species.ui.SpeciesListFragment;
import com.melvenix.fishingpoints.species.ui.SpeciesRegLocActivity;
import com.melvenix.fishingpoints.stubs.speciesserver.LocalSpeciesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import unnamed.FavouritesState;
import unnamed.SpeciesListAdapter;

/**
 * The species guide as LoadingActivity's "/species" route opens it, with the species server's
 * stand-in: the device's fix gives the regulation location, whose region's species the list shows;
 * a species opens its details with its regulations there; the regulation location screen picks
 * another region and the list follows it; a fix outside every region has no species.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeciesScreenTest
{
    /**
     * Pairs of {latitude, longitude}; the tests expect TAMPA to resolve to the region shown as
     * "Florida Gulf coast" and MIAMI to "Florida Atlantic coast".
     */
    private static final double[] TAMPA = {27.95, -82.46};
    private static final double[] MIAMI = {25.76, -80.19};

    @Before
    public void setUp() throws Exception
    {
        // Started before every test so that the screens' fetches of locations, species and
        // regulations get answers.
        LocalSpeciesServer.startDefault();
    }

    @Test
    public void theRegionsSpeciesAndASpeciesWithItsRegulations() throws Exception
    {
        // The fix must exist before open(), because the activity resolves the regulation location
        // while it starts.
        giveFix(TAMPA[0], TAMPA[1]);
        SpeciesActivity activity = open();
        waitForRows(activity);
        // The assertion compares the exact list, so both the count and the alphabetical order of
        // the region's species matter.
        assertEquals(Arrays.asList("Bass, largemouth", "Drum, red", "Grouper, gag", "Seatrout, spotted", "Snook, common"),
                names(activity));
        TabLayout tabs = list(activity).requireView().findViewById(R.id.tabLayout);
        // The fourth tab (index 3) uses a custom view, so its label is found by collecting its
        // visible texts rather than reading the tab's own text.
        assertTrue(texts(tabs.getTabAt(3).getCustomView()).contains("Favourites"));

        RecyclerView rows = list(activity).requireView().findViewById(R.id.speciesList);
        // Adapter position 2 is the grouper row; the details asserted below ("Gag", "Mycteroperca
        // microlepis") confirm which species was opened.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling commits the fragment transaction that the click started, so the details fragment
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag(SpeciesInfoFragment.Companion.getFragmentTag());
        assertNotNull(info);
        // The details are complete only once the bag limit container holds exactly one row, so the
        // wait covers both view creation and the regulations arriving.
        waitFor(() -> info.getView() != null
                && ((ViewGroup) info.requireView().findViewById(R.id.llBagLimits)).getChildCount() == 1);
        List<String> shown = texts(info.requireView());
        // The season texts carry the current year, so the expected strings are built from
        // Year.now() instead of being fixed.
        String year = Year.now().toString();
        // Passing shown.toString() as the message prints every visible text if the assertion
        // fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Gag", "Mycteroperca microlepis", "Florida Gulf coast",
                "Closed: 1 Jan " + year + " – 31 Aug " + year, "Open: 1 Sep " + year + " – 31 Dec " + year,
                "Daily bag limit", "2", "Minimum size")));

        // The species' regulation regions on a map: one card for each, with its name.
        info.requireView().findViewById(R.id.btnRegionsMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The region dialog is nested two levels deep: the details fragment holds the regulations
        // fragment in its container, and that fragment's own manager holds the dialog under the
        // tag "SRMD".
        Fragment regulations = info.getChildFragmentManager().findFragmentById(R.id.speciesRegulationsContainer);
        Fragment regions = regulations.getChildFragmentManager().findFragmentByTag("SRMD");
        assertNotNull(regions);
        androidx.viewpager2.widget.ViewPager2 pager = regions.requireView().findViewById(R.id.regionsPager);
        waitFor(() -> pager.getAdapter().getItemCount() == 1);
        ((androidx.fragment.app.DialogFragment) regions).dismiss();

        // Going back pops the details, so the list fragment must be visible again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list(activity).isVisible());
    }

    @Test
    public void anotherRegionChangesTheList() throws Exception
    {
        giveFix(TAMPA[0], TAMPA[1]);
        SpeciesActivity activity = open();
        waitForRows(activity);
        assertTrue(names(activity).contains("Grouper, gag"));

        ((Toolbar) activity.findViewById(R.id.speciesToolbar)).getMenu().performIdentifierAction(R.id.action_regulation_location, 0);
        // Robolectric records a started activity instead of launching it, so the test builds
        // SpeciesRegLocActivity itself from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        SpeciesRegLocActivity regLoc = Robolectric.buildActivity(SpeciesRegLocActivity.class, started).setup().get();
        TextView region = regLoc.findViewById(R.id.tvRegLocRegion);
        // The region label first shows the region of the current fix (Tampa).
        waitFor(() -> region.getText().toString().equals("Florida Gulf coast"));

        tapMap(regLoc, MIAMI[0], MIAMI[1]);
        // Save is clicked only after the label shows the new region and the button is enabled, so
        // the save carries the Miami region.
        waitFor(() -> region.getText().toString().equals("Florida Atlantic coast") && regLoc.findViewById(R.id.btnRegLocSave).isEnabled());
        regLoc.findViewById(R.id.btnRegLocSave).performClick();
        assertTrue(regLoc.isFinishing());

        // The still-open species list must follow the saved location: "Sailfish" appears and the
        // Gulf-only "Grouper, gag" disappears, which shows the list is replaced rather than
        // merged.
        waitFor(() -> names(activity).contains("Sailfish"));
        assertFalse(names(activity).contains("Grouper, gag"));
    }

    @Test
    public void aFixOutsideEveryRegionHasNoSpecies() throws Exception
    {
        // A point far from both Florida regions used above.
        giveFix(37.806, -122.465);
        SpeciesActivity activity = open();
        // A regulation location is still stored for such a fix, but it has no region id; the list
        // is expected to turn that into its "not available" message.
        FP_RegulationLocation location = component().regulationLocationRepository().getRegulationLocation();
        assertNotNull(location);
        assertNull(location.getRegionId());
        waitFor(() -> texts(list(activity).requireView()).contains("Species are not available for this location."));
        assertTrue(names(activity).isEmpty());
    }

    /** The device's GPS has this fix, and the location permission is granted. */
    static void giveFix(double lat, double lon)
    {
        // Granting both location permissions on the shadow application lets the app read the
        // location without a permission dialog.
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // The app reads this as the GPS provider's last known location through the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static SpeciesActivity open() throws Exception
    {
        // The intent carries the "source" extra with "deeplink", as the route described above
        // supplies it.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SpeciesActivity.class).putExtra("source", "deeplink");
        SpeciesActivity activity = Robolectric.buildActivity(SpeciesActivity.class, intent).setup().get();
        // Returns only after the app's singleton repository holds a regulation location, so
        // callers can rely on it being non-null.
        waitFor(() -> component().regulationLocationRepository().getRegulationLocation() != null);
        return activity;
    }

    /**
     * Waits until the species list has its species rows for the regulation location, laid out
     * (before the fetch the list holds only its message rows).
     */
    static void waitForRows(SpeciesActivity activity) throws Exception
    {
        waitFor(() -> {
            RecyclerView rows = list(activity).requireView().findViewById(R.id.speciesList);
            // Without a measure and layout pass the RecyclerView binds no view holders, so
            // position 0 would stay null even after the species have arrived.
            layout(rows);
            return !names(activity).isEmpty() && rows.findViewHolderForAdapterPosition(0) != null;
        });
    }

    /** Runs the main looper, and lets the server answer, until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws Exception
    {
        // The deadline uses wall-clock time, so a condition that never holds fails the test with
        // "timed out" after 10 seconds instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The looper is idled before every check, so queued UI work runs before the condition
            // is evaluated, including on the first pass.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short real sleep gives the server's threads time to answer between rounds.
            Thread.sleep(10);
        }
    }

    private static Fragment list(SpeciesActivity activity)
    {
        // Looks the fragment up by the tag exposed by SpeciesListFragment's companion.
        return activity.getSupportFragmentManager().findFragmentByTag(SpeciesListFragment.Companion.getTag());
    }

    private static List<String> names(SpeciesActivity activity)
    {
        RecyclerView rows = list(activity).requireView().findViewById(R.id.speciesList);
        List<String> names = new ArrayList<>();
        // This reads the adapter's submitted list, not the laid-out rows, so it works before any
        // layout pass.
        for (FavouritesState item : ((SpeciesListAdapter) rows.getAdapter()).getCurrentList()) {
            // Only FavouritesState.Specie entries count; message rows are skipped, so an empty
            // result means that no species are listed.
            if (item instanceof FavouritesState.Specie) names.add(((FavouritesState.Specie) item).getData().getList_name());
        }
        return names;
    }

    /** The user moves the map to the place and taps it there. */
    private static void tapMap(SpeciesRegLocActivity activity, double lat, double lon)
    {
        // The MapView is the first child of the map container.
        MapView map = (MapView) ((ViewGroup) activity.findViewById(R.id.regLocMapContainer)).getChildAt(0);
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon))));
        // Idling runs the getMapAsync callback, so the camera is on the place before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The tap goes to the centre of the view, which after moveCamera is the requested point.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up event at the same point, 50 ms apart, make one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> texts(View view)
    {
        List<String> out = new ArrayList<>();
        // Views that are INVISIBLE or GONE are skipped together with their children, so hidden
        // text never counts, for example a message row that is hidden.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static DaggerAppComponent.SingletonC component()
    {
        // The application context is cast to Hilt's GeneratedComponentManager to reach the
        // generated singleton component, which exposes the repository accessor.
        return (DaggerAppComponent.SingletonC) ((GeneratedComponentManager<?>) ApplicationProvider.getApplicationContext()).generatedComponent();
    }

    private static void layout(View view)
    {
        // A fixed 1080×4000 px exact size gives the list enough height to lay out and bind the
        // rows that the tests touch.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
