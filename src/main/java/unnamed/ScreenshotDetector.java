/*
 * Reports screenshots taken on API 34 and later as a "screenshot" analytics event that names the
 * screen in view. onStart registers the screen-capture callback built in the constructor, and
 * onStop unregisters it, so captures are only heard between the two calls. Each capture is
 * debounced and dropped unless the host is at least resumed. It is then named by
 * getCurrentScreenName, which tries in turn a showing dialog fragment, a visible fragment inside
 * an open drawer, the last visible fragment not hidden in a closed drawer, the map's location
 * bottom sheet, and finally the activity class.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.custom_bottomsheet.FP_LocationDetailsBottomSheet;
import com.melvenix.fishingpoints.Maps;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ScreenshotDetector implements DefaultLifecycleObserver {

    @NotNull
    private final Activity activity;

    @NotNull
    private final LoggingRepository sink;

    @NotNull
    private final AnalyticsManager analytics;
    /**
     * Minimum gap between logged captures: a capture counts only if more than this many
     * milliseconds have passed since the last accepted one.
     */
    private final long debounceMillis;
    /**
     * Time of the last capture that passed the debounce; it starts at 0, so the first capture
     * passes.
     */
    private long lastCheckMillis;

    /**
     * Stays null below API 34, where the lifecycle methods skip registration entirely.
     */
    @Nullable
    private Activity.ScreenCaptureCallback screenCaptureCallback;

    public ScreenshotDetector(@NotNull Activity activity, @NotNull LoggingRepository sink, @NotNull AnalyticsManager analytics) {
        this.activity = activity;
        this.sink = sink;
        this.analytics = analytics;
        this.debounceMillis = 1000L;

        if (Build.VERSION.SDK_INT >= 34) {
            // Debounced; a capture is only logged while the host is at least resumed
            screenCaptureCallback = () -> {
                long now = System.currentTimeMillis();
                // Example: captures at t=5000 and t=5800 are 800 apart, which is not over 1000, so
                // the second is dropped; a third at t=6100 is 1100 after the first and is
                // accepted. The timestamp is stored before the resumed check, so a capture dropped
                // for lifecycle reasons still starts a new window.
                if (now - this.lastCheckMillis > this.debounceMillis) {
                    this.lastCheckMillis = now;
                    final FragmentActivity host = getHostActivity();
                    if (host != null) {
                        final Lifecycle lifecycle = host.getLifecycle();
                        if (lifecycle != null) {
                            Lifecycle.State state = lifecycle.getCurrentState();
                            if (state != null && state.isAtLeast(Lifecycle.State.RESUMED)) {
                                this.logScreenshot(this.getCurrentScreenName());
                            }
                        }
                    }
                }
            };
        }
    }

    @NotNull
    public final String getCurrentScreenName() {
        // Returns "Unknown" when the activity is not a FragmentActivity or has no fragment
        // manager, since fragments can't be inspected then.
        FragmentActivity host = getHostActivity();
        if (host != null) {
            FragmentManager fm = host.getSupportFragmentManager();
            if (fm != null) {
                List<Fragment> fragments;
                fragments = fm.getFragments();
                // A showing dialog is checked first, ahead of every other candidate.
                DialogFragment dialog = findResumedDialogFragment(fragments);
                if (dialog != null) {
                    return dialog.getClass().getSimpleName();
                }

                View decorView = activity.getWindow().getDecorView();
                DrawerLayout drawerLayout = findDrawerLayout(decorView);

                if (drawerLayout != null) {
                    fragments = fm.getFragments();
                    Fragment fragment;
                    fragment = findVisibleFragmentInDrawer(fragments, drawerLayout);
                    if (fragment != null) {
                        return fragment.getClass().getSimpleName();
                    }
                }

                // Runs even when no DrawerLayout exists; a null layout makes the closed-drawer
                // test pass for every visible fragment.
                fragments = fm.getFragments();
                Fragment fragment;
                fragment = findFragmentOutsideDrawer(fragments, drawerLayout);
                if (fragment != null) {
                    return fragment.getClass().getSimpleName();
                }

                // Reached only when no fragment matched; the location sheet is a view found by id,
                // not an entry in the fragment list.
                String bottomSheet = getBottomSheetName();
                if (bottomSheet != null) {
                    return bottomSheet;
                }

                return activity.getClass().getSimpleName();
            }
        }
        return "Unknown";
    }


    /* -----------------------------------------------------------------
     *  Dialog-fragments
     * ----------------------------------------------------------------- */
    @Nullable
    private DialogFragment findResumedDialogFragment(@NotNull List<? extends Fragment> fragments) {
        // Returns the first DialogFragment, in FragmentManager order, that is resumed and whose
        // Dialog is currently showing. A resumed fragment with a dismissed or absent dialog is
        // skipped.
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        for (DialogFragment dialog : dialogs) {
            if (!dialog.isResumed()) {
                continue;
            }
            Dialog shownDialog = dialog.getDialog();
            if (shownDialog != null && shownDialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }


    /* -----------------------------------------------------------------
     *  Drawer helpers
     * ----------------------------------------------------------------- */
    @Nullable
    private DrawerLayout findDrawerLayout(@NotNull View view) {
        // Depth-first search in child order, starting with the view itself; it returns the first
        // DrawerLayout met, so a drawer nested deeper or later in the tree is never returned.
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                DrawerLayout result = findDrawerLayout(child);
                if (result != null) return result;
            }
        }
        return null;
    }

    @Nullable
    private View findDrawerByGravity(@NotNull DrawerLayout layout, int gravity) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            DrawerLayout.LayoutParams param = lp instanceof DrawerLayout.LayoutParams ? (DrawerLayout.LayoutParams) lp : null;
            // Both sides are resolved to absolute gravity using the layout's direction, so asking
            // for START matches a child declared LEFT in a left-to-right layout and RIGHT in a
            // right-to-left one.
            if (param != null && Gravity.getAbsoluteGravity(param.gravity, layout.getLayoutDirection())
                    == Gravity.getAbsoluteGravity(gravity, layout.getLayoutDirection())) {
                return child;
            }
        }
        return null;
    }

    @Nullable
    private Integer getOpenDrawerGravity(@NotNull DrawerLayout drawer) {
        // START is tested before END, so if both drawers are open the start drawer is reported.
        if (drawer.isDrawerOpen(GravityCompat.START)) return GravityCompat.START;
        if (drawer.isDrawerOpen(GravityCompat.END)) return GravityCompat.END;
        return null;
    }

    @Nullable
    private Fragment findVisibleFragmentInDrawer(@NotNull List<? extends Fragment> fragments,
                                                 @NotNull DrawerLayout drawerLayout) {
        Integer gravity = getOpenDrawerGravity(drawerLayout);
        if (gravity == null) return null;

        View drawerView = findDrawerByGravity(drawerLayout, gravity);
        if (drawerView == null) return null;

        // Takes the first visible fragment, in list order, whose view lies inside the open
        // drawer's child view.
        for (Fragment fragment : fragments) {
            if (isFragmentVisible(fragment) && isDescendantOf(fragment.getView(), drawerView)) {
                return fragment;
            }
        }
        return null;
    }

    /* -----------------------------------------------------------------
     *  Fragments outside closed drawers
     * ----------------------------------------------------------------- */
    @Nullable
    private Fragment findFragmentOutsideDrawer(@NotNull List<? extends Fragment> fragments,
                                               @Nullable DrawerLayout drawerLayout) {
        // Scans from the end of the FragmentManager list, so the last listed visible fragment wins
        // over earlier ones.
        for (Fragment fragment : CollectionsKt.reversed(fragments)) {
            if (isFragmentVisible(fragment) && !isViewInClosedDrawer(fragment.getView(), drawerLayout)) {
                return fragment;
            }
        }
        return null;
    }

    private boolean isFragmentVisible(@NotNull Fragment fragment) {
        // A non-null view is also required, because the drawer checks walk up from that view.
        return fragment.isAdded() && fragment.isVisible() && fragment.getView() != null;
    }

    private boolean isViewInClosedDrawer(@Nullable View view, @Nullable DrawerLayout drawerLayout) {
        if (view == null || drawerLayout == null) return false;
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            DrawerLayout.LayoutParams param = lp instanceof DrawerLayout.LayoutParams ? (DrawerLayout.LayoutParams) lp : null;
            // Children with any gravity other than NO_GRAVITY are treated as drawers. The first
            // such drawer that contains the view decides the answer: true when that drawer is
            // closed.
            if (param != null && param.gravity != Gravity.NO_GRAVITY && isDescendantOf(view, child)) {
                return !drawerLayout.isDrawerOpen(child);
            }
        }
        return false;
    }

    /* ---------- Bottom-sheet (FragmentManager list = no match) ---------- */
    @Nullable
    private String getBottomSheetName() {
        // Only a Maps activity is searched for the sheet; any other activity gets null here.
        Maps maps = activity instanceof Maps ? (Maps) activity : null;
        View fpBottomSheet = maps != null ? maps.findViewById(R.id.locationDetailsBottomSheet) : null;

        if (fpBottomSheet instanceof FP_LocationDetailsBottomSheet) {
            FP_LocationDetailsBottomSheet sheet = (FP_LocationDetailsBottomSheet) fpBottomSheet;
            // Expanded is checked first, so a fully expanded sheet gets the full-screen label
            // rather than the plain one.
            if (sheet.isSheetExpanded()) return "LocationDetailsBottomSheet full screen";
            if (sheet.isSheetShown()) return "LocationDetailsBottomSheet";
        }
        return null;
    }

    /* -----------------------------------------------------------------
     *  Screen-capture detector
     * ----------------------------------------------------------------- */

    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NotNull LifecycleOwner owner) {
        if (Build.VERSION.SDK_INT >= 34) {
            Activity.ScreenCaptureCallback callback = screenCaptureCallback;
            if (callback != null) {
                // Registers with the main executor, so the callback and its fragment lookups run
                // on the main thread. Any exception from registering is swallowed, and detection
                // then stays off.
                try {
                    activity.registerScreenCaptureCallback(
                            activity.getMainExecutor(),
                            callback
                    );
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onResume(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NotNull LifecycleOwner owner) {
        // Unregisters the same callback instance that onStart registered, so a stopped activity
        // reports no captures.
        if (Build.VERSION.SDK_INT >= 34) {
            Activity.ScreenCaptureCallback callback = screenCaptureCallback;
            if (callback != null) {
                try {
                    activity.unregisterScreenCaptureCallback(callback);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Nullable
    private FragmentActivity getHostActivity() {
        // Fragment lookups and the lifecycle check need a FragmentActivity; any other Activity
        // yields null, and callers fall back to "Unknown" or skip logging.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    private boolean isDescendantOf(@Nullable View child, @Nullable View ancestor) {
        if (child == null || ancestor == null) return false;
        // Walks up the parent chain starting from the child itself, so a view counts as its own
        // descendant. The walk ends at the first parent that is not a View.
        Object parent = child;
        while (parent != null) {
            if (parent == ancestor) return true;
            ViewParent vp = ((View) parent).getParent();
            parent = vp instanceof View ? (View) vp : null;
        }
        return false;
    }

    /* -----------------------------------------------------------------
     *  Logging helpers
     * ----------------------------------------------------------------- */
    private void logScreenshot(@NotNull String nameOfScreen) {
        // Sends a "screenshot" event whose payload is built from the key "screen" and the screen
        // name.
        final JSONObject payload = EventLogger.Companion.createSingleObject("screen", nameOfScreen);
        analytics.logEvent("screenshot", payload);
    }
}
