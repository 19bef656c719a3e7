/*
 * Shows a swipeable intro in a ViewPager and then opens the Maps screen. onCreate prepares
 * settings and the database, then wires up the pager adapter, the page-indicator dots, the next
 * button and a page-change listener. The helper listener objects are given this activity, and its
 * package-private methods swap the button icon, animate a slide and end the intro. A NextPageEvent
 * from the EventBus also advances the pager, but only while the activity is between onStart and
 * onStop.
 */
package com.melvenix.fishingpoints;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import transformers.DepthPageTransformer;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import events.NextPageEvent;
import com.melvenix.fishingpoints.ui_fragments.IntroFragment;
import com.melvenix.fishingpoints.ui_fragments.WelcomeFragment;
import settings.AppSettings;
import com.melvenix.fishingpoints.utils.UserTypeResolver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntroActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. The 5 is only a starting value: onCreate replaces it
     * with the adapter's count, which is 4 with the arrays below.
     */
    private static int pageCount = 5;
    ViewPager pager;
    IntroPagerAdapter pagerAdapter;
    private RelativeLayout introLayout;
    private ImageView nextButton;
    private List<ImageView> dots;
    private final boolean enabled = true;
    /**
     * Lets finishIntro resolve the user type and start Maps only once, even if it is called again.
     */
    private boolean finishing = false;
    int currentPage = 0;
    /**
     * Pixels per dp, set in onCreate. For example, on a screen with density 3 the 4dp dot margin
     * becomes 12px.
     */
    float density = 1;

    final void showNextArrow() {
        nextButton.setImageResource(R.drawable.ic_arrow_right_white);
    }

    final void showCheckIcon() {
        nextButton.setImageResource(R.drawable.ic_check_white);
    }

    final void finishIntro() {

        if (finishing)
            return;

        UserTypeResolver userTypeResolver = new UserTypeResolver(this);
        userTypeResolver.resolve();
        finishing = true;
        Intent intent = new Intent(this, Maps.class);
        startActivity(intent);
        finish();
        // Swaps the default close animation for a fade. It is applied after startActivity and
        // finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    final void animatePageScroll(final boolean forward) {
        // The slide distance is the pager width minus the left padding when moving forward, or
        // minus the right padding when moving back. For example, width 1080 with 40px left padding
        // gives 1040 for a forward slide.
        final ValueAnimator animation = ValueAnimator.ofInt(0, pager.getWidth() - (forward ? pager.getPaddingLeft() : pager.getPaddingRight()));
        animation.addListener(new SlideEndListener(IntroActivity.this));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addUpdateListener(new SlideUpdateListener(IntroActivity.this, forward));
        animation.setDuration(500);
        // Fake-drag mode begins before the animator starts, so the pager is already dragging when
        // the first update arrives.
        pager.beginFakeDrag();
        animation.start();
    }

    /**
     * Sends one event hit to the app tracker, with name as the label.
     */
    final void trackEvent(String category, String action, String name) {
        ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(name).build());
    }

    /**
     * Adds one dot per page to R.id.dots. Dot 0 is full size and the rest are scaled and faded to
     * 0.7, which matches what updateDots expects for page 0. This needs pageCount to already hold
     * the adapter's count.
     */
    public void addPageDots() {
        dots = new ArrayList<>();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dots);

        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.purchase_dots));
            if (i != 0) {
                dot.setScaleX(0.7f);
                dot.setScaleY(0.7f);
                dot.setAlpha(0.7f);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 4dp margin on each side, converted to pixels and truncated to an int.
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            linearLayout.addView(dot, params);
            dots.add(dot);
        }
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
        // Shows the pager again after the framework's transition-aware finish has been started.
        findViewById(R.id.pager).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView; requesting
        // them after the content is set throws.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("Intro");
        tracker.enableExceptionReporting(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        introLayout = (RelativeLayout) findViewById(R.id.rlIntroLayout);

        AppSettings settings = new AppSettings(this);
        // Settings are prepared, then the database is initialized, and only then is setup
        // finished.
        settings.prepare();
        DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null, 1);
        databaseHelper.initialize();
        settings.finishSetup();

        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new IntroPagerAdapter(getFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(false, new DepthPageTransformer());
        // Overwrites the static pageCount, so addPageDots and updateDots loop over the adapter's
        // real number of pages.
        pageCount = pagerAdapter.getCount();

        nextButton = (ImageView) findViewById(R.id.ivNext);
        nextButton.setOnClickListener(new NextClickListener(IntroActivity.this));

        addPageDots();
        pager.setOnPageChangeListener(new PageChangeListener(IntroActivity.this));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NextPageEvent event) {
        // The null check skips events that arrive before onCreate has assigned the pager. A target
        // past the last page is clamped by ViewPager.
        if(pager != null) {
            int currentItem = pager.getCurrentItem();
            pager.setCurrentItem(currentItem + 1, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The activity is registered only while started, so events posted while it is stopped do
        // not reach onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Animates the dot at index current to full size and opacity, and every other dot to 0.7. The
     * scale checks skip dots that are already at their target, so no animation is restarted for
     * them. dots must have an entry for every index below pageCount.
     */
    public void updateDots(int current) {
        getResources();

        for (int i = 0; i < pageCount; i++) {
            if (i == current) {
                if (dots.get(i).getScaleX() != 1f) {
                    dots.get(i).animate().scaleX(1f).scaleY(1f).alpha(1.0f);
                }
            } else {
                if (dots.get(i).getScaleX() != 0.7f) {
                    dots.get(i).animate().scaleX(0.7f).scaleY(0.7f).alpha(0.7f);
                }
            }
        }
    }

    /**
     * Supplies pages from parallel arrays indexed by position: IntroFragment pages at 0 to 2, and
     * a WelcomeFragment at 3.
     */
    public static class IntroPagerAdapter extends androidx.legacy.app.FragmentPagerAdapter {
        String titles[];
        String texts[];
        int frontImages[];
        int backImages[];

        public IntroPagerAdapter(FragmentManager fm, Context mContext) {
            super(fm);
            titles = new String[]{mContext.getString(R.string.string_intro_locations_title), mContext.getString(R.string.string_intro_catches_title), mContext.getString(R.string.string_intro_forecast_title), mContext.getString(R.string.string_welcome_choose_units)};
            texts = new String[]{mContext.getString(R.string.string_intro_locations_text), mContext.getString(R.string.string_intro_catches_text), mContext.getString(R.string.string_intro_forecast_text), mContext.getString(R.string.string_welcome_choose_units)};
            // The 0 at index 3 fills the welcome page's slot, which getItem never reads from these
            // arrays.
            frontImages = new int[]{R.drawable.intro_locations2_front, R.drawable.intro_catches2_front, R.drawable.intro_forecast2_front, 0};
            backImages = new int[]{R.drawable.intro_locations2_back, R.drawable.intro_catches2_back, R.drawable.intro_forecast2_back, 0};
        }

        @Override
        public Fragment getItem(int position) {
            // Position 3 takes only its title. Every other position reads all four arrays, so it
            // must be below their length.
            if (position == 3) return WelcomeFragment.newInstance(position, titles[position]);
            else return IntroFragment.newInstance(position, titles[position], texts[position], frontImages[position], backImages[position]);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so all four arrays must keep the same length.
            return titles.length;
        }
    }

}
