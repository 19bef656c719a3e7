/*
 * Immutable value holding one nullable origin product id, and created only through its nested
 * Builder. Equality and hashing depend on that id alone, and equals accepts any PRequestContext,
 * reading the other side's id through its getter.
 */
package unnamed;

final class ExternalPRequestContext extends PRequestContext {
    private final Integer originAssociatedProductId;

    private ExternalPRequestContext(Integer originAssociatedProductId) {
        this.originAssociatedProductId = originAssociatedProductId;
    }

    @Override
    public Integer getOriginAssociatedProductId() {
        return this.originAssociatedProductId;
    }

    /**
     * Two null ids are equal, and a null id never equals a non-null one.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else  {
            boolean isContext = o instanceof PRequestContext;
            boolean result = false;
            if (isContext) {
                PRequestContext externalPRequestContext = (PRequestContext)o;
                Integer productId = this.originAssociatedProductId;
                if (productId == null) {
                    if (externalPRequestContext.getOriginAssociatedProductId() == null) {
                        result = true;
                    }
                } else if (productId.equals(externalPRequestContext.getOriginAssociatedProductId())) {
                    result = true;
                }
            }

            return result;
        }
    }

    public int hashCode() {
        Integer productId = this.originAssociatedProductId;
        // A null id hashes to 1000003, and id 5 gives 1000003 ^ 5 = 1000006.
        return 1000003 ^ (productId == null ? 0 : productId.hashCode());
    }

    public String toString() {
        return "ExternalPRequestContext{originAssociatedProductId=" + this.originAssociatedProductId + "}";
    }

    /**
     * An id that is never set stays null, so build() then produces a context with a null id.
     */
    static final class Builder extends PRequestContext.Builder {
        private Integer originAssociatedProductId;

        Builder() {
        }

        public PRequestContext build() {
            return new ExternalPRequestContext(this.originAssociatedProductId);
        }

        /**
         * Returns the builder itself so that calls can be chained before build().
         */
        public PRequestContext.Builder setOriginAssociatedProductId(Integer originAssociatedProductId) {
            this.originAssociatedProductId = originAssociatedProductId;
            return this;
        }
    }
}
