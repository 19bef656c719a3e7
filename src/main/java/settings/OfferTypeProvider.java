package settings;

/** The listener of a screen that shows the user's subscription status. */
public class OfferTypeProvider {

    public interface CalendarListener {
        void refreshProState();

        void showTrialStatus(boolean show);

        void showNotSubscribedStatus(boolean show);

        void showProStatus(boolean show);

        void showExpiredStatus(boolean show);

        void showCancelledStatus(boolean show);
    }
}
