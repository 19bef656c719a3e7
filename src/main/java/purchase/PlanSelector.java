package purchase;

/** The plan the user picks on a purchase screen's plan list. */
public final class PlanSelector {

    private PlanSelector() {
    }

    /** Hears which plan the user picked. */
    public interface PlanSelectionListener {
        void onYearlyClicked();

        void onMonthlyClicked();
    }
}
