/*
 * Runs the sun and moon forecast screen. A ViewPager of days is fed by a SolunarPagerAdapter, with
 * a CalendarTabAdapter tab strip, a month title view, and a floating button that opens a
 * date-picker dialog. onCreate wires these parts together in a fixed order. Afterwards the page
 * adapter, the tabs and the dialog report back through listener callbacks such as onDateSet,
 * onDayDataLoaded, onMonthTitleChanged and moveToPosition. The button is hidden whenever the
 * current page is locked and premium is off; this rule is re-checked on page selection, on adapter
 * change and on ForecastUpdateEvent. A connectivity receiver is active between onResume and
 * onPause, and whether the screen came from a widget is kept for analytics across recreation.
 */
package com.melvenix.fishingpoints;

import events.ChartManagerOpenEvent;
import events.DataEvent;
import events.ForecastUpdateEvent;
import events.TabSwitchEvent;

import offers.OfferType.CalendarListener;
import offers.OfferType.OfferKind;
import billing.ScreenPrompt;
import dialogs.FishingForecastFragment;
import drawer.DrawerMenu;
import helpers.ScreenNotice;
import helpers.SettingsHelper;
import offers.OfferDialogs;
import prompts.PromptScheduler;
import solunar.SolunarPagerAdapter;
import unnamed.BaseCalendarDialogFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.custom.FP_FixViewPager;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.forecasts.solunar.ui.SolunarCalendarFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SunMoonActivity extends BaseForecastActivity implements CalendarListener, SolunarPagerAdapter.Listener, BaseCalendarDialogFragment.OnDateSetListener
{
    Toolbar toolbar;
    /**
     * Holds the tab strip's CalendarTabAdapter. It is a different object from the page adapter
     * returned by getPagerAdapter().
     */
    com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter pagerAdapter;
    CalendarTabLayout tabLayout;
    FP_FixViewPager viewPager;
    FloatingActionButton fab;

    /**
     * Created in onCreate and registered only between onResume and onPause.
     */
    BroadcastReceiver networkBR;

    /**
     * After recreation this is found again by the tag "CALENDAR DIALOG" and re-linked in onCreate.
     */
    SolunarCalendarFragment calDialog;
    /**
     * Set to true by each subscription, purchase and preference callback below.
     */
    boolean bSettingsChanged = false;

    private RelativeLayout rlRoot;
    /**
     * Becomes true on the first DataEvent and stays true.
     */
    boolean bGotData = false;
    /**
     * True when the screen was opened from a widget. It is saved under "from_widg" and cleared by
     * onResetToToday.
     */
    boolean bFromWidt = false;

    /**
     * Sticky delivery means an update posted before this activity subscribed still arrives. The
     * button rule here is the same as in onPageSelected and onAdapterChanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ForecastUpdateEvent event)
    {
        if (fab != null && getPagerAdapter() != null)
        {
            if(getPagerAdapter().isLocked() && !isPremiumEnabled())
            {
                fab.setVisibility(View.GONE);
            }
            else
            {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartManagerOpenEvent event)
    {
        SettingsHelper settingsHelper = new SettingsHelper(this);
        settingsHelper.load();
        // With premium or a trial, the chart dialog is shown; the tag lookup stops a second copy
        // from opening. Otherwise the offer dialog opens with a slide-in transition.
        if (settingsHelper.hasPremium() || settingsHelper.hasTrial())
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FishingForecastFragment solunarDialogFragment = (FishingForecastFragment) fragmentManager.findFragmentByTag(FishingForecastFragment.Companion.getFragmentTag());
            if (solunarDialogFragment == null)
            {
                solunarDialogFragment = FishingForecastFragment.Companion.newInstance("Sun Moon", null, OfferKind.Solunar);
                solunarDialogFragment.show(getSupportFragmentManager(), FishingForecastFragment.Companion.getFragmentTag());
            }
        }
        else
        {
            OfferDialogs.Companion.show(launcher, this, "Sun Moon", null, OfferKind.Solunar, null, false, null, null, null);
            overridePendingTransition(R.anim.slide_from_right, R.anim.fade_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataEvent aiEvent)
    {
        if (!bGotData)
        {
            bGotData = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabSwitchEvent event)
    {
        // Opens settings with the same arguments, 3 and false, as the settings menu item.
        super.openSettings(3, false);
    }


    private boolean isPremiumEnabled()
    {
        boolean bPremiumEnabled = ((AppClass) getApplication()).isPremium();
        return bPremiumEnabled;
    }

    private void animateFab(boolean hide, boolean bounce)
    {
        // Clears any listener left from an earlier animation. A bounce delays the start by 400 ms.
        // Hiding scales the button to 0 and showing scales it to 1, each over 300 ms.
        fab.animate().setListener(null).setInterpolator(new DecelerateInterpolator()).
                setStartDelay(bounce ? 400 : 0).
                setDuration(300).
                scaleX(hide ? 0 : 1).
                scaleY(hide ? 0 : 1).start();
    }

    private void trackEvent(String category, String action, String label)
    {
        AppClass application = (AppClass) getApplication();
        Tracker tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.setSection(DrawerMenu.Section.SOLUNAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sunmoon);
        initContent();

        Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("Sun & Moon");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_sunmoon);

        // The offset passed to CalendarTabAdapter is 11 when the layout contains a dateview and 7
        // otherwise.
        int iCalendarOffset = 7;
        if (findViewById(R.id.dateview) != null)
        {
            iCalendarOffset = 11;
        }

        setDrawerEnabled(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setupNavigation();

        viewPager = (FP_FixViewPager) findViewById(R.id.viewpager);
        tabLayout = (CalendarTabLayout) findViewById(R.id.basetabs);
        setPagerAdapter(new SolunarPagerAdapter(this, forecastSource, analytics, getSupportFragmentManager(), this));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCalendarDialog();
            }
        });

        if (savedInstanceState != null)
            bFromWidt = savedInstanceState.getBoolean("from_widg");



        // Converts 4 dp to pixels for the gap between pages; for example, at a density of 2.0 this
        // gives 8 px.
        final int iMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());

        // The button starts at scale 0 but visible, so the first layout pass can grow it into
        // view. The listener removes itself, so it runs only once, and it does nothing if the
        // activity has already been destroyed.
        fab.setScaleY(0.0f);
        fab.setScaleX(0.0f);
        fab.setVisibility(View.VISIBLE);

        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (isDestroyed()) return;

                fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animateFab(false, true);
            }

        });

        viewPager.setAdapter(getPagerAdapter());
        viewPager.setPageMargin(iMargin);
        viewPager.setOffscreenPageLimit(1);

        // Built after the page adapter is attached to the pager; init() and the tab setup then run
        // on that adapter.
        pagerAdapter = new com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabAdapter(this, viewPager, iCalendarOffset);
        pagerAdapter.setData(null);
        getPagerAdapter().init();
        tabLayout.setUpWithAdapter(pagerAdapter);


        viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
        // The page change listener is added only after this point, so setting today's page does
        // not reach selectPage. The adapter is therefore told the position directly.
        getPagerAdapter().setCurrentPosition(viewPager.getCurrentItem());


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                if (getPagerAdapter() != null)
                {
                    getPagerAdapter().selectPage(position);

                    if(fab != null)
                    {
                        if(getPagerAdapter().isLocked() && !isPremiumEnabled())
                        {
                            fab.setVisibility(View.GONE);
                        }
                        else
                        {
                            fab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // The adapter is notified only once scrolling has settled, not on every frame.
                if (state == ViewPager.SCROLL_STATE_IDLE && getPagerAdapter() != null)
                    getPagerAdapter().onScrollIdle(viewPager.getCurrentItem());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
        });


        AppMonitor.register(this);
        AppMonitor.refresh();

        networkBR = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Lets the page adapter react to network changes, for example by retrying a load.
                if (getPagerAdapter() != null)
                    getPagerAdapter().onConnectivityChanged();
            }

        };


        setMonthView((FP_ForecastMonthView) findViewById(R.id.range_month_view));
        // The month title starts from the page shown at launch, which is today.
        getMonthView().setText(getPagerAdapter().getMonthTitle(viewPager.getCurrentItem()));
        getMonthView().applyLightStyle();

        calDialog = (SolunarCalendarFragment) getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG");
        // After recreation, a calendar dialog that is still open gets this activity back as its
        // listener and receives the current selection again.
        if (calDialog != null)
        {
            calDialog.setListener(this);
            if (getPagerAdapter() != null && getPagerAdapter().hasSelection())
            {
                calDialog.setLatLng(getPagerAdapter().getSelectionStart(), getPagerAdapter().getSelectionEnd());
                calDialog.setTimeToSelectedDate();
            }
        }


        // A widget launch is tracked as an event and as the source. Other launches use the
        // "source" extra, or "drawer" if it is missing, and only those launches show the screen
        // prompt and the notice.
        if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("widget"))
        {
            trackEvent("sun moon", "opened", "widget");
            bFromWidt = true;
        }

        if (bFromWidt)
        {
            trackSource("widget");
        }
        else
        {
            if (getIntent() != null && getIntent().hasExtra("source"))
                trackSource(getIntent().getStringExtra("source"));
            else
                trackSource("drawer");

            ScreenPrompt prompt = new ScreenPrompt(this);
            prompt.show(this, "Sun Moon", PromptScheduler.Screen.SOLUNAR, launcher);

            ScreenNotice wiR = new ScreenNotice(this);
            wiR.show(this, "Sun Moon", PromptScheduler.Screen.SOLUNAR, launcher);

        }

        onViewsReady();
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        if (networkBR != null)
            unregisterReceiver(networkBR);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Re-registered on each resume to match the unregister in onPause.
        registerReceiver(networkBR, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // If the button is still at scale 0, for example because the layout animation never ran,
        // it is grown into view here.
        if (fab != null && fab.getScaleX() == 0.0f && fab.getScaleY() == 0.0f)
        {
            animateFab(false, true);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_widg", bFromWidt);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        PremiumManager.setActive(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppMonitor.unregister(this);
        // Drops the page adapter's listener reference to this activity.
        getPagerAdapter().setListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (getIntent() != null && getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("widget"))
        {
            trackEvent("sun moon", "opened", "widget");
            bFromWidt = true;
            trackSource("widget");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.a_sun_moon, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Both menu items still fall through to super, and super's return value is what
                // gets returned.
                onHomePressed();
                break;
            case R.id.menu_settings:
                super.openSettings(3, false);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubscriptionChanged(boolean bChanged)
    {
        bSettingsChanged = true;
    }

    @Override
    public void onPremiumPurchased(boolean bPremiumPurchased)
    {
        bSettingsChanged = true;

        if (isPremiumEnabled())
        {
            dataManager.onPremiumActivated();
        }
    }

    @Override
    public void onVipPurchased(boolean bVIPPurchased)
    {


        bSettingsChanged = true;
    }

    @Override
    public void onPreferencesChanged(boolean bChanged)
    {


        bSettingsChanged = true;
    }


    @Override
    public void onAdapterChanged()
    {
        if (fab != null && getPagerAdapter() != null)
        {
            if(getPagerAdapter().isLocked() && !isPremiumEnabled())
            {
                fab.setVisibility(View.GONE);
            }
            else
            {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOffline()
    {
        super.onOffline();

        // The offline snackbar and footer are shown only if the footer is not already showing.
        if (getFooterHelper() != null && getFooterHelper().isShown())
            return;

        showBottomSnackbar(Snackbar.make(rlRoot, getString(R.string.string_premium_solunar_offline), Snackbar.LENGTH_INDEFINITE));
        getFooterHelper().show();
    }

    @Override
    public void onOnline()
    {
        super.onOnline();

        if (getFooterHelper() != null)
            getFooterHelper().dismiss();
    }

    @Override
    public void onLoadSucceeded()
    {
        super.onLoadSucceeded();

        if (getLoadingHelper() != null)
            getLoadingHelper().dismiss();
    }

    @Override
    public void onLoadFailed()
    {
        super.onLoadFailed();

        // The failure snackbar and loading notice are shown only if the loading notice is not
        // already showing.
        if (getLoadingHelper() != null && getLoadingHelper().isShown())
            return;

        showTopSnackbar(Snackbar.make(rlRoot, getString(R.string.string_unable_to_load), Snackbar.LENGTH_LONG));
        getLoadingHelper().show();
    }

    @Override
    public void onResetToToday()
    {
        // Moves back to today's page and clears the widget flag.
        if (getPagerAdapter() != null)
            viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());

        bFromWidt = false;
        isPremiumEnabled();
    }

    private void showCalendarDialog()
    {
        // Only one calendar dialog can be open at a time. It is created with the current page's
        // date and the minimum date, limited to the adapter's start and end dates, and given the
        // current selection if there is one.
        if (getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") != null)
            return;

        if (getPagerAdapter() != null && viewPager != null)
        {
            if (getSupportFragmentManager().findFragmentByTag("CALENDAR DIALOG") == null)
            {
                calDialog = SolunarCalendarFragment.newInstance(getPagerAdapter().getDateAt(viewPager.getCurrentItem()), getPagerAdapter().getMinDate());
                calDialog.setListener(this);
                calDialog.setRange(getPagerAdapter().getStartDate(), getPagerAdapter().getEndDate());

                if (getPagerAdapter() != null && getPagerAdapter().hasSelection())
                    calDialog.setLatLng(getPagerAdapter().getSelectionStart(), getPagerAdapter().getSelectionEnd());

                calDialog.show(getSupportFragmentManager(), "CALENDAR DIALOG");
            }
        }
    }

    @Override
    public void onMonthTitleChanged(String date)
    {
        super.onMonthTitleChanged(date);
        if (getMonthView() != null)
            getMonthView().setMonthText(date);
    }

    @Override
    public void reloadData()
    {
        if (getPagerAdapter() != null)
            getPagerAdapter().reload();
    }


    @Override
    public void onDayChanged()
    {
        if (getPagerAdapter() != null)
        {
            // On a new day, the adapter is reset, the pager jumps to the new today, and the tab
            // strip is redrawn.
            getPagerAdapter().reset();
            viewPager.setCurrentItem(getPagerAdapter().getTodayPosition());
        }

        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDayDataLoaded(HashMap hm)
    {
        // The tab strip shows the day data loaded by the page adapter.
        if (pagerAdapter != null)
            pagerAdapter.setData(hm);
    }

    @Override
    public void onLocationSelected(String sID)
    {
        super.onLocationSelected(sID);

        // After a location is chosen, settings opens with its second argument set to true.
        super.openSettings(3, true);
    }

    @Override
    public void onDateSet(long lpos)
    {
        if (getPagerAdapter() == null || viewPager == null)
            return;

        // The adapter maps the picked date value to a page index, and the pager then moves to that
        // page.
        int iPos = getPagerAdapter().getPositionForDate(lpos);
        viewPager.setCurrentItem(iPos);
    }

    @Override
    public void onPurchasesUpdated(boolean bChanged)
    {
        bSettingsChanged = true;
    }

    @Override
    public void moveToPosition(int i)
    {
        super.moveToPosition(i);

        if (viewPager != null)
            viewPager.setCurrentItem(i);
    }

    @Override
    public void finish()
    {
        super.finish();

        // If the screen was not opened from within the app and nothing sits below it in the task,
        // Maps is started.
        if (!isOpenedFromApp())
            if (isTaskRoot())
            {
                Intent toMainIntent = new Intent(this, Maps.class);
                startActivity(toMainIntent);
            }

    }

}
