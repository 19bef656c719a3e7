/*
 * Holds two non-null OutConfig values and compares them by value against any BinaryResult, so
 * equality and the hash depend only on those two configs.
 */
package unnamed;

final class DualOutConfig extends BinaryResult {
    private final OutConfig primaryOutConfig;
    private final OutConfig secondaryOutConfig;

    /**
     * Primary is checked first, so if both are null the message names primaryOutConfig; throw null
     * ends the constructor with a NullPointerException even if raise returns.
     */
    DualOutConfig(OutConfig primary, OutConfig secondary) {
        if (primary != null) {
            this.primaryOutConfig = primary;
            if (secondary != null) {
                this.secondaryOutConfig = secondary;
            } else {
                NullPointers.raise("Null secondaryOutConfig");
                throw null;
            }
        } else {
            NullPointers.raise("Null primaryOutConfig");
            throw null;
        }
    }

    @Override
    public OutConfig getFirst() {
        return this.primaryOutConfig;
    }

    @Override
    public OutConfig getSecond() {
        return this.secondaryOutConfig;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof BinaryResult) {
                BinaryResult result = (BinaryResult)other;
                if (this.primaryOutConfig.equals(result.getFirst()) && this.secondaryOutConfig.equals(result.getSecond())) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // XORs the primary hash with 1000003, multiplies by 1000003, then XORs in the secondary
        // hash, so the two positions weigh differently.
        return ((this.primaryOutConfig.hashCode() ^ 1000003) * 1000003 ^ this.secondaryOutConfig.hashCode());
    }

    @Override
    public String toString() {
        return "DualOutConfig{primaryOutConfig=" + this.primaryOutConfig + ", secondaryOutConfig=" + this.secondaryOutConfig + "}";
    }
}
