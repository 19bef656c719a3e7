package sku;

/**
 * Tells the old purchase screen's two yearly products apart: "yearly_17_r" is the basic plan,
 * "yearly_17_a" the advanced one. A store id may carry a ":plan" suffix.
 */
public final class SkuClassifier {

    private static final String BASIC = "yearly_17_r";
    private static final String ADVANCED = "yearly_17_a";

    private SkuClassifier() {
    }

    public static boolean isBasic(String productId) {
        return BASIC.equals(baseId(productId));
    }

    public static boolean isAdvanced(String productId) {
        return ADVANCED.equals(baseId(productId));
    }

    private static String baseId(String productId) {
        if (productId == null)
            return null;
        int colon = productId.indexOf(':');
        return colon < 0 ? productId : productId.substring(0, colon);
    }
}
