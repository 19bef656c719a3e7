/*
 * Builds the side menu of a drawer layout and turns taps on its entries into section choices for
 * the host activity, which is expected to implement NavigationDrawerCallbacks. onAttach takes the
 * activity as the callback target, onCreate reads first-run flags from default shared preferences,
 * and onCreateView inflates the entries, wires their click listeners and binds location and catch
 * counts from DrawerViewModel. Those counts are shown on their entries and sent as user properties
 * to analytics. A premium entry shows a discount label, recomputed when the view is built and
 * whenever a SaleUpdatedEvent arrives over EventBus, which the fragment joins in onStart and
 * leaves in onDestroy.
 */
package com.melvenix.fishingpoints.ui_fragments;

import settings.AppSettings;
import settings.PremiumInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.drawer.DrawerViewModel;
import com.melvenix.icontextview.IconTextView;

import events.LocationsUpdatedEvent;
import events.ProductsUpdatedEvent;
import events.SaleUpdatedEvent;
import events.SettingsUpdatedEvent;
import events.StickyEvent;

import tracking.EventBuilder;
import tracking.Tracker;

import premium.PremiumTextProvider;

import analytics.Analytics;
import utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drawer open and close notifications are forwarded to the host callbacks; slide and state changes
 * are ignored.
 */
public class NavigationDrawerFragment2 extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener
{
    /**
     * Host activity cast in onAttach; it stays null if the activity does not implement the
     * interface and is cleared in onDetach, so the premium and drawer-event paths check it before
     * use.
     */
    private NavigationDrawerCallbacks callbacks;
    /**
     * Set in onCreateView from the parent of the container; null until then, so every close path
     * checks it.
     */
    private DrawerLayout drawerLayout;

    /**
     * drawerLearned and forceNewSettings mirror preference flags loaded in onCreate; wasRestored
     * is set when the fragment is recreated from saved state.
     */
    private boolean wasRestored, drawerLearned, forceNewSettings;
    /**
     * Premium status source, built in onAttach and built again lazily in refreshSaleState if it is
     * still null.
     */
    AppSettings premiumStatus;

    private int selectedSection = 0;
    /**
     * saleShown records whether the discount label is currently displayed and is sent with the
     * premium click analytics event.
     */
    boolean saleEnabled = false, saleShown = false;

    private IconTextView itvLocations, itvCatches, itvFishActivity, itvMarine, itvTides, itvWeather, itvSolunar, itvSettings, itvAbout, itvPremium;
    private ImageView ivPremiumArrow;
    private View vPremiumDivider;

    /**
     * Time in ms of the last Firebase send of the catches property; -1 means nothing has been sent
     * yet, which forces the first send.
     */
    private long lastCatchesAnalytics = -1;
    private long lastLocationsAnalytics = -1;

    /**
     * Contract for the host activity; section numbers run 0 to 8 in the order the entries are
     * wired in onCreateView, and subSection is -1 when an entry has none.
     */
    public interface NavigationDrawerCallbacks
    {
        void onSectionSelected(int section, int subSection);

        void onMenuClosed();

        void onMenuOpened();

        void onPremiumClicked(String type);
    }


    /**
     * Opens a section with no sub-section, passing -1.
     */
    private void selectSection(int section)
    {
        openSection(section, false, -1);
    }

