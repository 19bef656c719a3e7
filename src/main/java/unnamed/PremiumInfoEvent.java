package unnamed;

/** Posted when the premium dialog's info button is tapped with no listener attached: where it came from, and the dialog's premium flag. */
public class PremiumInfoEvent {
    public final String source;
    public final boolean premium;

    public PremiumInfoEvent(String source, boolean premium) {
        this.source = source;
        this.premium = premium;
    }
}
