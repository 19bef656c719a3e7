package unnamed;

/** The fragment component's entry point that fills the purchase sheet's managers. */
public interface PremiumPurchaseSheetInjector {
    void injectPremiumPurchaseSheet(PremiumPurchaseSheet sheet);
}
