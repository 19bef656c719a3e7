package com.melvenix.fishingpoints.utils

/**
 * Reads what kind of plan a store product id stands for ("monthly19", "yearly_17_r" ...); a
 * subscription's id may carry a ":base-plan" suffix, which doesn't make it another product.
 */
class SkuUtils {

    /** Both ids name the same product. */
    fun isSameSku(first: String?, second: String?): Boolean = Companion.isSameSku(first, second)

    companion object {
        @JvmField
        val instance = SkuUtils()

        fun isSameSku(first: String?, second: String?): Boolean =
            first != null && second != null && baseId(first).equals(baseId(second), ignoreCase = true)

        fun isMonthlySku(sku: String?): Boolean = sku != null && baseId(sku).lowercase().startsWith("monthly")

        fun isYearlySku(sku: String?): Boolean = sku != null && baseId(sku).lowercase().startsWith("yearly")

        private fun baseId(sku: String): String = sku.substringBefore(':')
    }
}
