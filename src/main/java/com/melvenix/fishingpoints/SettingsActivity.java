/*
 * Hosts the settings header list inside a PreferenceActivity, puts a toolbar above the stock list
 * layout, and keeps two flags, changed and restored, that record what happened while the screen
 * was open. onSettingsChanged sets changed directly. onHeaderClick starts fragment screens with
 * request code 10 and intent headers with request code 16. onActivityResult then turns result 1
 * from request 10 into changed and result 60 from request 16 into restored. finish() turns the
 * flags into this activity's own result code and posts a sticky SettingsChangedEvent when changed
 * is set. Both flags are saved and restored with the instance state.
 */
package com.melvenix.fishingpoints;

import events.SettingsChangedEvent;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melvenix.fishingpoints.ui_fragments.SettingsFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SettingsFragment.SettingsListener
{
    /**
     * Assigned in onCreate and null before that, which is why setPageTitle checks it.
     */
    public Toolbar toolbar;
    /**
     * Set by onSettingsChanged or by result 1 from a request-10 screen; read in finish() and kept
     * across recreation.
     */
    public boolean changed = false;
    /**
     * Set only by result 60 from a request-16 screen; read in finish() and kept across recreation.
     */
    public boolean restored = false;

    @Override
    public void onSettingsChanged()
    {
        changed = true;
    }

    @Override
    public void finish()
    {
        // Later setResult calls overwrite earlier ones. Changed alone gives 1, restored alone
        // gives 60, both give 61 (1, then 60, then 61), and neither gives 0.
        if (changed || restored)
        {
            if (changed)
            {
                setResult(1);
                // Posted sticky, so a subscriber that registers after this screen has closed still
                // receives the event.
                EventBus.getDefault().postSticky(new SettingsChangedEvent());
            }
            if (restored)
            {
                setResult(60);
            }
            if (changed && restored)
            {
                setResult(61);
            }
        }
        else
            setResult(0);

        super.finish();

        // If nothing sits below this activity in its task, Maps is started so that closing
        // settings does not leave the app.
        if (isTaskRoot())
        {
            Intent toMainIntent = new Intent(this, Maps.class);
            startActivity(toMainIntent);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Header fragment names are accepted only when they match SettingsFragment exactly; any
        // other name is refused.
        return SettingsFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // These request codes match the ones passed to startActivityForResult in onHeaderClick.
        if (requestCode == 10)
        {
            if (resultCode == 1)
                changed = true;
        }

        if (requestCode == 16)
        {
            if (resultCode == 60)
                restored = true;
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target)
    {
        super.onBuildHeaders(target);
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppClass application = (AppClass) getApplication();
        Tracker tracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("Settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        // PreferenceActivity has already set its own content by now. Its first child is detached,
        // placed inside the inflated container under the toolbar, and the container is put back in
        // its place. The child is removed before it is re-added because a view can have only one
        // parent.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        View content = root.getChildAt(0);


        LinearLayout toolbarContainer = (LinearLayout) View.inflate(this, R.layout.settings_activity, null);

        root.removeAllViews();
        toolbarContainer.addView(content);
        root.addView(toolbarContainer);

        toolbar = (Toolbar) toolbarContainer.findViewById(R.id.app_toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);


        // If the icon cannot be loaded, the exception is swallowed and the toolbar shows no icon,
        // but the click listener below is still attached.
        try
        {
            Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationIcon(d);
        }
        catch (Exception e)
        {
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    public void setPageTitle(String title)
    {
        // Called from the fragment; a title that arrives before onCreate has set the toolbar is
        // dropped.
        if(toolbar != null) { toolbar.setTitle(title); }
    }

    @Override
    public void onHeaderClick(Header header, int position)
    {
        // Headers open in their own activity unless they are shown beside the list
        boolean isV11 = onIsHidingHeaders() || !onIsMultiPane();
        if (header.fragment != null)
        {
            if (isV11)
            {
                int titleRes = header.breadCrumbTitleRes;
                int shortTitleRes = header.breadCrumbShortTitleRes;

                // With no breadcrumb title, the header's own title is used and the short title is
                // cleared.
                if (titleRes == 0)
                {
                    titleRes = header.titleRes;
                    shortTitleRes = 0;
                }
                Intent intent = onBuildStartFragmentIntent(header.fragment, header.fragmentArguments, titleRes, shortTitleRes);

                // Request code 10 lets onActivityResult read result 1 as a settings change.
                startActivityForResult(intent, 10);
            }
            else
            {
                // In multi-pane mode the fragment is shown beside the list, so no result comes
                // back.
                switchToHeader(header);
            }
        }
        else if (header.intent != null)
        {
            // Request code 16 lets onActivityResult read result 60 as a restore.
            startActivityForResult(header.intent, 16);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:

                // The item still falls through to super, and super's return value is what gets
                // returned.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);


        // Saved so that a recreated activity still reports the correct result code in finish().
        outState.putBoolean("changed", changed);
        outState.putBoolean("restored", restored);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        changed = savedInstanceState.getBoolean("changed");
        restored = savedInstanceState.getBoolean("restored");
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

    }

}
