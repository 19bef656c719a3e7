/*
 * Immutable value holding a privacy context and a product id origin, each possibly null, created
 * only through its Builder. Equality and hashing compare both fields, with null treated as a value
 * of its own.
 */
package unnamed;

final class ComplianceData extends AbstractComplianceData {
    private final PrivacyContext privacyContext;
    private final ProductIdOrigin productIdOrigin;

    private ComplianceData(PrivacyContext privacyContext, ProductIdOrigin productIdOrigin) {
        this.privacyContext = privacyContext;
        this.productIdOrigin = productIdOrigin;
    }

    @Override
    public PrivacyContext getPrivacyContext() {
        return this.privacyContext;
    }

    @Override
    public ProductIdOrigin getProductIdOrigin() {
        return this.productIdOrigin;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Any AbstractComplianceData qualifies and is compared through its getters, so an instance
        // of another subclass with equal fields counts as equal.
        if (object instanceof AbstractComplianceData) {
            AbstractComplianceData other = (AbstractComplianceData)object;
            PrivacyContext context = this.privacyContext;
            if (context == null ? other.getPrivacyContext() == null : context.equals(other.getPrivacyContext())) {
                ProductIdOrigin origin = this.productIdOrigin;
                if (origin == null ? other.getProductIdOrigin() == null : origin.equals(other.getProductIdOrigin())) {
                    return true;
                }
            }
        }
        return false;
    }

    public int hashCode() {
        PrivacyContext context = this.privacyContext;
        int n = 0;
        int n2 = context == null ? 0 : context.hashCode();
        // 0xF4243 is 1000003, so with both fields null the result is (0 ^ 1000003) * 1000003,
        // which overflows int to -721379959.
        n2 = (n2 ^ 0xF4243) * 1000003;
        ProductIdOrigin origin = this.productIdOrigin;
        if (origin != null) {
            n = origin.hashCode();
        }
        return n2 ^ n;
    }

    public String toString() {
        return "ComplianceData{privacyContext=" + this.privacyContext + ", productIdOrigin=" + this.productIdOrigin + "}";
    }

    /**
     * Mutable builder; each setter returns the builder for chaining, and build may be called more
     * than once.
     */
    static final class Builder
    extends AbstractComplianceData.Builder {
        private PrivacyContext privacyContext;
        private ProductIdOrigin productIdOrigin;

        /**
         * Nothing is checked, so any unset field stays null in the built value.
         */
        @Override
        public AbstractComplianceData build() {
            return new ComplianceData(this.privacyContext, this.productIdOrigin);
        }

        @Override
        public AbstractComplianceData.Builder setPrivacyContext(PrivacyContext privacyContext) {
            this.privacyContext = privacyContext;
            return this;
        }

        @Override
        public AbstractComplianceData.Builder setProductIdOrigin(ProductIdOrigin productIdOrigin) {
            this.productIdOrigin = productIdOrigin;
            return this;
        }
    }
}
