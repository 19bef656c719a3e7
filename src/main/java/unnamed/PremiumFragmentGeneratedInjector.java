package unnamed;

/** The fragment component's entry point that fills the premium offer's fields (through PremiumFragmentInjector). */
public interface PremiumFragmentGeneratedInjector {
    void injectPremiumFragment(PremiumFragment fragment);
}
