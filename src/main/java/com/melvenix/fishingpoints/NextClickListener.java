package com.melvenix.fishingpoints;

import android.view.View;

/** The intro's next button: slides to the next page, and on the last page ends the intro. */
class NextClickListener implements View.OnClickListener {
    private final IntroActivity activity;

    NextClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pager.getCurrentItem() == activity.pagerAdapter.getCount() - 1) {
            activity.trackEvent("intro", "click", "finish");
            activity.finishIntro();
        } else if (!activity.pager.isFakeDragging()) {
            activity.animatePageScroll(true);
        }
    }
}
