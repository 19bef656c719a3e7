/*
 * Wraps a java.lang.ref.Cleaner.Cleanable as a UniffiCleaner.Cleanable, forwarding clean() to it.
 */
package com.superwall.supercel

import java.lang.ref.Cleaner

internal class AndroidSystemCleanable(
    private val cleanable: Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
