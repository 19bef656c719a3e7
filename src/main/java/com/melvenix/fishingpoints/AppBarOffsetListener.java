package com.melvenix.fishingpoints;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The purchase screens' app bar: the toolbar shows the premium title once the header is collapsed
 * and none while any of it shows.
 */
class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    private final AppCompatActivity activity;
    private boolean titleShown = false;

    AppBarOffsetListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null)
            return;
        boolean collapsed = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
        if (collapsed && !titleShown) {
            toolbar.setTitle(activity.getString(R.string.string_premium_overview_title));
            titleShown = true;
        } else if (!collapsed && titleShown) {
            toolbar.setTitle("");
            titleShown = false;
        }
    }
}
