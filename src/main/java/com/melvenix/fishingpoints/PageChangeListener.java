package com.melvenix.fishingpoints;

import androidx.viewpager.widget.ViewPager;

/** The intro's pages: the dots follow the page, and the last page shows the check instead of the arrow. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final IntroActivity activity;

    PageChangeListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.updateDots(position);
        if (position == activity.pagerAdapter.getCount() - 1) {
            activity.showCheckIcon();
        } else {
            activity.showNextArrow();
        }
    }
}
