package panels;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvenix.fishingpoints.R;

/**
 * The screen's slide-in panel (the details drawer at its end edge): check() closes a panel left
 * open and locks it, so it opens only for the item it is about to show.
 */
public class SlideUpPanelManager
{
    private final Activity activity;

    public SlideUpPanelManager(Activity activity)
    {
        this.activity = activity;
    }

    public void check()
    {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer == null)
            return;
        if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END, false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }
}
