package com.melvenix.fishingpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The README's start path on a fresh install: the welcome screen (terms; sign-in is skipped), the
 * intro, the loading screen that prepares the database and routes, the purchase screen it shows a
 * new unpaid user, then the map with its drawer. A second start goes from the welcome screen
 * straight through the loading screen to the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartChainTest {

    @Test
    public void freshInstallReachesTheMapAndASecondStartGoesStraightThere() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // Welcome: the terms text links the terms and the privacy policy.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        TextView terms = welcome.findViewById(R.id.welcomeTV2);
        assertTrue(terms.getText().toString().contains(context.getString(R.string.tandc)));
        assertTrue(terms.getText().toString().contains(context.getString(R.string.privacypolicy)));

        // Accepting starts sign-in, which the user leaves (the FirebaseUI stand-in answers
        // "cancelled"): the app goes on without an account.
        welcome.findViewById(R.id.btVB).performClick();
        Intent next = waitForStart(welcome);
        assertEquals(IntroActivity006.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Intro: on the last page the start button finishes the intro.
        IntroActivity006 intro = Robolectric.buildActivity(IntroActivity006.class, next).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        intro.findViewById(R.id.bNext).performClick();
        next = waitForStart(intro);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PS", next.getStringExtra("DEST"));

        // Loading: prepares the database, signs the user in anonymously (sign-in was skipped), then
        // shows the unpaid user the purchase offer.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        next = waitForStart(loading);
        assertEquals(account.PurchaseRouter.activityClass().getName(), next.getComponent().getClassName());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isAnonymous());
        assertFalse(user.getUid().isEmpty());
        assertFalse(((AppClass) context).isPremium());

        // Closing the offer returns to the app through the loading screen, which opens the map.
        Activity purchase = Robolectric.buildActivity(account.PurchaseRouter.activityClass().asSubclass(Activity.class), next).setup().get();
        purchase.finish();
        next = waitForStart(purchase);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        next = waitForStart(loading);
        assertMapWithDrawer(next);

        // Second start: the terms are accepted, so the welcome screen forwards at once and the
        // loading screen routes straight to the map.
        welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        next = waitForStart(welcome);
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("LAUNCH", false));
        loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        next = waitForStart(loading);
        assertMapWithDrawer(next);
    }

    private static void assertMapWithDrawer(Intent intent) {
        assertEquals(Maps.class.getName(), intent.getComponent().getClassName());
        Maps maps = Robolectric.buildActivity(Maps.class, intent).setup().get();
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        assertNotNull(maps.findViewById(R.id.navigation_drawer));
        // Without animation: under Robolectric nothing is drawn, and the drawer's slide
        // (ViewDragHelper, advanced from computeScroll while drawing) never moves.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Runs the main looper (and lets background work post to it) until the activity starts another. */
    static Intent waitForStart(Activity activity) {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