    /**
     * Notifies the host first, then closes the drawer without animation one second later through a
     * Handler on the calling thread's looper, so the host starts switching content before the menu
     * disappears; i is passed through as the sub-section.
     */
    private void openSection(int section, boolean delay, int i)
    {
        callbacks.onSectionSelected(section, i);

        if (drawerLayout != null)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    drawerLayout.closeDrawer(Gravity.START, false);
                }
            }, 1000);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    /**
     * Reached through super.onAttach(Context); a host that does not implement the callbacks leaves
     * callbacks null instead of failing here.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            callbacks = (NavigationDrawerCallbacks) activity;
        }
        catch (ClassCastException e)
        {
        }

        premiumStatus = new AppSettings(activity);
    }


    /**
     * Shows the catch count on its entry and reports it to Firebase and to Tracker; Firebase is
     * throttled, Tracker gets every call. Example: after a Firebase send at time t, further sends
     * wait until now minus t exceeds 3,600,000 ms (one hour), while an update 30 minutes later
     * still reaches Tracker.
     */
    private void updateCatchesCount(Integer integer)
    {
        if (itvCatches != null)
        {
            itvCatches.setExtraText(Integer.toString(integer));
        }

        // -1 marks never sent; otherwise the gap must exceed one hour and the fragment must be
        // attached.
        if (lastCatchesAnalytics == -1 || ((System.currentTimeMillis() - lastCatchesAnalytics) > 3_600_000L && getActivity() != null))
        {
            FirebaseAnalytics.getInstance(getActivity()).setUserProperty("catches", Integer.toString(integer));
            lastCatchesAnalytics = System.currentTimeMillis();
        }

        // analytics
        EventBuilder eBuilderNL = new EventBuilder().set("catches count", integer);
        Tracker.getInstance().setUserProperties(eBuilderNL);
    }

    /**
     * Same pattern as updateCatchesCount for the locations entry, with its own timestamp so the
     * two throttles run independently.
     */
    private void updateLocationsCount(Integer integer)
    {
        if (itvLocations != null)
        {
            itvLocations.setExtraText(Integer.toString(integer));
        }

        if (lastLocationsAnalytics == -1 || ((System.currentTimeMillis() - lastLocationsAnalytics) > 3_600_000L && getActivity() != null))
        {
            FirebaseAnalytics.getInstance(getActivity()).setUserProperty("locations", Integer.toString(integer));
            lastLocationsAnalytics = System.currentTimeMillis();
        }

        // analytics
        EventBuilder eBuilderNL = new EventBuilder().set("location count", integer);
        Tracker.getInstance().setUserProperties(eBuilderNL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the view is returned and the fragment manager adds it
        // to the container.
        RelativeLayout rv = (RelativeLayout) inflater.inflate(R.layout.fragment_navigation_drawer2, container, false);
        // The drawer's container is a child of the screen's drawer layout.
        drawerLayout = (DrawerLayout) container.getParent();

        itvLocations = rv.findViewById(R.id.itvLocations);
        itvCatches = rv.findViewById(R.id.itvCatches);
        itvFishActivity = rv.findViewById(R.id.itvFishActivity);
        itvMarine = rv.findViewById(R.id.itvMarine);
        itvTides = rv.findViewById(R.id.itvTides);
        itvWeather = rv.findViewById(R.id.itvWeather);
        itvSolunar = rv.findViewById(R.id.itvSolunar);
        itvSettings = rv.findViewById(R.id.itvSettings);
        itvAbout = rv.findViewById(R.id.itvAbout);
        itvPremium = rv.findViewById(R.id.itvPremium);
        ivPremiumArrow = rv.findViewById(R.id.ivPremiumArrowRight);
        vPremiumDivider = rv.findViewById(R.id.vPremiumDivider);

        // The premium title and gradient are set only while attached; the title text comes from
        // PremiumTextProvider after load().
        if (getActivity() != null)
        {
            PremiumTextProvider ptpProvider = new PremiumTextProvider(getActivity());
            ptpProvider.load();
            itvPremium.setText(ptpProvider.getTitle(getResources()));
            ivPremiumArrow.setVisibility(View.VISIBLE);

            // Both branches apply the same gradient drawable; only the setter differs.
            if (AppUtils.isTablet())
            {
                itvPremium.setBackground(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.drawer_premium_yellow_gradient));
            }
            else
            {
                itvPremium.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.drawer_premium_yellow_gradient));
            }
        }

        // Header title font loaded from the app's assets.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/exo_semi_bold.ttf");
        TextView tvFP = rv.findViewById(R.id.tvFP);
        tvFP.setTypeface(tf);

        // Sections 0 and 1, locations and catches, have no sub-section.
        itvLocations.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                selectSection(0);
            }
        });

        itvCatches.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                selectSection(1);
            }
        });

        // The remaining content entries pass a sub-section: fish activity 1, marine 5, tides 2,
        // weather 4, solunar 3.
        itvFishActivity.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                openSection(2, true, 1);
            }
        });

        itvMarine.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                openSection(3, true, 5);
            }
        });

        itvTides.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                openSection(4, true, 2);
            }
        });

        itvWeather.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                openSection(5, true, 4);
            }
        });
        itvSolunar.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                openSection(6, true, 3);
            }
        });

        itvSettings.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                selectSection(7);
            }
        });

        itvAbout.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                selectSection(8);
            }
        });

        // Passes an empty type to the host, logs whether the discount label was showing, and
        // closes the drawer the same delayed, unanimated way as openSection.
        itvPremium.setIconTextViewListener(new IconTextView.IconTextViewListener()
        {
            @Override
            public void onClicked()
            {
                if (callbacks != null)
                {
                    callbacks.onPremiumClicked("");
                }

                // analytics
                Analytics.logEvent("drawer click", Analytics.buildProperties(new String[]{"target", "sale"},
                        new Object[]{"premium", saleShown}));

                if (drawerLayout != null)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            drawerLayout.closeDrawer(Gravity.START, false);
                        }
                    }, 1000);
                }
            }
        });

        // Runs after itvPremium is found, so refreshSaleState's null check lets it apply the
        // label.
        refreshSaleState();

        // model-related
        DrawerViewModel viewModel = new ViewModelProvider(this, new DrawerViewModel.Factory(getActivity().getApplication())).get(DrawerViewModel.class);

        // Current counts are applied straight away; the LiveData observers below may deliver them
        // again once the view lifecycle starts, which only repeats the same text and the throttled
        // sends.
        updateLocationsCount(viewModel.getLocationsCount());
        updateCatchesCount(viewModel.getCatchesCount());

        // observe model events
        viewModel.locationsCountData().observe(getViewLifecycleOwner(), new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                updateLocationsCount(integer);
            }
        });

        viewModel.catchesCountData().observe(getViewLifecycleOwner(), new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                updateCatchesCount(integer);
            }
        });

        return rv;
    }

    /**
     * Publishes the flag as an analytics super property and user property, then shows the -30%
     * label and hides the arrow when the flag or saleEnabled is true, otherwise clears the label.
     * The parameter carries the combined premium check from refreshSaleState, not only a purchase.
     */
    private void applySaleState(boolean isBoughtPremium)
    {
        Analytics.setSuperProperty("sale", isBoughtPremium);
        Analytics.setUserProperty(getActivity(), "sale", isBoughtPremium);

        if (isBoughtPremium || saleEnabled)
        {
            saleShown = true;
            itvPremium.setExtraText("-30%");
            ivPremiumArrow.setVisibility(View.GONE);
        }
        else
        {
            saleShown = false;
            itvPremium.setExtraText("");
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
    }

    /**
     * The first open stores navigation_drawer_learned once; while forceNewSettings is set, each
     * open writes settings_forc_new as false.
     */
    @Override
    public void onDrawerOpened(View drawerView)
    {
        if (!drawerLearned)
        {
            drawerLearned = true;
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        if (forceNewSettings)
        {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("settings_forc_new", false).apply();
        }

        if (callbacks != null)
        {
            callbacks.onMenuOpened();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        if (callbacks != null)
        {
            callbacks.onMenuClosed();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {
    }

    /**
     * Reads the drawer flags before the view is built. settings_forc_new defaults to true, but
     * with a session count of 0 or 1 it is forced to false and written back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        drawerLearned = prefs.getBoolean("navigation_drawer_learned", false);
        forceNewSettings = prefs.getBoolean("settings_forc_new", true);
        int sessionCount = prefs.getInt("settings_session_count", 0);
        if (sessionCount <= 1)
        {
            forceNewSettings = false;
            prefs.edit().putBoolean("settings_forc_new", false).apply();
        }

        if (savedInstanceState != null)
        {
            wasRestored = true;
        }
    }

    /** The user's premium state changed: the premium entry shows it. */
    public void updatePremiumState()
    {
        refreshSaleState();
    }

    /**
     * Does nothing until the fragment is attached and the view exists. The flag passed on is true
     * if any one of bought premium, active premium setting, trial or subscription holds.
     */
    public void refreshSaleState()
    {
        if (getActivity() != null && itvPremium != null)
        {
            if (premiumStatus == null)
            {
                premiumStatus = new AppSettings(getActivity());
            }

            PremiumInfo pi = new PremiumInfo(getActivity());
            applySaleState(pi.hasBoughtPremium() || premiumStatus.isPremiumActive() || pi.isPremiumTrial() || pi.hasSubscription());
        }
    }


    /**
     * These empty handlers receive their events on the main thread but change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsUpdatedEvent settingsUpdatedEvent)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsUpdatedEvent locationsUpdatedEvent)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProductsUpdatedEvent productsUpdatedEvent)
    {
    }

    /**
     * Sale changes re-run the premium check on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaleUpdatedEvent saleUpdatedEvent)
    {
        refreshSaleState();
    }

    /**
     * Drops the event from EventBus's sticky store when it is the one held there, so later
     * subscribers are not handed it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickyEvent stickyEvent)
    {
        EventBus.getDefault().removeStickyEvent(stickyEvent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Registration lasts across onStop, so events keep arriving while stopped; it ends only
        // here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cleared so no host method is called after detach.
        callbacks = null;
    }

    @Override
    public void onClick(View view)
    {
        // Unlike the section paths, this close is immediate and animated.
        if (drawerLayout != null)
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // EventBus throws if the same subscriber registers twice, and onStart repeats while
        // registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
