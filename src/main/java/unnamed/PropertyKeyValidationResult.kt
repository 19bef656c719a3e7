package unnamed

/**
 * Value object holding a cleaned property key and the validation result.
 */
data class PropertyKeyValidationResult(
    val cleanedKey: String,
    override val outcome: EventRecord2,
) : KeyValidation {
    /**
     * Only delegates to the KeyValidation default, so behaviour is unchanged.
     */
    override fun isValid(): Boolean = super.isValid()
}
