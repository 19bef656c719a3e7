package com.melvenix.fishingpoints.locations.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.AppClass;

import unnamed.AnalyticsManager;
import unnamed.AppSettingsStore;

/**
 * Base of the saved-place details panel: the app's stored settings and its analytics, set when the
 * fragment is attached.
 */
public abstract class BaseLocationFragment extends Fragment {

    protected AppSettingsStore settings;
    protected AnalyticsManager analytics;
    protected AnalyticsManager tracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settings = new AppSettingsStore(context);
        analytics = ((AppClass) context.getApplicationContext()).getAnalyticsManager();
        tracker = analytics;
    }
}
