package ag;

/** What app-wide state tells a screen: the premium state changed (the store's answer), a sync started. */
public final class ActivityCallbacks
{
    private ActivityCallbacks()
    {
    }

    public interface Listener
    {
        void onPremiumChanged();

        void onSyncStarted();
    }
}
