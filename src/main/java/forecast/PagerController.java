package forecast;

/**
 * What a forecast day pager tells its screen.
 */
public final class PagerController
{
    private PagerController()
    {
    }

    public interface Listener
    {
        /** The selected day changed: the pager moves to it. */
        void syncPagerToSelectedDay();

        /** The forecast days were loaded. */
        void onDataUpdated();

        /** The number of days changed: the day tabs are built again. */
        void onRebuildTabs();

        /** The forecast could not be loaded. */
        void showRetrySnackbar();
    }
}
