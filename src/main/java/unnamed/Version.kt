/*
 * Parses and orders version strings of the form major.minor.patch, with an optional pre-release
 * suffix after a hyphen. Ordering packs the three numbers into one BigInteger. Equality and
 * hashing use only the three numbers, so the suffix shows up only in toString().
 */
package unnamed

import java.math.BigInteger
import java.util.regex.Pattern

class Version private constructor(
    private val major: Int,
    private val minor: Int,
    private val patch: Int,
    private val preRelease: String
) : Comparable<Version?> {

    /**
     * Each part gets its own 32-bit slot, so major outweighs minor, and minor outweighs patch. For
     * example, 1.2.3 becomes (1 shl 64) or (2 shl 32) or 3. The value is computed once, on first
     * use.
     */
    private val bigValue: BigInteger by lazy(fun(): BigInteger {
        return BigInteger.valueOf(major.toLong())
            .shiftLeft(32)
            .or(BigInteger.valueOf(minor.toLong()))
            .shiftLeft(32)
            .or(BigInteger.valueOf(patch.toLong()))
    })

    /**
     * A null argument throws NullPointerException through !!.
     */
    override fun compareTo(other: Version?): Int {
        return compareWith(other!!)
    }

    fun compareWith(other: Version): Int {
        return bigValue.compareTo(other.bigValue)
    }

    /**
     * Like compareWith, this ignores the suffix: 1.2.3-beta equals 1.2.3 and hashes the same.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is Version -> false
            else -> major == other.major && minor == other.minor && patch == other.patch
        }
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        val preReleaseSuffix = if (preRelease.isNotBlank()) "-$preRelease" else ""
        return "$major.$minor.$patch$preReleaseSuffix"
    }

    companion object {
        fun parse(version: String?): Version? {
            if (version == null || version.isBlank()) {
                return null
            }

            // Minor and patch are required. "1.2" does not match and returns null, while
            // "1.2.3-beta" parses with the suffix "beta".
            val versionPattern = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?")
            val matcher = versionPattern.matcher(version)
            if (!matcher.matches()) {
                return null
            }

            val major = matcher.group(1)?.toInt()
            val minor = matcher.group(2)?.toInt()
            val patch = matcher.group(3)?.toInt()
            val preRelease = matcher.group(4) ?: ""
            if (major == null || minor == null || patch == null) {
                return null
            }

            return Version(major, minor, patch, preRelease)
        }

        private val ZERO = Version(0, 0, 0, "")
        val minorOne = Version(0, 1, 0, "")
        private val majorOne = Version(1, 0, 0, "")
        private val default = majorOne
    }
}
